/*
 * Sends a batch request that binds a list of chip vids to one SKU number and reports the outcome
 * to NfcBondView. bondChips takes the context and lifecycle provider from the view, encodes every
 * vid through encodeVids, builds a request id, and hands the body to ApiRequests.bindSku. The
 * callback then goes to onBondSuccess, onSessionExpired or showError, and the request is tied to
 * the view's lifecycle provider.
 */
package com.alvalin.vctb.business.action.skubond.bond.nfc.bond;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.BatchUploadBody;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.utils.VidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * NFC绑定到SKU相关功能
 */
public class NfcBondPresenter extends BasePresenter<NfcBondView, NfcBondPresenter> {
    /**
     * 绑定vids
     *
     * @param vids      需要绑定的vid列表
     * @param skuNumber sku编号
     */
    public void bondChips(ArrayList<String> vids, String skuNumber) {
        NfcBondView view = getView(NfcBondPresenter.class);
        Context context = view.getContext();
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        // The id is the user id, then the current time in milliseconds, then a five-digit random
        // number from 10000 to 99999; e.g. user 7, time 5000 and random 0.5 give (0.5*9+1)*10000 =
        // 55000 and the id "7500055000".
        String requestId = String.valueOf(UserInfo.getUserId())
                + System.currentTimeMillis() + (int) ((Math.random() * 9 + 1) * 10000);
        ApiRequests.bindSku(new BatchUploadBody(encodeVids(vids), skuNumber, requestId),
                new HttpCallback() {
                    @Override
                    public void onSuccess(Object model) {
                        view.onBondSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Two codes take the re-login path before any message shows; every other
                        // API code is mapped to a string resource, and failures that are not
                        // ApiException fall back to the network error text.
                        int errorMsgId;
                        if (e instanceof ApiException) {
                            int code = ((ApiException) e).getCode();
                            errorMsgId = ErrorStrings.getOperationErrorResId(code);
                            // 会话失效,需要重新登录
                            if (100001 == code ||
                                    100004 == code) {
                                view.onSessionExpired();
                                return;
                            }
                        } else {
                            errorMsgId = R.string.network_err;
                        }

                        view.showError(context.getString(errorMsgId));
                    }
                }, lifecycleProvider);
    }


    /**
     * Returns a new list in input order with each vid passed through VidUtils.encode; the list
     * passed in is not modified.
     */
    private List<String> encodeVids(List<String> vidList) {
        List<String> encodeVids = new ArrayList<>();
        for (String vid : vidList) {
            encodeVids.add(VidUtils.encode(vid));
        }
        return encodeVids;
    }

}
