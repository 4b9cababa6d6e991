package com.alvalin.vctb.business.action.skubond.bond.nfc.verify;

import com.alvalin.tools.base.mvp.BaseView;

/**
 * Messages arrive localized. onChipAdded receives the unencoded vid that was checked.
 */
public interface NfcVerifyView extends BaseView {
    /**
     * 成功添加芯片
     *
     * @param vid vid
     */
    void onChipAdded(String vid);

    /**
     * 校验失败
     *
     * @param msg 原因
     */
    void onVerifyError(String msg);

    /**
     * 会话过期
     */
    void onSessionExpired();
}
