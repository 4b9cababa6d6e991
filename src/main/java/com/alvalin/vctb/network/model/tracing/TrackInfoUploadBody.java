package com.alvalin.vctb.network.model.tracing;

import com.alvalin.vctb.network.model.location.WorkLocation;

import java.util.List;

/**
 * Body of a tracing upload: the operation, the vids, the target organization (-1 for none), where
 * it happened and whether that location was used.
 */
public class TrackInfoUploadBody {
    private int trackId;
    private List<String> vids;
    private int orgId;
    private WorkLocation location;
    private String requestId;
    private boolean usedLocation;

    public TrackInfoUploadBody(int trackId, List<String> vids, int orgId, WorkLocation location,
                               String requestId, boolean usedLocation) {
        this.trackId = trackId;
        this.vids = vids;
        this.orgId = orgId;
        this.location = location;
        this.requestId = requestId;
        this.usedLocation = usedLocation;
    }
}
