/*
 * Receives whether saving the UHF config finished without error.
 */
package com.alvalin.vctb.business.setting.uhfsetting.save;

import com.alvalin.tools.base.mvp.BaseView;

public interface SaveUhfConfigView extends BaseView {
    void onSaveResult(boolean success);
}
