/*
 * Shows the data models of one project, picked from a project list handed in by the caller, marks
 * each row with a status tip, and opens a tapped model either for editing or for its record
 * history. The project list and selected index come from the intent or the saved state and are
 * written back on save; the spinner changes the index and reloads. Loading runs in two steps
 * through the presenter: models arrive in showModelInfos, which then asks for statuses that
 * showDcps merges into the same list the adapter displays. A tap fetches the model detail, and
 * handleDetail builds a DataPoint with template and filtered language JSON before choosing the
 * next screen.
 */
package com.alvalin.vctb.business.datapoint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.datapoint.list.DataModelPresenter;
import com.alvalin.vctb.business.datapoint.list.DataModelView;
import com.alvalin.vctb.business.datapoint.detail.DataPointDetailPresenter;
import com.alvalin.vctb.business.datapoint.detail.DataPointDetailView;
import com.alvalin.vctb.business.datapoint.submitrecord.SubmitRecordActivity;
import com.alvalin.vctb.business.javascript.activity.WebActivity;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.DataPointResponse;
import com.alvalin.vctb.network.model.datapoint.detail.DCPDetailResponse;
import com.alvalin.vctb.network.model.project.ProjectResponse;
import com.alvalin.vctb.network.model.vtrust.DcpsResponse;
import com.alvalin.vctb.utils.DensityUtils;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.swipe.SwipePanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.angmarch.views.NiceSpinner;

/**
 * Serves two views with one combined presenter, so each callback below belongs to either the model
 * list flow or the detail flow, while onTokenExpire is declared by both interfaces.
 */
public class SelectDataPointActivity extends NfcNotHandledActivity implements DataModelView, DataPointDetailView {


    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;
    @BindView(R.id.business_select_spinner)
    NiceSpinner projectSelectSpinner;
    @BindView(R.id.project_recycler_view)
    RecyclerView projectRecyclerView;
    @BindView(R.id.business_title_text_view)
    TextView businessTitleTextView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Index into projects shared by the spinner, loading, the app bar buttons and handleDetail;
     * every use reads projects.get(selectedIndex) without its own bounds check.
     */
    private int selectedIndex;
    /**
     * The adapter is built over this exact list, so it is cleared and refilled in place rather
     * than replaced; assigning a new list would leave the adapter showing the old one.
     */
    private List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> dataModels = new ArrayList<>();
    private ArrayList<ProjectResponse.ListBean> projects = new ArrayList<>();

    /**
     * Returns without starting anything when the list is empty or the index is out of range, e.g.
     * three projects with index 3; the extra keys match those read back in loadArguments.
     */
    public static void start(Context context, ArrayList<ProjectResponse.ListBean> projects, int selectedIndex) {

        if (projects.isEmpty()) return;

        if (selectedIndex < 0 || selectedIndex >= projects.size()) return;

        Intent starter = new Intent(context, SelectDataPointActivity.class);
        starter.putParcelableArrayListExtra("buList", projects);
        starter.putExtra("buSelect", selectedIndex);
        context.startActivity(starter);
    }

