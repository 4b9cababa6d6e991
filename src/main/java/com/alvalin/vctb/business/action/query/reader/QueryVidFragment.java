package com.alvalin.vctb.business.action.query.reader;

import com.google.zxing.Result;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.base.basescan.ScanBarcodeFragment;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.api.ExceptionMessages;
import com.alvalin.vctb.network.model.datapoint.query.VidInfoResponse;
import com.alvalin.vctb.utils.VidUtils;

/**
 * Scans a chip's QR code, looks the chip up and opens its query page, then closes the camera. An
 * error shows for two seconds and scanning goes on.
 */
public class QueryVidFragment extends ScanBarcodeFragment {

    @Override
    public void onScanResult(Result result) {
        String vid = VidUtils.extractVid(result.getText());
        showVerifying();
        OperatorApi.getVidInfo(VidUtils.encode(vid), new HttpCallback<HttpResult<VidInfoResponse>>() {
            @Override
            public void onSuccess(HttpResult<VidInfoResponse> response) {
                dismissDialog();
                VidInfoResponse info = response.getData();
                WebActivity.start(activity, info.getUrl(), info.getSkuAccessToken());
                finishOnTimeout();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException) {
                    if (ExceptionMessages.isLoginTokenInvalid(((ApiException) e).getStringCode())) {
                        dismissDialog();
                        handleTokenExpired();
                        return;
                    }
                    // The backend's own text, e.g. for a chip it does not know.
                    showErrorMessage(e.getMessage());
                } else {
                    showErrorMessage(getString(R.string.network_err));
                }
            }
        }, activity);
    }
}
