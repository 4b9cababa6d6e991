package com.alvalin.vctb.network.model.project;

/**
 * Body of listProjects: the BU whose projects to list, paged or not.
 */
public class ProjectRequest {
    private String buId;
    private boolean needPage;

    public void setBuId(String buId) {
        this.buId = buId;
    }

    public void setNeedPage(boolean needPage) {
        this.needPage = needPage;
    }
}
