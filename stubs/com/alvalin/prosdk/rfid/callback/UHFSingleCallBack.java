/*
 * Stand-in for the maker's chip SDK (com.alvalin.prosdk.rfid.callback), which no registry serves:
 * receives the chip of a single UHF read on the main thread.
 */
package com.alvalin.prosdk.rfid.callback;

import com.alvalin.prosdk.network.bean.VerifyResult;

public interface UHFSingleCallBack {
    void onSuccess(VerifyResult result);
}
