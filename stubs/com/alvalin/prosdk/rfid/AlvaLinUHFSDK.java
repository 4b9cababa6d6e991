/*
 * Stand-in for the maker's UHF reader SDK (com.alvalin.prosdk.rfid), which no registry serves.
 * There is no radio: the chips in range are the EPCs in the static list `epcs`, which a test or
 * the start fills (AlvaLinUHFSDK.epcs.add("E280...")). Each read answers once, on the main
 * thread, with the EPCs listed at that moment: a batch read gives all of them (code 1), a single
 * read the first one (code 1), or code 0 when the list is empty. Registration asks the SignAction
 * to sign a random challenge.
 */
package com.alvalin.prosdk.rfid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvalin.common.register.SignAction;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.rfid.callback.UHFBatchCallBack;
import com.alvalin.prosdk.rfid.callback.UHFSingleCallBack;
import com.alvalin.prosdk.rfid.type.UHFChipType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AlvaLinUHFSDK {
    /** The EPCs of the chips in the reader's range. */
    public static final List<String> epcs = new ArrayList<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean reading;

    /** Asks for the challenge's signature; the stand-in reads chips whatever the answer. */
    public static void registerSDK(Context context, String venusId, String privateAppId, SignAction signAction) {
        signAction.sign(context, UUID.randomUUID().toString(), (signInfo, signerAppid) -> { });
    }

    /** Power and alarm tune the radio, which the stand-in does not have. */
    public static void setPower(int power) {
    }

    public static void setAlarm(boolean alarm) {
    }

    /** Ends a batch read; a batch not yet delivered is dropped. */
    public static boolean stopRead() {
        reading = false;
        return true;
    }

    public static void readBatchTag(UHFChipType chipType, UHFBatchCallBack callBack) {
        reading = true;
        ArrayList<VerifyResult> results = new ArrayList<>();
        for (String epc : epcs) {
            results.add(new VerifyResult(1, epc));
        }
        mainHandler.post(() -> {
            if (reading) {
                callBack.onSuccess(1, results);
            }
        });
    }

    public static void readSingleTag(UHFChipType chipType, UHFSingleCallBack callBack) {
        VerifyResult result = epcs.isEmpty() ? new VerifyResult(0, "") : new VerifyResult(1, epcs.get(0));
        mainHandler.post(() -> callBack.onSuccess(result));
    }
}
