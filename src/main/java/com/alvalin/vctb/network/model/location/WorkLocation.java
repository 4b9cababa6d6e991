package com.alvalin.vctb.network.model.location;

/**
 * Where a tracing operation took place, as readable text.
 */
public class WorkLocation {
    private String location;

    public String getLocation() {
        return location;
    }
}
