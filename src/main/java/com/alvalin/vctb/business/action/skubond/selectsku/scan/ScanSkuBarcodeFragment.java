/*
 * Turns a decoded barcode into a SkuCodeEvent on the default EventBus, so any subscribed screen
 * receives the code, and then asks the base scanner to finish on its timeout.
 */
package com.alvalin.vctb.business.action.skubond.selectsku.scan;

import com.google.zxing.Result;
import com.alvalin.vctb.base.basescan.ScanBarcodeFragment;
import com.alvalin.vctb.business.action.skubond.selectsku.event.SkuCodeEvent;

import org.greenrobot.eventbus.EventBus;

public class ScanSkuBarcodeFragment extends ScanBarcodeFragment
{

    public static ScanSkuBarcodeFragment newInstance()
    {
        return new ScanSkuBarcodeFragment();
    }

    @Override
    public void onScanResult(Result result)
    {
        final String code = result.getText();
        EventBus.getDefault().post(new SkuCodeEvent(code));
        finishOnTimeout();
    }
}
