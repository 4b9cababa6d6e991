/*
 * Looks up a scanned vid through the collection query request and turns the reply into one of
 * three view calls: showScanSuccess, showError or resetScanState. The request is tied to the
 * view's lifecycle provider, and the view's context is captured up front to resolve error strings.
 * Both activities that read group ids use this presenter.
 */
package com.alvalin.vctb.business.action.group.readgroupid.nfc;

import android.content.Context;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.BatchUploadBody;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.utils.VidUtils;

import java.util.List;

public class ReadGroupIdByNfcPresenter extends BasePresenter<NfcGroupIdView, ReadGroupIdByNfcPresenter> {

    public void fetchProductInfo(String vid) {
        final NfcGroupIdView view = getView(ReadGroupIdByNfcPresenter.class);
        com.trello.rxlifecycle3.LifecycleProvider<com.trello.rxlifecycle3.android.ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        final Context context = view.getContext();
        // Callers pass the vid unwrapped, and VidUtils.encode is applied here before sending.
        BatchUploadBody body = new BatchUploadBody(VidUtils.encode(vid));
        ApiRequests.queryCollections(body, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // Only the first entry of the returned data list is used, so the reply must hold
                // at least one entry.
                CollectionOrProduct collectionOrProduct = (CollectionOrProduct) ((List) ((HttpResult) o).getData()).get(0);
                int code = collectionOrProduct.getCode();
                // Checked before the code, so a non-collection reply is rejected even when its
                // code is 6004.
                if (!collectionOrProduct.isCollection()) {
                    String errorString = context.getString(R.string.not_collection_id);
                    view.showError(errorString);
                    return;
                }
                // Any code other than 6004 is reported as an error
                if (6004 != code) {
                    int stringId = ErrorStrings.getErrorResId(code);
                    String errorString = context.getString(stringId);
                    view.showError(errorString);
                    return;
                }
                view.showScanSuccess(collectionOrProduct);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                int stringId;
                // Server errors map their code to a message; any other throwable falls back to the
                // network error string.
                if (e instanceof ApiException) {
                    int code = ((ApiException) e).getCode();
                    // The string is looked up first, but it goes unused when the code takes the
                    // reset path below.
                    stringId = ErrorStrings.getOperationErrorResId(code);
                    // These codes are handled by the view instead of showing a message
                    if (100001 == code || 100004 == code) {
                        // resetScanState ends the attempt without a dialog, so the view must clear
                        // its own busy flag there.
                        view.resetScanState();
                        return;
                    }
                } else {
                    stringId = R.string.network_err;
                }

                String errorString = context.getString(stringId);
                view.showError(errorString);
            }
        }, lifecycleProvider);
    }
}
