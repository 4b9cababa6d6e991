/*
 * Opens the camera screen that scans child IDs for a group product. The static start method packs
 * the group product, an optional child list and two flags into intent extras. onCreate reads them
 * back and forwards them under the same keys as arguments to a BatchScanChildIdFragment placed in
 * the camera layout's container. The key strings here must match the ones the fragment reads.
 */
package com.alvalin.vctb.business.action.group.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.network.model.CollectionOrProduct;

import java.util.ArrayList;

public class BatchScanChildIdActivity extends NfcNotHandledActivity {

    @Override
    public void initPresenter() {
    }

    /**
     * The group product is required, the child list may be null, and the two flags choose the
     * group-or-split mode and whether the first accepted scan ends the session.
     */
    public static void start(@NonNull Activity context, @NonNull CollectionOrProduct product, @Nullable ArrayList<CollectionOrProduct> childList, boolean groupOrSplit, boolean isSingleScan) {
        Intent intent = new Intent(context, BatchScanChildIdActivity.class);
        intent.putExtra("group_product", product);
        // A null or empty list is left out of the intent, so no "child_list" key reaches the
        // fragment and it keeps its own empty list.
        if (childList != null && !childList.isEmpty()) {
            intent.putParcelableArrayListExtra("child_list", childList);
        }
        intent.putExtra("group_or_split", groupOrSplit);
        intent.putExtra("isSingleScan", isSingleScan);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        CollectionOrProduct product = null;
        // Defaults apply when the activity is launched without the extras: group-or-split mode and
        // single-scan mode are both true.
        boolean groupOrSplit = true;
        ArrayList<CollectionOrProduct> childList = null;
        Intent arg = getIntent();
        if (arg.hasExtra("group_product")) {
            product = arg.getParcelableExtra("group_product");
        }
        if (arg.hasExtra("child_list")) {
            childList = arg.getParcelableArrayListExtra("child_list");
        }
        if (arg.hasExtra("group_or_split")) {
            groupOrSplit = arg.getBooleanExtra("group_or_split", true);
        }
        boolean isSingleScan = arg.getBooleanExtra("isSingleScan", true);

        BatchScanChildIdFragment scanBatchChildIdFragment = BatchScanChildIdFragment.newInstance();
        Bundle bundle = new Bundle();
        // The layout the fragment should use is passed in its arguments, together with the
        // forwarded extras.
        bundle.putInt("layout_id", R.layout.fragment_scan_batch);
        // Only values that were present are copied, so the fragment sees the same missing keys the
        // intent had.
        if (product != null)
            bundle.putParcelable("group_product", product);
        if (childList != null)
            bundle.putParcelableArrayList("child_list", childList);
        bundle.putBoolean("group_or_split", groupOrSplit);
        bundle.putBoolean("isSingleScan", isSingleScan);
        scanBatchChildIdFragment.setArguments(bundle);
        // replace swaps out any fragment already in the container, for example one restored after
        // the activity was recreated, so only one scanner fragment is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, scanBatchChildIdFragment).commit();
    }
}
