/*
 * Screen contract for a loaded UHF config, which is null when loading failed.
 */
package com.alvalin.vctb.business.setting.uhfsetting.load;

import androidx.annotation.Nullable;

import com.alvalin.tools.base.mvp.BaseView;
import com.alvalin.vctb.network.model.uhf.UHFConfig;

public interface LoadUhfConfigView extends BaseView {
    void showConfig(@Nullable UHFConfig config);
}
