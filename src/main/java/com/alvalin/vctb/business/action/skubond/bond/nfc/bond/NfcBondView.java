/*
 * Callbacks the bind presenter uses to report success, an error message or an expired session.
 */
package com.alvalin.vctb.business.action.skubond.bond.nfc.bond;

import com.alvalin.tools.base.mvp.BaseView;

public interface NfcBondView extends BaseView {

    void showError(String msg);

    void onBondSuccess();

    /**
     * 会话过期,需要重新登陆
     */
    void onSessionExpired();
}
