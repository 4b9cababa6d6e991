/*
 * Checks one scanned vid with the server before it is added to a bind list, and reports through
 * NfcVerifyView. verifyChip encodes the vid, posts it through ApiRequests.checkBatchBindVid and
 * reads the response's failed list. An entry there becomes an error message; an empty or null list
 * means the chip was accepted.
 */
package com.alvalin.vctb.business.action.skubond.bond.nfc.verify;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.BatchChips;
import com.alvalin.vctb.network.model.BatchUploadBody;
import com.alvalin.vctb.network.model.VidCheckResult;
import com.alvalin.vctb.utils.VidUtils;

import java.util.ArrayList;

public class NfcVerifyPresenter extends BasePresenter<NfcVerifyView, NfcVerifyPresenter> {
    public void verifyChip(String vid) {
        NfcVerifyView view = getView(NfcVerifyPresenter.class);
        Context context = view.getContext();
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        ApiRequests.checkBatchBindVid(new BatchUploadBody(VidUtils.encode(vid)),
                new HttpCallback() {
                    @Override
                    public void onSuccess(Object model) {
                        // The model is cast to an HttpResult whose data is BatchChips; only the
                        // first failed entry's error code becomes the shown message, so with
                        // several failures the rest are not reported.
                        ArrayList<VidCheckResult> faultsList = ((BatchChips) ((HttpResult) model).getData()).getFailed();
                        if (faultsList != null && faultsList.size() > 0) {
                            int errorMsgId = ErrorStrings.getErrorResId(faultsList.get(0).getError_code());
                            view.onVerifyError(context.getString(errorMsgId));
                        } else {
                            // The vid passed back is the unencoded one, so the view stores the
                            // form it scanned.
                            view.onChipAdded(vid);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof ApiException) {
                            int code = ((ApiException) e).getCode();
                            // 会话失效,需要重新登录
                            if (100001 == code
                                    || 100004 == code) {
                                view.onSessionExpired();
                                return;
                            }
                        }
                        // Apart from the two session codes, any failure, whether an API code or
                        // not, shows the generic network error text.
                        view.onVerifyError(context.getString(R.string.network_err));
                    }
                }, lifecycleProvider);
    }
}
