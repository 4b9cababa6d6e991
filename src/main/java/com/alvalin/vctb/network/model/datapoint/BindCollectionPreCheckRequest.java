package com.alvalin.vctb.network.model.datapoint;

import java.util.List;

/**
 * Body of the collection bind/unbind pre-checks: a project, the collection vid and its child vids.
 */
public class BindCollectionPreCheckRequest {
    private String projectId;
    private List<String> vidList;
    private String bigVid;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setVidList(List<String> vidList) {
        this.vidList = vidList;
    }

    public void setBigVid(String bigVid) {
        this.bigVid = bigVid;
    }
}
