/*
 * Stand-in for the maker's chip SDK (com.alvalin.prosdk.rfid.callback), which no registry serves:
 * receives the chips of a batch UHF read on the main thread (code 1 = read).
 */
package com.alvalin.prosdk.rfid.callback;

import com.alvalin.prosdk.network.bean.VerifyResult;

import java.util.ArrayList;

public interface UHFBatchCallBack {
    void onSuccess(int code, ArrayList<VerifyResult> result);
}
