/*
 * Runs a paged SKU search against the server for the attached SearchSkuView and routes the outcome
 * back to it. search builds the request from keyword and page and may record the keyword in
 * HistoryDB while mapping the response. It then calls showSearchResult for page 1,
 * appendSearchResult for later pages, or one of two error methods. hasHistory keeps a keyword from
 * being stored twice among recent entries.
 */
package com.alvalin.vctb.business.action.skubond.searchsku.contract;

import android.content.Context;
import android.text.TextUtils;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.application.AlvaLinApplication;
import com.alvalin.vctb.db.history.HistoryDB;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.model.SearchBean;
import com.alvalin.vctb.network.model.sku.SkuInfo;
import com.alvalin.vctb.network.model.sku.SkuInfos;

import java.util.ArrayList;
import java.util.List;

import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;

public class SearchSkuPresenter extends BasePresenter<SearchSkuView, SearchSkuPresenter> {

    public void search(final boolean saveHistory, final String keyword, final int page) {
        final SearchSkuView view = getView(SearchSkuPresenter.class);
        final Context context = view.getContext();
        LifecycleProvider<ActivityEvent> lifecycle = view.getLifecycleProvider();
        ApiRequests.listSkus(new SearchBean(keyword, page, 10), new HttpCallback() {

            @Override
            public Object map(Object result) {
                // The keyword is stored only when saveHistory is set, it is not already among the
                // entries hasHistory checks, and it is not empty; the mapped result is still
                // whatever super.map returns.
                if (saveHistory && !hasHistory(context, keyword) && !TextUtils.isEmpty(keyword)) {
                    HistoryDB.getInstance(AlvaLinApplication.getAppContext()).addHistory(keyword);
                }
                return super.map(result);
            }

            @Override
            public void onSuccess(Object result) {
                @SuppressWarnings("unchecked")
                HttpResult<SkuInfos> httpResult = (HttpResult<SkuInfos>) result;
                SkuInfos skuInfos = httpResult.getData();
                int total = skuInfos.getTotal();
                List<SkuInfo> skuInfoList = skuInfos.getSkuInfos();
                // Page 1 replaces the view's list and any other page number appends to it, so a
                // new search must pass 1.
                if (page == 1) {
                    view.showSearchResult(skuInfoList, total);
                } else {
                    view.appendSearchResult(skuInfoList, total);
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                if (ex instanceof ApiException) {
                    int code = ((ApiException) ex).getCode();
                    // Only ApiException codes 100001 and 100004 reach showAuthError; any other
                    // code, and any other kind of Throwable, falls through to showLoadError.
                    if (100001 == code || 100004 == code) {
                        view.showAuthError();
                        return;
                    }
                }
                view.showLoadError();
            }
        }, lifecycle);
    }

    /**
     * Compares the keyword with at most the first nine entries of selectHistory, so a match at the
     * tenth entry or later counts as absent; a null list also gives false.
     */
    private boolean hasHistory(Context context, String keyword) {
        boolean has = false;
        ArrayList<String> list = HistoryDB.getInstance(context).selectHistory();
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (i >= 9) {
                break;
            }
            if (list.get(i).equals(keyword)) {
                has = true;
            }
        }
        return has;
    }

}
