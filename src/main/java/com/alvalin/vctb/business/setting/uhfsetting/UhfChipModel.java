package com.alvalin.vctb.business.setting.uhfsetting;

/**
 * The UHF chip types a reader can read; the UHF settings save one by name.
 */
public enum UhfChipModel {
    MR6P, EM4124, M4QT;

    /**
     * The chip model saved under this name; MR6P for an unknown or missing name.
     */
    public static UhfChipModel getChipType(String name) {
        for (UhfChipModel model : values()) {
            if (model.name().equals(name)) {
                return model;
            }
        }
        return MR6P;
    }
}
