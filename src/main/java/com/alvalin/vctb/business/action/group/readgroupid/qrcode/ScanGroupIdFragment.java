/*
 * Turns a scanned QR code into a group lookup: the text is reduced to a VID, checked locally,
 * encoded and sent to the collections query. The reply is accepted only when its first item is a
 * collection and its code is 6004. Then a success countdown runs, and when it ends the product is
 * posted on the event bus as a ProductScannedEvent and the screen is finished. Every other outcome
 * ends in an error message, except two API error codes that dismiss the dialog and go to the
 * token-expiry handling.
 */
package com.alvalin.vctb.business.action.group.readgroupid.qrcode;

import android.text.TextUtils;

import com.google.zxing.Result;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.base.basescan.ScanBarcodeFragment;
import com.alvalin.vctb.business.action.group.readgroupid.nfc.event.ProductScannedEvent;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.BatchUploadBody;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.utils.VidUtils;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ScanGroupIdFragment extends ScanBarcodeFragment {
    public static ScanGroupIdFragment newInstance() {
        return new ScanGroupIdFragment();
    }

    @Override
    public void onScanResult(Result result) {
        String text = result.getText();
        // Only the VID extracted from the scanned text is queried, not the raw text itself.
        String vid = VidUtils.extractVid(text);
        queryGroupId(vid);
    }

    private void queryGroupId(final String vid) {
        // The verifying state is shown first, so even the local checks below report their errors
        // after it appears.
        showVerifying();
        if (TextUtils.isEmpty(vid)) {
            showErrorMessage(getString(R.string.vid_not_empty));
            return;
        }
        // A VID shorter than 11 characters is rejected before any request is made; one of exactly
        // 11 characters passes.
        if (vid.length() < 11) {
            showErrorMessage(getString(R.string.qr_code_invalid));
            return;
        }
        ApiRequests.queryCollections(new BatchUploadBody(VidUtils.encode(vid)),
                new HttpCallback<HttpResult<List<CollectionOrProduct>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<CollectionOrProduct>> listHttpResult) {
                        // Only the first item of the returned list is examined.
                        final CollectionOrProduct product = listHttpResult.getData().get(0);
                        int code = product.getCode();
                        if (!product.isCollection()) {
                            String msg = getString(R.string.not_collection_id);
                            showErrorMessage(msg);
                            return;
                        }
                        // Code 6004 is the only accepted result; a collection with any other code
                        // ends in the query_fail message.
                        if (code == 6004) {
                            // If the loading dialog is null or hidden, no countdown runs, so
                            // nothing is posted and the screen stays open.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.showCountdown(2,
                                        TipsDialog.TYPE_SUCCESS,
                                        getString(R.string.scan_success),
                                        new TipsDialog.DismissCallback() {
                                            @Override
                                            public void dismissCallback() {
                                                // The VID as read, before encode, is set on the
                                                // product before it is posted.
                                                product.setVid(vid);
                                                EventBus.getDefault().post(new ProductScannedEvent(product));
                                                finishOnTimeout();
                                            }
                                        });
                            }
                        } else {
                            String msg = getString(R.string.query_fail);
                            showErrorMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        int msgId;
                        if (throwable instanceof ApiException) {
                            int code = ((ApiException) throwable).getCode();
                            msgId = ErrorStrings.getOperationErrorResId(code);
                            // Codes 100001 and 100004 skip the error message: the dialog is
                            // dismissed and the token-expiry handling runs instead.
                            if (100001 == code
                                    || 100004 == code) {
                                dismissDialog();
                                handleTokenExpired();
                                return;
                            }
                        } else {
                            // Any throwable that is not an ApiException is shown as a network
                            // error.
                            msgId = R.string.network_err;
                        }
                        showErrorMessage(getString(msgId));
                    }
                }, activity);
    }
}
