/*
 * Scans QR codes, extracts a VID from each one, checks it locally and then with the server against
 * a tracking id, and collects the VIDs that are accepted. A result flows from `onScanResult` to
 * `handleScannedCode` (empty, length, duplicate and size checks) and on to `submitVid`. A server
 * success adds the VID and either finishes (single mode) or shows a running count. Error 6006
 * offers an unbond, which re-enters `handleScannedCode`. `finishOnTimeout` posts the collected
 * list on EventBus before the base class finishes. Arguments must be set before `onCreateView`
 * reads them.
 */
package com.alvalin.vctb.business.action.tracing.qrcode.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.google.zxing.Result;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.base.basescan.ScanBarcodeFragment;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.model.BatchChips;
import com.alvalin.vctb.network.model.CollectionSubmitBody;
import com.alvalin.vctb.network.model.VidCheckResult;
import com.alvalin.vctb.network.model.tracing.TrackVid;
import com.alvalin.vctb.utils.VidUtils;
import com.alvalin.vctb.business.action.skubond.bond.qrcode.event.VidListEvent;
import com.alvalin.vctb.view.dialog.result.TipsDialog;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BatchScanTracingVidFragment extends ScanBarcodeFragment{

    /**
     * Starts empty and is replaced by the list passed in the arguments. Accepted VIDs are appended
     * here, and the whole list is posted when scanning ends.
     */
    private ArrayList<String> vidList = new ArrayList<>();

    /**
     * Stays 0 unless the arguments carry `track_id`; the hosting activity always sets it, using -1
     * when it had none.
     */
    private int trackId;

    private boolean isSingleScan = true;

    public static BatchScanTracingVidFragment newInstance() {
        return new BatchScanTracingVidFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final Bundle args = getArguments();

        if (args != null) {

            if (args.containsKey("vidList")) {
                // The passed list replaces the default, so VIDs gathered earlier are rejected as
                // duplicates.
                vidList = args.getStringArrayList("vidList");
            }
            if (args.containsKey("track_id")) {
                trackId = args.getInt("track_id");
            }
            // 是否只扫一次，true: 只扫一次就结束，false: 连续扫码
            isSingleScan = args.getBoolean("isSingleScan", true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();

        Button confirmButton = rootView.findViewById(R.id.confirm_button);
        // The confirm button is made visible only in continuous mode; in single mode its
        // visibility is left as the layout sets it.
        if (!this.isSingleScan) {
            confirmButton.setVisibility(View.VISIBLE);
        }
        confirmButton.setOnClickListener(confirmClickListener);
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.confirm_button) {

                // Confirming ends scanning and publishes whatever has been collected so far.
                finishOnTimeout();

            }
        }
    };


    @Override
    public void onScanResult(Result result) {
        String originVid = result.getText();
        // The raw scanned text is reduced to a VID first; every later check works on the extracted
        // value.
        String vid = VidUtils.extractVid(originVid);

        handleScannedCode(vid);
    }

    private void handleScannedCode(String vid) {

        // The verifying state is shown first, and each rejection below then replaces it through
        // `showErrorMessage`.
        showVerifying();

        if (TextUtils.isEmpty(vid)) {
            showErrorMessage(getString(R.string.vid_not_empty));
            return;
        }

        // An extracted VID of 10 characters is rejected here, while one of 11 or more moves on.
        if (vid.length() < 11) {
            showErrorMessage(getString(R.string.qr_code_invalid));
            return;
        }

        if (containsVid(vid)) {
            showErrorMessage(getString(R.string.has_been_added));
            return;
        }

        // At 10000 collected entries a toast is shown and no server call is made.
        if (vidList.size() >= 10000) {
            ToastUtils.show(activity, R.string.limit_vid_hint);
            return;
        }

        submitVid(vid);

    }

    private void submitVid(final String vid) {

        // The encoded form goes to the server, while the plain `vid` is what ends up in `vidList`.
        String trackVid = VidUtils.encode(vid);

        ApiRequests.checkSingleTrackVid(new TrackVid(trackVid,trackId), new HttpCallback<HttpResult<BatchChips>>() {
            @Override
            public void onSuccess(HttpResult<BatchChips> result) {
                BatchChips batchChips = result.getData();
                ArrayList<String> success = batchChips.getSuccess();
                ArrayList<VidCheckResult> failed = batchChips.getFailed();
                // A non-empty success list counts as acceptance. If both lists are null or empty,
                // neither branch runs and nothing is added.
                if (success != null && success.size() > 0) {
                    vidList.add(vid);
                    if (isSingleScan) {
                        finishOnTimeout();
                    } else {
                        // Continuous mode shows a 2-second success countdown with the running
                        // total (for example, "3" after the third accepted VID) before
                        // `onDialogDismissed` runs.
                        loadingDialog.showCountdown(2L, TipsDialog.TYPE_SUCCESS,
                                getString(R.string.have_n_success, vidList.size()), new TipsDialog.DismissCallback() {
                                    @Override
                                    public void dismissCallback() {
                                        onDialogDismissed();
                                    }
                                });
                    }
                } else if (failed != null && failed.size() > 0) {
                    // Only the first failure is read, since a single VID was submitted.
                    VidCheckResult vidCheckResult = failed.get(0);
                    int errorCode = vidCheckResult.getError_code();
                    // Code 6006 asks the user whether to unbond. Confirming calls `unbondVid`, and
                    // dismissing calls `onDialogDismissed`; any other code is mapped to a message
                    // string.
                    if (errorCode == 6006) {
                        String whetherUnBond = getString(R.string.vid_already_bond_collection_id_whether_unbond);
                        loadingDialog.showConfirm(TipsDialog.TYPE_FAIL, whetherUnBond, getString(R.string.unbond),
                                new TipsDialog.ConfirmCallback() {
                            @Override
                            public void confirmCallback() {
                                unbondVid(vid);
                            }
                        }, new TipsDialog.DismissCallback() {
                            @Override
                            public void dismissCallback() {
                                onDialogDismissed();
                            }
                        });
                    } else {
                        int errorResId = ErrorStrings.getErrorResId(errorCode);
                        showErrorMessage(getString(errorResId));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                int errorResId;
                if (e instanceof ApiException) {
                    int code = ((ApiException) e).getCode();
                    errorResId = ErrorStrings.getOperationErrorResId(code);
                    // Codes 100001 and 100004 close the dialog and hand over to
                    // `handleTokenExpired` without showing an error message.
                    if (100001 == code || 100004 == code) {
                        // token有误 或 token已过期
                        loadingDialog.dismiss();
                        handleTokenExpired();
                        return;
                    }
                } else {
                    // Failures that are not `ApiException` always show the generic network error.
                    errorResId = R.string.network_err;
                }
                showErrorMessage(getString(errorResId));
            }
        }, activity);
    }

    private void unbondVid(String vid) {
        loadingDialog.setMessage(getString(R.string.tracing_unbonding));

        String trackVid = VidUtils.encode(vid);
        ApiRequests.unbindCollection(new CollectionSubmitBody(trackVid), new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                loadingDialog.dismiss();
                // After a successful unbond, the VID goes back through the full local and server
                // checks, so it is added only if it now passes.
                handleScannedCode(vid);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                int errorResId;
                if (e instanceof ApiException) {
                    int code = ((ApiException) e).getCode();
                    errorResId = ErrorStrings.getOperationErrorResId(code);
                    if (100001 == code || 100004 == code) {
                        // token有误
                        dismissDialog();
                        handleTokenExpired();
                        return;
                    }
                } else {
                    errorResId = R.string.network_err;
                }
                showErrorMessage(getString(errorResId));
            }
        }, activity);
    }

    /**
     * A linear scan over up to 10000 entries, compared by exact string equality.
     */
    private boolean containsVid(String vid) {
        for (String savedVid : vidList) {
            if (savedVid.equals(vid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void finishOnTimeout() {
        // The dialog is closed and the light turned off, then the list is posted before the base
        // class finishes, so subscribers receive it while this fragment still exists.
        dismissDialog();
        CodeUtils.isLightEnable(false);
        EventBus.getDefault().post(new VidListEvent(vidList));
        super.finishOnTimeout();
    }

}
