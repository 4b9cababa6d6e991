/*
 * Detects the handheld model from manufacturer and brand strings, and adjusts a scanner
 * configuration object.
 */
package com.alvalin.vctb.utils.pda;

import com.a.a.a.d;
import com.alvalin.vctb.utils.DeviceUtils;

public class DeviceHelper {

    public static void applyScannerDefaults(d config) {
        // A null config is ignored; each of the four writes below runs only when the check before
        // it fails.
        if (config == null) {
            return;
        }
        if (!config.c()) {
            config.b(true);
        }
        if (!config.f()) {
            config.a(true);
        }
        if (config.d() != 2) {
            config.a(2);
        }
        if (config.e() != 3) {
            config.b(3);
        }
    }

    /**
     * A match on either manufacturer or brand, ignoring case, is enough.
     */
    public static boolean isSupoinDevice() {
        return "SUPOIN".equalsIgnoreCase(DeviceUtils.getManufacturer())
                || "SUPOIN".equalsIgnoreCase(DeviceUtils.getBrand());
    }

    public static boolean isAlpsDevice() {
        return "alps".equalsIgnoreCase(DeviceUtils.getManufacturer());
    }
}
