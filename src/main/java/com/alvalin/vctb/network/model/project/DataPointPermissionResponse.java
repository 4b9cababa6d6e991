package com.alvalin.vctb.network.model.project;

/**
 * The user's permission on one data model of a project.
 */
public class DataPointPermissionResponse {
    private String dataModelId;
    private String permission;

    public String getDataModelId() {
        return dataModelId;
    }

    public String getPermission() {
        return permission;
    }
}
