package com.alvalin.vctb.network.model.datapoint;

import java.util.List;

/**
 * Body of the sku bind pre-check: a project and the vids to bind.
 */
public class BindSkuPreCheckRequest {
    private String projectId;
    private List<String> vidList;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setVidList(List<String> vidList) {
        this.vidList = vidList;
    }
}
