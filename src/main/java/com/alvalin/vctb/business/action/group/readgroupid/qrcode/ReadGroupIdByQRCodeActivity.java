/*
 * Hosts a barcode-scanning fragment that reads a group ID from a QR code, placing it in the camera
 * layout's container when the activity is created.
 */
package com.alvalin.vctb.business.action.group.readgroupid.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;

public class ReadGroupIdByQRCodeActivity extends NfcNotHandledActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ReadGroupIdByQRCodeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);

        ScanGroupIdFragment fragment = ScanGroupIdFragment.newInstance();

        Bundle bd = new Bundle();
        // The fragment's arguments carry the layout resource to inflate under the key layout_id,
        // and they are set before the transaction so they are in place when the fragment is
        // attached.
        bd.putInt("layout_id", R.layout.fragment_scan_qrcode_try_nfc);
        fragment.setArguments(bd);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fl_zxing_container, fragment).commit();
    }
}
