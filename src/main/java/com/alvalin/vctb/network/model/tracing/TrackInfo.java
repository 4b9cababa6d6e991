package com.alvalin.vctb.network.model.tracing;

/**
 * A tracing operation the user can pick; an OUT operation also needs a target organization.
 */
public class TrackInfo {
    public static final String OUT = "OUT";

    private int track_id;
    private String track_operation;
    private String track_type;

    public int getTrack_id() {
        return track_id;
    }

    public String getTrack_operation() {
        return track_operation;
    }

    public String getTrack_type() {
        return track_type;
    }
}
