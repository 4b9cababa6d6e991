package com.alvalin.vctb.network.model.tracing;

/**
 * Body of the check of one vid for a tracing operation.
 */
public class TrackVid {
    private String vid;
    private int trackId;

    public TrackVid(String vid, int trackId) {
        this.vid = vid;
        this.trackId = trackId;
    }
}
