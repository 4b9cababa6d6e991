/*
 * Runs one chip lookup after a read, by a mode fixed at launch from the "mode" extra. In QR mode
 * the screen only hosts the camera fragment, which does its own lookup. In NFC or scanner mode it
 * shows a hint and waits for onNfcRead or onBarcodeScanned from the base classes, which pass the
 * chip id to queryVid only when they match the mode. The querying flag is shared between the read
 * callbacks and the request callbacks, so only one lookup runs at a time.
 */
package com.alvalin.vctb.business.action.query.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.base.basenfc.NfcHandledActivity;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.api.ExceptionMessages;
import com.alvalin.vctb.network.model.datapoint.query.VidInfoResponse;
import com.alvalin.vctb.utils.VidUtils;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

/**
 * Reads one chip by camera QR, NFC or barcode scanner, looks it up and opens its query page.
 * Reads of the other readers are ignored.
 */
public class QueryVidActivity extends NfcHandledActivity {
    public static final int MODE_QR = 0;
    public static final int MODE_NFC = 1;
    public static final int MODE_SCANNER = 3;

    private int mode;
    private boolean querying;

    public static void start(Context context, int mode) {
        Intent intent = new Intent(context, QueryVidActivity.class);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to MODE_QR. A value that matches none of the three constants
        // gets the scanner hint below, but no read is ever passed on, because each read callback
        // compares with one exact mode.
        mode = getIntent().getIntExtra("mode", MODE_QR);
        if (mode == MODE_QR) {
            // The camera screen: the scan fragment does the lookup itself.
            setContentView(R.layout.camera);
            QueryVidFragment fragment = new QueryVidFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("layout_id", R.layout.fragment_scan_qrcode_try_nfc);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, fragment).commit();
            // Returning here keeps the title and hint setup below, which use views of
            // activity_query_vid, from running on the camera layout.
            return;
        }
        setContentView(R.layout.activity_query_vid);
        AlvaLinBarLayout appBarLayout = findViewById(R.id.appBar_layout);
        appBarLayout.setTitle(this, getString(R.string.query_title));
        TextView hintText = findViewById(R.id.query_hint_text);
        hintText.setText(mode == MODE_NFC ? R.string.query_nfc_hint : R.string.query_scanner_hint);
    }

    @Override
    public void onNfcRead(VerifyResult verifyResult) {
        if (mode == MODE_NFC) {
            queryVid(verifyResult.getVid());
        }
    }

    @Override
    public void onBarcodeScanned(String code) {
        if (mode == MODE_SCANNER) {
            // The raw scanned text goes through VidUtils.extractVid first, while an NFC read
            // already carries its id in the VerifyResult.
            queryVid(VidUtils.extractVid(code));
        }
    }

    /**
     * One lookup at a time; reads while one runs or its error shows are dropped. A found chip opens
     * its page and closes this screen.
     */
    private void queryVid(String vid) {
        // Only the error dialog's dismiss callback clears this flag. After a success or an expired
        // token it stays set, so reads that come before the screen goes away are dropped.
        if (querying) return;
        querying = true;
        showLoading(getString(R.string.verifying));
        OperatorApi.getVidInfo(VidUtils.encode(vid), new HttpCallback<HttpResult<VidInfoResponse>>() {
            @Override
            public void onSuccess(HttpResult<VidInfoResponse> result) {
                dismissLoading();
                VidInfoResponse info = result.getData();
                WebActivity.start(QueryVidActivity.this, info.getUrl(), info.getSkuAccessToken());
                // Finishing leaves the query page on top, so going back from it skips this reader.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String message;
                if (e instanceof ApiException) {
                    if (ExceptionMessages.isLoginTokenInvalid(((ApiException) e).getStringCode())) {
                        handleTokenExpire();
                        return;
                    }
                    // The backend's own text, e.g. for a chip it does not know.
                    message = e.getMessage();
                } else {
                    message = getString(R.string.network_err);
                }
                // The dialog closes itself after 2 seconds, and only then does its callback clear
                // querying, so reads during the dialog are dropped too.
                showTipsDialog(2, TipsDialog.TYPE_FAIL, message, () -> querying = false);
            }
        }, this);
    }
}
