/*
 * Stand-in for the maker's chip SDK (com.alvalin.prosdk.network.bean), which no registry serves:
 * the result of reading a chip: code 1 and the chip's VID when read, code 0 and an empty VID when
 * nothing could be read.
 */
package com.alvalin.prosdk.network.bean;

public class VerifyResult {
    private final int code;
    private final String vid;

    public VerifyResult(int code, String vid) {
        this.code = code;
        this.vid = vid;
    }

    public int getCode() {
        return code;
    }

    public String getVid() {
        return vid;
    }
}
