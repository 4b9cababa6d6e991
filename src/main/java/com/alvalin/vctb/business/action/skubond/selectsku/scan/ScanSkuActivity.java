/*
 * Hosts the SKU barcode scanner. start launches the activity, and onCreate inflates the camera
 * layout and places a ScanSkuBarcodeFragment into the container frame, telling the fragment which
 * scan layout to use.
 */
package com.alvalin.vctb.business.action.skubond.selectsku.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;

public class ScanSkuActivity extends NfcNotHandledActivity
{

    public static void start(Context context)
    {
        Intent intent = new Intent(context, ScanSkuActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);

        // The scan layout reaches the fragment through the layout_id argument. It is set before
        // the fragment is added.
        ScanSkuBarcodeFragment scanBarcodeFragment = ScanSkuBarcodeFragment.newInstance();
        Bundle b = new Bundle();
        b.putInt("layout_id", R.layout.fragment_scan_sku_code);
        scanBarcodeFragment.setArguments(b);

        // replace removes any fragment already in fl_zxing_container, so a recreated activity
        // still ends up with a single scanner fragment there.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fl_zxing_container, scanBarcodeFragment
        ).commit();
    }

    @Override
    public void initPresenter()
    {

    }
}
