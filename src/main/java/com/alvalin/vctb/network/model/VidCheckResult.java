package com.alvalin.vctb.network.model;

/**
 * One failed vid of a BatchChips answer with its business error code.
 */
public class VidCheckResult {
    private String vid;
    private int error_code;

    public String getVid() {
        return vid;
    }

    public int getError_code() {
        return error_code;
    }
}
