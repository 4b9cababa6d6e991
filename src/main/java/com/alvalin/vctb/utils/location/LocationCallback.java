package com.alvalin.vctb.utils.location;

import com.alvalin.vctb.network.model.location.WorkLocation;

/**
 * Receives one location fix on the main thread; null when no fix could be had.
 */
public interface LocationCallback {
    void onLocateResult(WorkLocation location);
}
