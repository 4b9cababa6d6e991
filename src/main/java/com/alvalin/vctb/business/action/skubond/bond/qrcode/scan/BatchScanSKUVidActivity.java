/*
 * Hosts the batch scan fragment. start packs an optional VID list and a single-scan flag into the
 * intent. onCreate copies both into the fragment's arguments, together with a layout id, and then
 * places the fragment in the container. An empty VID list is left out at both steps, so the
 * fragment keeps its own empty list. The scanResultListener field turns a scan outcome into an
 * activity result and finishes: type 1 carries the decoded text, and type 2 carries an empty
 * string.
 */
package com.alvalin.vctb.business.action.skubond.bond.qrcode.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;

import java.util.ArrayList;

/**
 * 批量扫描
 */
public class BatchScanSKUVidActivity extends NfcNotHandledActivity {

    public static void start(Activity activity, ArrayList<String> vidList, boolean isSingleScan) {
        Intent intent = new Intent(activity, BatchScanSKUVidActivity.class);
        // vidList must not be null here, because isEmpty is called on it directly; an empty list
        // adds no extra, so the receiver finds no key.
        if (!vidList.isEmpty()) {
            intent.putStringArrayListExtra("vidList", vidList);
        }
        intent.putExtra("isSingleScan", isSingleScan);
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        Intent intent = getIntent();
        ArrayList<String> vidList = null;
        if (intent.hasExtra("vidList")) {
            vidList = intent.getStringArrayListExtra("vidList");
        }

        // Defaults to true, so an intent without the flag opens in single-scan mode.
        boolean isSingleScan = intent.getBooleanExtra("isSingleScan", true);

        // newInstance only returns a new fragment. Arguments must be set on it before the
        // transaction commits.
        BatchScanSKUVidFragment fragment = BatchScanSKUVidFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("layout_id", R.layout.fragment_scan_batch);
        // Checked again because the intent need not come from start, and an absent extra leaves
        // vidList null.
        if (vidList != null && !vidList.isEmpty()) {
            bundle.putStringArrayList("vidList", vidList);
        }
        bundle.putBoolean("isSingleScan", isSingleScan);

        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_zxing_container, fragment)
                .commit();

    }


    CodeUtils.AnalyzeCallback scanResultListener = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // Type 1 marks a decoded result, with the text in result_string.
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // A failure still returns RESULT_OK, so callers must tell outcomes apart by
            // result_type 2, not by the result code.
            bundle.putInt("result_type", 2);

            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };
}
