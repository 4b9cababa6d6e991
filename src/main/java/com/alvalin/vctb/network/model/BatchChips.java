package com.alvalin.vctb.network.model;

import java.util.ArrayList;

/**
 * Result of a vid check, bind or upload: the vids that passed and the ones that failed.
 */
public class BatchChips {
    private ArrayList<String> success;
    private ArrayList<VidCheckResult> failed;

    public ArrayList<String> getSuccess() {
        return success;
    }

    public ArrayList<VidCheckResult> getFailed() {
        return failed;
    }
}