    @Override
    public void initPresenter() {
        // Both presenters sit in one MultiPresenter so getPresenter can later fetch each by its
        // class.
        MultiPresenter p = new MultiPresenter();
        p.addPresenter(new DataModelPresenter());
        p.addPresenter(new DataPointDetailPresenter());
        presenter = p;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_datapoint);
        ButterKnife.bind(this);
        // Must run before initViews, because the spinner and the first load read projects and
        // selectedIndex.
        loadArguments(savedInstanceState);
        initViews();
    }


    /**
     * Saved state wins over the intent so a recreated screen keeps the user's spinner choice; a
     * missing intent index defaults to 0.
     */
    private void loadArguments(Bundle saved) {
        if (saved != null) {
            projects = saved.getParcelableArrayList("buList");
            selectedIndex = saved.getInt("buSelect");
        } else {
            Intent intent = getIntent();
            projects = intent.getParcelableArrayListExtra("buList");
            selectedIndex = intent.getIntExtra("buSelect", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("buList", projects);
        outState.putInt("buSelect", selectedIndex);
    }

    private void initViews() {
        initAppBar();
        initSpinner();
        initRecyclerView();
        initSwipePanel();
    }

    private void initSwipePanel() {
        SwipePanel panel = new SwipePanel(this);
        panel.setLeftEdgeSize(DensityUtils.dp2px(this, 100.0F));
        panel.setLeftDrawable(R.drawable.icon_base_back);
        // A full swipe from the left 100dp of the list container closes the screen.
        panel.wrapView(findViewById(R.id.dcp_list_container));
        panel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                finish();
                panel.close(true);
            }
        });
    }

    private void initAppBar() {
        appBarLayout.setTitle(this, getString(R.string.select_datapoint_title));
        appBarLayout.setRightButtonVisible(this, true);
        // Both buttons act on the project selected at the moment of the click, not the one shown
        // when the screen opened.
        appBarLayout.setBtnOnClickListener(() -> openDownloadData());
        appBarLayout.setBtnRight2ClickListener(() -> openTrustReport());
        businessTitleTextView.setText(R.string.datapoint_list_project_title);
    }

    private void openDownloadData() {
        Intent downloadData = new Intent(SelectDataPointActivity.this, DownloadDataActivity.class);
        String projectUuid = projects.get(selectedIndex).getProjectUUID();
        downloadData.putExtra("project_uuid", projectUuid);
        startActivity(downloadData);
    }

    private void openTrustReport() {
        Intent trustReport = new Intent(SelectDataPointActivity.this, TrustReportActivity.class);
        trustReport.putExtra("project_uuid", projects.get(selectedIndex).getProjectUUID());
        // The report screen gets the token held by the model presenter along with the project
        // uuid.
        trustReport.putExtra("token", getPresenter(DataModelPresenter.class).getToken());
        startActivity(trustReport);
    }

    private void initSpinner() {
        int padding = getResources().getDimensionPixelSize(R.dimen.spinner_padding);
        Drawable d = getDrawable(R.drawable.border_light);

        projectSelectSpinner.attachDataSource(projects);
        projectSelectSpinner.setSelectedIndex(selectedIndex);
        projectSelectSpinner.setBackground(d);
        projectSelectSpinner.setPadding(padding, 0, padding, 0);
        projectSelectSpinner.setOnSpinnerItemSelectedListener((parent, view, position, id) -> onSpinnerItemSelected(parent, view, position, id));
    }

    private void onSpinnerItemSelected(NiceSpinner parent, View view, int position, long id) {
        // The index is updated before loading because loadDataPoints reads it; the non-silent load
        // shows the loading dialog.
        selectedIndex = position;
        loadDataPoints(false);
    }

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(refreshListener);
        projectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<DataPointResponse.ProcessDetailBean.DataModelInfosBean, BaseViewHolder>(R.layout.item_select_project, dataModels) {
            @Override
            protected void convert(BaseViewHolder helper, DataPointResponse.ProcessDetailBean.DataModelInfosBean item) {
                // Holders are reused for other items, so the tip image is cleared below before any
                // colour is looked at; otherwise a recycled row would keep an earlier item's tip.
                String name = item.getModelName();
                ((TextView) helper.getView(R.id.project_name_text_view)).setText(name);
                // 这里显示点状
                ImageView imageView = helper.getView(R.id.img_tip);
                // Items with no colour get a transparent row and no tip image; only "RED" and
                // "GREEN" set an image.
                imageView.setImageDrawable(null);
                if (null == item.getColor()) {
                    helper.itemView.setBackgroundColor(Color.TRANSPARENT);
                    return;
                }
                String color = item.getColor();
                switch (color) {
                    case "RED":
                        imageView.setImageResource(R.drawable.data_point_tip_red);
                        break;
                    case "GREEN":
                        imageView.setImageResource(R.drawable.data_point_tip_green);

                        break;
                }
            }

        };
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        projectRecyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The click position indexes dataModels directly, which works because the adapter shows
        // that same list.
        openDataPoint(dataModels.get(position));
    }

    private BaseQuickAdapter<DataPointResponse.ProcessDetailBean.DataModelInfosBean, BaseViewHolder> adapter;

    private void showEmptyView() {
        // The parent is passed only for layout parameters (attach is false); the adapter shows
        // this view only while the list is empty.
        View empty = getLayoutInflater().inflate(R.layout.layout_empty_data, (ViewGroup) projectRecyclerView.getParent(), false);
        adapter.setEmptyView(empty);
    }

    /**
     * Only the first onResume loads; returning from a later screen does not reload, so the list
     * refreshes only via spinner or pull-to-refresh.
     */
    private boolean needsLoad = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (needsLoad) {
            needsLoad = false;
            loadDataPoints(false);
        }
    }

    /**
     * silent is true for pull-to-refresh, which has its own indicator, so the loading dialog is
     * skipped.
     */
    private void loadDataPoints(boolean silent) {
        ProjectResponse.ListBean project = projects.get(selectedIndex);
        // A stopped project only shows a hint, sends no request and lists no models.
        if (project.isProjectStop()) {
            refreshLayout.setRefreshing(false);
            dataModels.clear();
            showEmptyView();
            ToastUtils.show(this, R.string.project_stop_hint);
            return;
        }
        // The model request uses the project id; the later status request uses the project uuid.
        String projectId = project.getId();
        if (!silent) {
            showLoading(getString(R.string.loading_datapoint_list));
        }
        // The result comes back through showModelInfos, showModelError or onTokenExpire.
        getPresenter(DataModelPresenter.class).loadDataPoints(projectId);
    }

    @Override
    public void showModelInfos(List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> dataModels) {
        // Loading is a two-step chain: models first, then dcp statuses by project uuid (not id).
        // The loading dialog stays up until showDcps or an error arrives.
        this.dataModels.clear();
        this.dataModels.addAll(dataModels);
        adapter.notifyDataSetChanged();
        ProjectResponse.ListBean project = projects.get(selectedIndex);

        getPresenter(DataModelPresenter.class).startLogin(project.getProjectUUID());

    }

    @Override
    public void showModelError(String error) {
        dismissLoading();
        refreshLayout.setRefreshing(false);
        showEmptyView();
    }

    @Override
    public void showDcps(List<DcpsResponse> dcpResponses) {
        dismissLoading();
        refreshLayout.setRefreshing(false);

        //不为空则set 状态
        for (int i = 0; i < dataModels.size(); i++) {
            for (DcpsResponse dcpsResponse : dcpResponses) {
                if (null == dcpsResponse.getDcp_instance_uuid()) {

                } else if (dcpsResponse.getDcp_instance_uuid().equals(dataModels.get(i).getInstanceUuid())) {
                    dataModels.get(i).setColor(dcpsResponse.getData_status());
                }
            }

        }
        adapter.notifyDataSetChanged();
        // Set after each load so the empty layout appears if the project has no models.
        showEmptyView();
    }

    /**
     * As a field initialiser this exists before onCreate runs, so initRecyclerView can register
     * it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadDataPoints(true);
        }
    };

    @Override
    public void onTokenExpire() {
        // Called by either presenter, so both the dialog and the refresh indicator are stopped
        // before the shared expiry handling.
        dismissLoading();
        refreshLayout.setRefreshing(false);
        handleTokenExpire();
    }

    private void openDataPoint(DataPointResponse.ProcessDetailBean.DataModelInfosBean item) {
        // The dialog is closed later by handleDetail or showError.
        showLoading(getString(R.string.loading_datapoint_list));
        getPresenter(DataPointDetailPresenter.class).loadDetail(item);
    }

    @Override
    public void showDetail(DCPDetailResponse mDetail, DataPointResponse.ProcessDetailBean.DataModelInfosBean selectedDataModelInfo) {
        handleDetail(mDetail, selectedDataModelInfo);
    }

    @Override
    public void showError(String error) {
        // Unlike showModelError this shows the message, and it does not stop the refresh
        // indicator.
        dismissLoading();
        ToastUtils.show(this, error);
    }


    private void handleDetail(DCPDetailResponse mDetail, DataPointResponse.ProcessDetailBean.DataModelInfosBean selectedDataModelInfo) {

        if (null == mDetail) {
            dismissLoading();
            ToastUtils.show(this, R.string.get_detail_failed);
            return;
        }
        // The untyped model is cast to Gson's map type so keys can be added; getModelDetail()
        // itself is dereferenced before the null check below.
        LinkedTreeMap<String, Object> detail = (LinkedTreeMap<String, Object>) mDetail.getModelDetail().getModel();
        String id = selectedDataModelInfo.getModelUuid();
        // cid is the project's id, not its uuid.
        String cid = projects.get(selectedIndex).getId();

        if (null == detail || TextUtils.isEmpty(id)) {
            dismissLoading();
            ToastUtils.show(this, R.string.server_error);
            return;
        }

        // The response map is changed in place so the serialised template carries the model uuid.
        detail.put("uuid", id);

        DataPoint dataPoint = new DataPoint();
        dataPoint.setDatamodelUuid(id);
        dataPoint.setProjectId(cid);
        dataPoint.setInstanceUuid(selectedDataModelInfo.getInstanceUuid());
        dataPoint.setVersion(selectedDataModelInfo.getVersion());
        // A new record starts with an empty business id and no template data or status.
        dataPoint.setBizDataId("");
        dataPoint.setTemplate(JsonUtils.toJson(detail));
        dataPoint.setTemplateData(null);
        dataPoint.setTemplateDataStatus(null);
        dataPoint.setDataPointName(selectedDataModelInfo.getModelName());
        dataPoint.setPermission(selectedDataModelInfo.getPermission());

        // Any failure inside attachLanguage is caught there, leaving the language unset while the
        // screen still opens.
        attachLanguage(mDetail, id, dataPoint);


        if (dataPoint.hasOperatePermission()) {
            // 如果有操作权限, 进入详情页
            WebActivity.open(SelectDataPointActivity.this, dataPoint);
        } else {
            //否则，进入历史页面
            SubmitRecordActivity.start(this, dataPoint);
        }
        // The dialog is dismissed after the next screen is started on both branches.
        dismissLoading();
    }

    /**
     * Keeps only the languages listed as supported, e.g. keys en, zh, fr with support [en, zh]
     * drops fr. Keys are gathered first and removed afterwards because removing during keySet
     * iteration would throw ConcurrentModificationException. A null or wrongly typed part makes
     * the whole step fail into the catch.
     */
    private void attachLanguage(DCPDetailResponse mDetail, String id, DataPoint dataPoint) {
        try {
            List<String> supportLanguages = mDetail.getSupportLanguages();
            LinkedTreeMap<String, Object> language = (LinkedTreeMap<String, Object>) mDetail.getLanguageDetail();
            LinkedTreeMap<String, Object> content = (LinkedTreeMap<String, Object>) language.get("language");
            Set<String> removeKey = new TreeSet<>();
            for (String key : content.keySet()) {
                if (!supportLanguages.contains(key)) {
                    removeKey.add(key);
                }
            }

            for (String key : removeKey) {
                content.remove(key);
            }

            // Reassigns only the local copy, so the template keeps the unmasked uuid while the
            // language JSON gets the masked one.
            id = maskUuid(id);
            language.put("uuid", id);

            String languageJson = JsonUtils.toJson(language);
            dataPoint.setLanguage(languageJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces the fifth character from the end with "8"
    @NonNull
    private String maskUuid(String id) {
        // Null or empty gives "", ids under five characters come back unchanged; "abcdef" becomes
        // "a8cdef" and "abcde" becomes "8bcde".
        if (TextUtils.isEmpty(id)) return "";
        int len = id.length();
        if (len < 5) return id;

        StringBuilder sb = new StringBuilder(id);
        sb.replace(len - 5, len - 4, "8");
        return sb.toString();
    }
}
