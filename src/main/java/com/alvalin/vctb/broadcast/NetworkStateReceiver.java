package com.alvalin.vctb.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.utils.DeviceUtils;

/**
 * Registered by the home screens for connectivity changes: says so when the network is gone.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DeviceUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, R.string.no_network_hint);
        }
    }
}
