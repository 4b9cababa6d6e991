/*
 * Produces a keyed HMAC-SHA256 digest as text. Both the data and the key are UTF-8 encoded, and
 * the 32-byte result becomes 64 lower-case hex characters.
 */
package com.alvalin.vctb.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request text for a header: HMAC-SHA256 with the given key, as lower-case hex.
 */
public class RequestSigner {
    private static final String ALGORITHM = "HmacSHA256";

    public static String sign(String data, String key) throws Exception {
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // SHA-256 gives 32 bytes, so the builder is sized for 64 characters.
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The mask turns a signed byte such as -1 into 255, which prints as "ff" rather than a
            // negative number.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
