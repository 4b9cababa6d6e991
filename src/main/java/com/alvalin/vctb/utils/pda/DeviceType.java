/*
 * Enumerates the supported device kinds, each with a numeric id, a name string used as the stored
 * key, string resource ids for display, and a visibility flag. getDeviceList feeds a picker with
 * the visible kinds, and getDeviceType maps a stored name back to a constant, defaulting to PHONE.
 */
package com.alvalin.vctb.utils.pda;

import android.text.TextUtils;

import com.alvalin.dnv.vetrust.R;

import java.util.ArrayList;
import java.util.List;

public enum DeviceType {

    PHONE(0, "PHONE", R.string.device_phone_name, R.string.device_phone_description, true),
    C4050(1, "C4050", R.string.device_c4050_name, R.string.device_c4050_description, true),
    SUPOIN(2, "SUPOIN", R.string.device_SUPOIN_name, R.string.device_supoin_description, true),
    ScanSKU(3, "ScanSKU", R.string.device_ScanSKU_name, R.string.device_scansku_description, true),
    C70(4, "C70", R.string.device_c70_name, R.string.device_c70_description, true),
    DEFAULT(5, "Others", R.string.device_others_name, R.string.device_other_description, true);

    private int id;
    private String deviceName;
    private int deviceNameRes;
    private int description;
    private boolean visible;

    DeviceType(int id, String deviceName, int deviceNameRes, int description, boolean visible) {
        this.id = id;
        this.deviceName = deviceName;
        this.deviceNameRes = deviceNameRes;
        this.description = description;
        this.visible = visible;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Enum constants are single shared instances, so these setters change the value for every user
     * of the constant for the rest of the process, including what getDeviceType matches.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDescription() {
        return description;
    }

    public void setDescription(int description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Keeps declaration order; with every constant currently visible, it returns all six.
     */
    public static List<DeviceType> getDeviceList() {
        ArrayList<DeviceType> list = new ArrayList<>();
        for (DeviceType value : values()) {
            if (value.isVisible()) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Matching is exact and case-sensitive on the name string, not the display resource: "Others"
     * returns DEFAULT, while "others", null, empty or unknown names all return PHONE.
     */
    public static DeviceType getDeviceType(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return PHONE;
        }
        for (DeviceType value : values()) {
            if (TextUtils.equals(deviceType, value.getDeviceName())) {
                return value;
            }
        }
        return PHONE;
    }

    public int getDeviceNameRes() {
        return deviceNameRes;
    }

    public void setDeviceNameRes(int deviceNameRes) {
        this.deviceNameRes = deviceNameRes;
    }
}
