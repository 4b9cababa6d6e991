/*
 * Lets the user pick one SKU from a paged list and hands it on as a SkuInfoEvent before closing.
 * The list comes from a first page with an empty keyword requested on the first resume, from
 * SkuSearchResult events, or from SkuCodeEvent codes, which start a fresh search. Scrolling to the
 * bottom asks SearchSkuPresenter for the next page, and the presenter answers through the
 * SearchSkuView methods. keyword, pageNumber, totalCount and loadingNextPage must stay consistent
 * across these paths so later pages continue the current search.
 */
package com.alvalin.vctb.business.action.skubond.selectsku;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.skubond.searchsku.SearchSkuActivity;
import com.alvalin.vctb.business.action.skubond.searchsku.contract.SearchSkuPresenter;
import com.alvalin.vctb.business.action.skubond.searchsku.contract.SearchSkuView;
import com.alvalin.vctb.business.action.skubond.searchsku.event.SkuSearchResult;
import com.alvalin.vctb.business.action.skubond.selectsku.event.SkuCodeEvent;
import com.alvalin.vctb.business.action.skubond.selectsku.event.SkuInfoEvent;
import com.alvalin.vctb.business.action.skubond.selectsku.scan.ScanSkuActivity;
import com.alvalin.vctb.network.model.sku.SkuInfo;
import com.alvalin.vctb.view.adapter.SkuInfoAdapter;
import com.alvalin.vctb.view.adapter.click_listener.OnRecyclerItemClickListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSkuActivity extends NfcNotHandledActivity implements SearchSkuView {
    @BindView(R.id.sku_info_recycler_view)
    RecyclerView mSkuInfoRecyclerView;
    @BindView(R.id.sku_null_tips_text_view)
    TextView skuNullTipsTextView;
    @BindView(R.id.search_text_view)
    TextView searchTextView;
    @BindView(R.id.scan_code_button)
    ImageView scanCodeButton;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Total reported with the latest page; the scroll listener stops asking for pages once the
     * adapter's item count reaches it.
     */
    private int totalCount;
    /**
     * Holds every SKU shown so far; showSkuList swaps in the first page's list object,
     * appendSkuList grows it, and item clicks index into it.
     */
    private List<SkuInfo> skuInfos = new ArrayList<>();
    private SkuInfoAdapter skuInfoAdapter;

    /**
     * Number of the last page that arrived; only appendSearchResult moves it forward, and each new
     * search resets it to 1.
     */
    private int pageNumber = 1;
    private String keyword = ""; // 当前显示的商品列表所对应的关键字
    private RxPermissions rxPermissions;
    /**
     * Limits the initial load to the first onResume, so coming back from the search or scan screen
     * does not request page 1 again over their results.
     */
    private boolean firstLoad = true;
    /** A next page has been asked for and has not arrived or failed yet. */
    private boolean loadingNextPage;

    public static void start(Context context) {
        Intent starter = new Intent(context, SelectSkuActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sku);
        // Binding must come before bindListeners and initRecyclerView, which use the bound views,
        // and rxPermissions must exist before bindListeners composes it; registering here keeps
        // events arriving while another screen is on top.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        rxPermissions = new RxPermissions(this);
        bindListeners();
        initRecyclerView();
    }

    @Override
    public void initPresenter() {
        presenter = new SearchSkuPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadFirstPage();
        }
    }

    private void bindListeners() {
        // throttleFirst lets the first tap in each one-second window through and drops the rest,
        // so a double tap opens the search screen once.
        RxView.clicks(searchTextView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                openSearch();
            }
        });

        // Each tap that passes the throttle goes through rxPermissions.ensure, which asks for the
        // camera permission when needed and emits whether it was granted.
        RxView.clicks(scanCodeButton).throttleFirst(1, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA))
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            openScanner();
                        } else {
                            showToast(R.string.camera_permission_denied);
                        }
                    }
                });
    }

    private void openScanner() {
        ScanSkuActivity.start(this);
    }

    private void openSearch() {
        SearchSkuActivity.start(this);
    }

    private void initRecyclerView() {
        refreshLayout.setEnabled(false); // 禁止下拉刷新，统一为上拉加载
        // 用于onScrollStateChanged()方法判断是否滑到底部
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mSkuInfoRecyclerView.setLayoutManager(layoutManager);
        // 实例化适配器并绑定数据
        skuInfoAdapter = new SkuInfoAdapter(skuInfos);
        mSkuInfoRecyclerView.setAdapter(skuInfoAdapter);

        // Choosing a row sends the SKU out over EventBus and closes this screen rather than
        // returning an activity result.
        mSkuInfoRecyclerView.addOnItemTouchListener(
                new OnRecyclerItemClickListener(mSkuInfoRecyclerView) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder vh) {
                        int position = vh.getLayoutPosition();
                        // The footer row, one past the last SKU, picks nothing.
                        if (position >= skuInfos.size()) {
                            return;
                        }
                        SkuInfo skuInfo = skuInfos.get(position);
                        EventBus.getDefault().post(new SkuInfoEvent(skuInfo));
                        finish();
                    }
                });

        mSkuInfoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // 标记是否正在向下滑动
            private boolean scrollingDown = false;
            int lastVisiblePosition = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollingDown = dy > 0;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 闲置状态
                    int loadCount = skuInfoAdapter.getItemCount();
                    boolean isVisibleBottom = false; // 标记是否达到底部
                    // A settled list loads more only if its last onScrolled movement was downward,
                    // so dragging back up at the end requests nothing.
                    if (scrollingDown) { // 向下滑动
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        // Bottom means the last visible position is the adapter's final item: with
                        // 11 items, a last visible position of 10 gives 10 + 1 == 11.
                        isVisibleBottom = (lastVisiblePosition + 1 == loadCount);
                    } else {
                        return;
                    }

                    if (isVisibleBottom) {
                        // Once the item count reaches totalCount no request is made; otherwise
                        // loadingNextPage keeps a second request from starting while one page is
                        // pending.
                        if (loadCount >= totalCount) {
                            // 没有更多记录可加载
                            skuInfoAdapter.setFooterState(3);
                        } else if (!loadingNextPage) {
                            loadNextPage();
                        }
                    }
                }
            }
        });
    }

    private void loadFirstPage() {
        pageNumber = 1;
        skuInfoAdapter.setFooterState(1);
        requestFirstPage("", pageNumber);
    }

    private void loadNextPage() {
        // Advanced only when the page arrives (appendSearchResult), so a failed page is asked for
        // again by the next load.
        loadingNextPage = true;
        skuInfoAdapter.setFooterState(1);
        // With page 2 on screen this asks for page 3, while pageNumber itself stays 2 until that
        // page arrives.
        requestPage(keyword, pageNumber + 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSkuListEvent(final SkuSearchResult event) {
        // The event's page is shown directly without a request, and its total replaces totalCount
        // so scrolling continues from this page.
        List<SkuInfo> skuInfos = event.getSkuInfos();
        int total = event.getTotal();
        // Results arrive from the search screen as page 1. Keeping their keyword lets later pages
        // continue the same search.
        keyword = event.getKeyword();
        pageNumber = 1;
        searchTextView.setText(keyword);
        showSkuList(skuInfos, total);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSkuNumberEvent(final SkuCodeEvent event) {
        applyKeyword(event.getCode());
    }

    private void applyKeyword(String keyword) {
        this.keyword = keyword;
        searchTextView.setText(keyword);
        pageNumber = 1;
        skuInfoAdapter.setFooterState(1);
        requestFirstPage(keyword, pageNumber);
    }

    private void requestFirstPage(String keyword, int pageNumber) {
        // Only first-page requests show the loading indicator; next pages just set the footer
        // state, and both paths pass false so no search history is written.
        showLoading(null);
        getPresenter(SearchSkuPresenter.class).search(false, keyword, pageNumber);
    }

    private void requestPage(String keyword, int pageNumber) {
        getPresenter(SearchSkuPresenter.class).search(false, keyword, pageNumber);
    }

    @Override
    public void showSearchResult(List<SkuInfo> skuInfoList, int total) {
        dismissLoading();
        showSkuList(skuInfoList, total);
    }


    @Override
    public void appendSearchResult(List<SkuInfo> skuInfoList, int total) {
        // Counting the page only on arrival keeps pageNumber equal to the last shown page, and
        // clearing loadingNextPage lets the next bottom scroll ask for the following one.
        pageNumber++;
        loadingNextPage = false;
        dismissLoading();
        appendSkuList(skuInfoList, total);
    }

    @Override
    public void showLoadError() {
        loadingNextPage = false;
        skuInfoAdapter.setFooterState(2);
        dismissLoading();
    }

    @Override
    public void showAuthError() {
        // The pending-page flag is cleared here too, so it cannot stay set after
        // handleTokenExpire.
        loadingNextPage = false;
        dismissLoading();
        handleTokenExpire();
    }

    private void showSkuList(List<SkuInfo> skuInfos, int total) {
        totalCount = total;
        skuInfoAdapter.setFooterState(2);
        // An empty list hides the list and shows the empty tip, leaving this.skuInfos and the
        // adapter as they were.
        if (skuInfos != null && skuInfos.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            skuNullTipsTextView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            skuNullTipsTextView.setVisibility(View.GONE);
            // From here the adapter and this field share the list object passed in, which
            // appendSkuList later grows in place.
            this.skuInfos = skuInfos;
            skuInfoAdapter.setSkuList(this.skuInfos);
            skuInfoAdapter.notifyDataSetChanged();
        }
    }

    private void appendSkuList(List<SkuInfo> skuInfos, int total) {
        totalCount = total;
        // An empty later page adds nothing and sets footer state 3; a non-empty one joins the
        // shared list and the whole adapter is refreshed.
        if (skuInfos != null && skuInfos.size() == 0) {
            skuInfoAdapter.setFooterState(3);
        } else {
            skuInfoAdapter.setFooterState(2);
            this.skuInfos.addAll(skuInfos);
            skuInfoAdapter.setSkuList(this.skuInfos);
            skuInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
