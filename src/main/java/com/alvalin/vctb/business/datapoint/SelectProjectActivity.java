/*
 * Lists the projects of one business unit picked in a spinner and opens the data point screen for
 * a tapped project, or shows a hint if that project is stopped. The unit list and selected index
 * come from the intent or saved state and are saved back. Projects load on the first resume, on a
 * spinner change or on pull-to-refresh, and the presenter's answer refills the list the adapter
 * shows in showProjects.
 */
package com.alvalin.vctb.business.datapoint;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.datapoint.project.ProjectListPresenter;
import com.alvalin.vctb.business.datapoint.project.ProjectListView;
import com.alvalin.vctb.network.model.bu.BuResponse;
import com.alvalin.vctb.network.model.project.ProjectResponse;
import com.alvalin.vctb.utils.DensityUtils;
import com.alvalin.vctb.view.swipe.SwipePanel;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class SelectProjectActivity extends NfcNotHandledActivity implements ProjectListView {


    @BindView(R.id.business_select_spinner)
    NiceSpinner businessSelectSpinner;
    @BindView(R.id.project_recycler_view)
    RecyclerView projectRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Index into businessUnits; read without a bounds check in loadProjects.
     */
    private int selectedIndex;
    private ArrayList<BuResponse> businessUnits = new ArrayList<>();
    /**
     * The adapter holds this list, so it is refilled in place, and the same list is handed on to
     * SelectDataPointActivity.
     */
    private ArrayList<ProjectResponse.ListBean> projects =new ArrayList<>();

    /**
     * Returns without starting when the list is empty or buSelect is out of range.
     */
    public static void start(Context context, ArrayList<BuResponse> buList, int buSelect) {

        if (buList.isEmpty()) return;

        if (buSelect < 0 || buSelect >= buList.size()) return;

        Intent starter = new Intent(context, SelectProjectActivity.class);
        starter.putParcelableArrayListExtra("buList", buList);
        starter.putExtra("buSelect", buSelect);
        context.startActivity(starter);
    }

    @Override
    public void initPresenter() {
        presenter = new ProjectListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project);
        ButterKnife.bind(this);
        loadArguments(savedInstanceState);
        initViews();
    }


    /**
     * Saved state takes priority over the intent; a missing intent index defaults to 0.
     */
    private void loadArguments(Bundle saved) {
        if (saved != null) {
            businessUnits = saved.getParcelableArrayList("buList");
            selectedIndex = saved.getInt("buSelect");
        } else {
            Intent intent = getIntent();
            businessUnits = intent.getParcelableArrayListExtra("buList");
            selectedIndex = intent.getIntExtra("buSelect", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("buList", businessUnits);
        outState.putInt("buSelect", selectedIndex);
    }

    private void initViews() {
        initSpinner();
        initRecyclerView();
        initSwipePanel();
    }

    private void initSpinner() {
        int padding = getResources().getDimensionPixelSize(R.dimen.spinner_padding);
        Drawable d = getDrawable(R.drawable.border_light);

        businessSelectSpinner.attachDataSource(businessUnits);
        businessSelectSpinner.setSelectedIndex(selectedIndex);
        businessSelectSpinner.setBackground(d);
        businessSelectSpinner.setPadding(padding, 0, padding, 0);
        businessSelectSpinner.setOnSpinnerItemSelectedListener((parent, view, position, id) -> onSpinnerItemSelected(parent, view, position, id));
    }

    private void onSpinnerItemSelected(NiceSpinner parent, View view, int position, long id) {
        // The index is set before loading because loadProjects reads it.
        selectedIndex = position;
        loadProjects(false);
    }

    private void initSwipePanel() {
        SwipePanel panel = new SwipePanel(this);
        panel.setLeftEdgeSize(DensityUtils.dp2px(this, 100.0F));
        panel.setLeftDrawable(R.drawable.icon_base_back);
        panel.wrapView(findViewById(R.id.dcp_list_container));
        panel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                finish();
                panel.close(true);
            }
        });
    }


    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(refreshListener);
        projectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<ProjectResponse.ListBean, BaseViewHolder>(R.layout.item_select_project, projects) {
            @Override
            protected void convert(BaseViewHolder helper, ProjectResponse.ListBean item) {
                String name = item.getName();
                ((TextView) helper.getView(R.id.project_name_text_view)).setText(name);
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        projectRecyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A stopped project is refused here before the next screen, which checks the same flag
        // again when loading.
        if (projects.get(position).isProjectStop()) {
            ToastUtils.show(this, R.string.project_stop_hint);
            return;
        }
        // The tapped row's position becomes the next screen's selected index, which matches
        // because the adapter shows projects in list order.
        SelectDataPointActivity.start(this, projects, position);
    }

    private BaseQuickAdapter<ProjectResponse.ListBean, BaseViewHolder> adapter;

    private void showEmptyView() {
        View empty = getLayoutInflater().inflate(R.layout.layout_empty_data, (ViewGroup) projectRecyclerView.getParent(), false);

        adapter.setEmptyView(empty);
    }

    /**
     * Only the first resume loads, so coming back from the data point screen keeps the list as it
     * was.
     */
    private boolean needsLoad = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (needsLoad) {
            needsLoad = false;
            loadProjects(false);
        }
    }

    private void loadProjects(boolean silent) {
        // A pull-to-refresh passes silent so no dialog appears over the refresh indicator.
        String buId = businessUnits.get(selectedIndex).getId();
        if (!silent) {
            showLoading(getString(R.string.loading_datapoint_list));
        }
        getPresenter(ProjectListPresenter.class).loadProjects(buId);
    }

    @Override
    public void showProjects(List<ProjectResponse.ListBean> projects) {
        dismissLoading();
        refreshLayout.setRefreshing(false);
        // Copied into the existing list rather than replacing it, so the adapter keeps its
        // reference.
        this.projects.clear();
        this.projects.addAll(projects);
        adapter.notifyDataSetChanged();
        showEmptyView();
    }

    @Override
    public void showError(String error) {
        // The error text is not shown; the user sees only the empty view.
        dismissLoading();
        refreshLayout.setRefreshing(false);
        showEmptyView();
    }

    /**
     * Created as a field initialiser, so it exists before initRecyclerView registers it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadProjects(true);
        }
    };

    @Override
    public void onTokenExpire() {
        // Both indicators are stopped and the empty view set before the shared expiry handling
        // runs.
        refreshLayout.setRefreshing(false);
        dismissLoading();
        showEmptyView();
        handleTokenExpire();
    }
}
