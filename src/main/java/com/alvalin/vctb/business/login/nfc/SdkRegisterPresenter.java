/*
 * Registers the NFC SDK with the view's Context and the given ids. It first turns on the SDK's
 * debug mode and supplies a new NfcSignAction for signing requests.
 */
package com.alvalin.vctb.business.login.nfc;

import android.content.Context;

import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.mvp.BaseView;

public class SdkRegisterPresenter extends BasePresenter<BaseView, SdkRegisterPresenter> {

    public void registerSdk(String venusId, String privateAppId) {

        Context context = this.getView(SdkRegisterPresenter.class).getContext();

        AlvaLinNFCSDK.setDebugMode(true);
        AlvaLinNFCSDK.registerSDK(context, venusId, privateAppId, new NfcSignAction());
    }

}
