/*
 * Holds the UHF reader settings. UserInfo.saveUHFConfig stores the whole object as Gson JSON and
 * getUHFConfig reads it back, so field names are the JSON keys.
 */
package com.alvalin.vctb.network.model.uhf;

/**
 * The UHF reader settings the user saved: chip type, power, frequency and alarm.
 */
public class UHFConfig {
    private String chipType;
    private int power;
    /**
     * Besides the JSON copy, saveUHFConfig also writes this value by itself under "uhf_freq".
     */
    private int freqNumber;
    private boolean alarm;

    public String getChipType() {
        return chipType;
    }

    public void setChipType(String chipType) {
        this.chipType = chipType;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getFreqNumber() {
        return freqNumber;
    }

    public void setFreqNumber(int freqNumber) {
        this.freqNumber = freqNumber;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }
}
