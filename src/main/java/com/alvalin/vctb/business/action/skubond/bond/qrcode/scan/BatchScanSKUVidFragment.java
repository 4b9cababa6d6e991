/*
 * Scans barcodes one after another, checks each VID locally and then with the server, and collects
 * the accepted ones. onCreateView reads the arguments before calling super, which seeds the list
 * and the single-scan flag. initView shows the confirm button only in multi-scan mode. Each scan
 * runs onScanResult, then validateVid, then uploadVid, then checkBatchBindVid, and a VID is kept
 * only when the server reports no failures. finishOnTimeout runs after one success in single-scan
 * mode or from the confirm button, and posts the whole list as a VidListEvent before handing over
 * to the base implementation.
 */
package com.alvalin.vctb.business.action.skubond.bond.qrcode.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.google.zxing.Result;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basescan.ScanBarcodeFragment;
import com.alvalin.vctb.business.action.skubond.bond.qrcode.event.VidListEvent;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.BatchChips;
import com.alvalin.vctb.network.model.BatchUploadBody;
import com.alvalin.vctb.network.model.VidCheckResult;
import com.alvalin.vctb.utils.VidUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 批量扫描，返回 VID 列表
 */
public class BatchScanSKUVidFragment extends ScanBarcodeFragment {


    /**
     * Creates a new instance of this fragment.
     */
    public static BatchScanSKUVidFragment newInstance() {
        return new BatchScanSKUVidFragment();
    }

    /**
     * Starts empty so the checks work when no vidList argument is given; it is replaced by the
     * argument list when one is present.
     */
    private ArrayList<String> vidList = new ArrayList<>();
    /**
     * Defaults to true, matching the hosting activity's default.
     */
    private boolean isSingleScan = true;

    @Override
    public void initView() {
        super.initView();
        Button confirmButton = rootView.findViewById(R.id.confirm_button);
        // In single-scan mode the button's visibility is left untouched, and the first accepted
        // VID ends the scan instead.
        if (!isSingleScan) {
            confirmButton.setVisibility(View.VISIBLE);
        }
        confirmButton.setOnClickListener(confirmClickListener);
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.confirm_button) {
                finishOnTimeout();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("vidList")) {
                vidList = bundle.getStringArrayList("vidList");
            }
            // A missing key falls back to single-scan mode.
            isSingleScan = bundle.getBoolean("isSingleScan", true);
        }
        // The arguments are read before super so the fields are already set when the base class
        // runs.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onScanResult(Result result) {
        // extractVid may yield an empty or null string, and validateVid rejects both through
        // TextUtils.isEmpty.
        String vid = VidUtils.extractVid(result.getText());
        validateVid(vid);
    }

    private void validateVid(String vid) {
        // Shown before any check runs; the first three rejections replace it with an error
        // message.
        showVerifying();
        if (TextUtils.isEmpty(vid)) {
            showErrorMessage(getString(R.string.vid_not_empty));
            return;
        }

        // A VID shorter than 11 characters is rejected as an invalid QR code; for example, a
        // 10-character string stops here.
        if (vid.length() < 11) {
            showErrorMessage(getString(R.string.qr_code_invalid));
            return;
        }

        // Duplicates are found with VidUtils.containsVid against the raw VIDs already accepted.
        if (VidUtils.containsVid(this.vidList, vid)) {
            showErrorMessage(getString(R.string.has_been_added));
            return;
        }

        // Caps the list at 10000 entries: with 10000 already collected, the next VID gets a toast
        // and no request.
        if (vidList.size() >= 10000) {
            ToastUtils.show(activity, R.string.limit_vid_hint);
            return;
        }


        uploadVid(vid);
    }

    private void uploadVid(final String vid) {
        // The server receives the encoded form, while the list keeps the raw vid.
        final String encodedVid = VidUtils.encode(vid);
        BatchUploadBody body = new BatchUploadBody(encodedVid);
        final HttpCallback<HttpResult<BatchChips>> checkCallback = new HttpCallback<HttpResult<BatchChips>>() {
            @Override
            public void onSuccess(HttpResult<BatchChips> data) {
                // 如果 failed 不为空， 则上传失败
                ArrayList<VidCheckResult> failed = data.getData().getFailed();
                // Only the first failure's error code is shown, mapped to a string resource by
                // ErrorStrings.
                if (failed != null && failed.size() > 0) {
                    int errorCode = failed.get(0).getError_code();
                    int tipsMsgId = ErrorStrings.getErrorResId(errorCode);
                    showErrorMessage(getString(tipsMsgId));
                } else {
                    // The raw vid is stored, not encodedVid, so later duplicate checks compare
                    // like with like.
                    vidList.add(vid);
                    if (isSingleScan) {
                        finishOnTimeout();
                    } else {
                        // Shows the running total; for example, the third accepted VID reports 3.
                        showSuccessMessage(getString(R.string.have_n_success, vidList.size()));
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (t instanceof ApiException) {
                    int code = ((ApiException) t).getCode();
                    // Codes 100001 and 100004 go to token-expired handling instead of the network
                    // error message.
                    if (100001 == code || 100004 == code) {
                        dismissDialog();
                        handleTokenExpired();
                        return;
                    }
                }
                // Any other failure, including an ApiException with another code, shows the
                // generic network error.
                String errMsg = getString(R.string.network_err);
                showErrorMessage(errMsg);
            }

        };
        ApiRequests.checkBatchBindVid(body, checkCallback, activity);
    }

    @Override
    public void finishOnTimeout() {
        dismissDialog();
        // Posted on every finish, even one reached from confirm with an empty list, which then
        // clears the subscriber's chips because onGetVidListEvent replaces them.
        EventBus.getDefault().post(new VidListEvent(vidList));
        super.finishOnTimeout();
    }


}
