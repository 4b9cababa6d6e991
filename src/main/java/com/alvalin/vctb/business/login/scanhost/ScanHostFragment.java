package com.alvalin.vctb.business.login.scanhost;

import com.google.a.n;
import com.alvalin.vctb.base.basescan.ScanBarcodeFragment;
import com.alvalin.vctb.business.action.skubond.selectsku.event.SkuCodeEvent;

import org.greenrobot.eventbus.EventBus;

public class ScanHostFragment extends ScanBarcodeFragment {

    public static ScanHostFragment newInstance() {
        ScanHostFragment fragment = new ScanHostFragment();
        return fragment;
    }

    /**
     * The scan result goes out wrapped in a SkuCodeEvent, then finishOnTimeout is called.
     */
    @Override
    public void onScanResult(n result) {
        String hostUrl = result.a();
        EventBus.a().c(new SkuCodeEvent(hostUrl));
        finishOnTimeout();
    }

}
