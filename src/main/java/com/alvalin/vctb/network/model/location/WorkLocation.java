package com.alvalin.vctb.network.model.location;

/**
 * Where the operator was when an action was recorded: "latitude,longitude", empty when no fix
 * was used.
 */
public class WorkLocation {
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
