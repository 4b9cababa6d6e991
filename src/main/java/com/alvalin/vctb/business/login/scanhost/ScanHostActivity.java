/*
 * Screen that hosts a ScanHostFragment in the camera layout's container. It hands the fragment its
 * layout id through the arguments under the key layout_id. start opens the screen from any
 * Context.
 */
package com.alvalin.vctb.business.login.scanhost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;

public class ScanHostActivity extends NfcNotHandledActivity{

    public static void start(Context context) {
        Intent intent = new Intent(context, ScanHostActivity.class);
        context.startActivity(intent);
    }

    /**
     * This screen uses no presenter.
     */
    @Override
    public void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);

        ScanHostFragment fragment = ScanHostFragment.newInstance();

        Bundle bundle = new Bundle();
        bundle.putInt("layout_id", R.layout.fragment_scan_qrcode);
        fragment.setArguments(bundle);

        // replace swaps out any fragment already in the container, including one restored after
        // recreation, so only one scanner fragment sits there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, fragment).commit();
    }

}
