package com.alvalin.vctb.business.setting.uhfsetting;

/**
 * The reader power levels offered in the UHF settings, in dBm.
 */
public enum UhfPower {
    DBM20(20), DBM25(25), DBM30(30), DBM33(33);

    private final int power;

    UhfPower(int power) {
        this.power = power;
    }

    public int getPower() {
        return power;
    }
}
