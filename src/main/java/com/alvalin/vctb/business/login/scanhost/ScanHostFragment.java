/*
 * Posts the decoded text of each scanned barcode as a SkuCodeEvent on the default EventBus, then
 * calls the base fragment's finishOnTimeout.
 */
package com.alvalin.vctb.business.login.scanhost;

import com.google.zxing.Result;
import com.alvalin.vctb.base.basescan.ScanBarcodeFragment;
import com.alvalin.vctb.business.action.skubond.selectsku.event.SkuCodeEvent;

import org.greenrobot.eventbus.EventBus;

public class ScanHostFragment extends ScanBarcodeFragment {

    public static ScanHostFragment newInstance() {
        ScanHostFragment fragment = new ScanHostFragment();
        return fragment;
    }

    @Override
    public void onScanResult(Result result) {
        String hostUrl = result.getText();
        // Every subscriber registered for SkuCodeEvent receives the scanned text.
        EventBus.getDefault().post(new SkuCodeEvent(hostUrl));
        finishOnTimeout();
    }

}
