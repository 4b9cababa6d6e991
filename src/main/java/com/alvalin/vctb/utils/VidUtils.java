package com.alvalin.vctb.utils;

import java.util.List;
import java.util.Locale;

/**
 * VID text helpers: the VID inside scanned text, the form the server receives, and the duplicate
 * test. VIDs compare without regard to case.
 */
public class VidUtils {

    /**
     * The text after the last '/', trimmed, so a QR link ".../ABC123" gives "ABC123" and text
     * without '/' is used whole. Text ending in '/' gives "".
     */
    public static String extractVid(String text) {
        return text.substring(text.lastIndexOf('/') + 1).trim();
    }

    /**
     * The form every request carries: trimmed and upper case. Applying it again changes nothing.
     */
    public static String encode(String vid) {
        return vid.trim().toUpperCase(Locale.ROOT);
    }

    /** Whether the list already holds the VID, ignoring case. */
    public static boolean containsVid(List<String> vids, String vid) {
        for (String item : vids) {
            if (item.equalsIgnoreCase(vid)) {
                return true;
            }
        }
        return false;
    }
}
