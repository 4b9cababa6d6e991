package com.alvalin.vctb.business.setting.uhfsetting;

import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.uhf.UHFConfig;

/**
 * Reads the UHF settings the user saved.
 */
public class UhfConfigStore {

    /**
     * The saved chip model, or null when no UHF settings were saved.
     */
    public static UhfChipModel getChipModel() {
        UHFConfig config = UserInfo.getUHFConfig();
        return config == null ? null : UhfChipModel.getChipType(config.getChipType());
    }
}
