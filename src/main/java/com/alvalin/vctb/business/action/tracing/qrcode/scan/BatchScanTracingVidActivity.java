/*
 * Hosts a barcode-scanning fragment that collects VIDs for one tracking record. `start` packs the
 * VIDs already held, the scan mode and the track id into an Intent. `onCreate` reads them back and
 * hands them to a new fragment as arguments, together with the layout to inflate, then puts that
 * fragment into the container. The extra keys must match between `start`, `onCreate` and the
 * fragment's argument reads.
 */
package com.alvalin.vctb.business.action.tracing.qrcode.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;

import java.util.ArrayList;

public class BatchScanTracingVidActivity extends NfcNotHandledActivity {


    @Override
    public void initPresenter() {

    }

    /**
     * start activity
     *
     * @param activity the calling activity
     */
    public static void start(Activity activity, ArrayList<String> vidList, int trackId, boolean isSingleScan) {
        Intent intent = new Intent(activity, BatchScanTracingVidActivity.class);
        // `vidList` must be non-null. An empty list is left out, so `onCreate` sees no extra and
        // the fragment keeps its own empty list.
        if (!vidList.isEmpty()) {
            intent.putStringArrayListExtra("vidList", vidList);
        }
        intent.putExtra("isSingleScan", isSingleScan);
        intent.putExtra("track_id",trackId);

        activity.startActivity(intent);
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

        // Single-scan mode is the default when the extra is absent.
        boolean isSingleScan = intent.getBooleanExtra("isSingleScan",true);

        // -1 stands for "no track id", so the fragment always receives a `track_id` argument.
        int trackId = -1;
        if (intent.hasExtra("track_id")) {
            trackId = intent.getIntExtra("track_id",-1);
        }

        BatchScanTracingVidFragment fragment = BatchScanTracingVidFragment.newInstance();

        Bundle bundle = new Bundle();
        bundle.putInt("layout_id", R.layout.fragment_scan_batch);

        // The list is forwarded only when it has entries, which mirrors the check in `start`.
        if (vidList != null && !vidList.isEmpty()) {
            bundle.putStringArrayList("vidList", vidList);
        }

        bundle.putBoolean("isSingleScan", isSingleScan);
        bundle.putInt("track_id",trackId);

        fragment.setArguments(bundle);

        // `replace` rather than `add`, so any fragment already in the container is swapped out
        // instead of a second one stacking on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, fragment).commit();


    }

}
