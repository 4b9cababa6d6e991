package com.alvalin.vctb.network.model.datapoint;

import java.util.List;

/**
 * Body of setProjectAccess and filterVidsAccess: a project and its vids.
 */
public class CheckVidProjectAccessRequest {
    private String projectId;
    private List<String> vidList;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setVidList(List<String> vidList) {
        this.vidList = vidList;
    }
}
