package com.alvalin.vctb.network.model.datapoint;

/**
 * Body of a data point submit: which data model of which instance, and the filled-in form as JSON;
 * OperatorApi sets the business language.
 */
public class DraftRequest {
    private String projectId;
    private String instanceUuid;
    private String datamodelUuid;
    private String version;
    private String bizDataId;
    private String templateData;
    private String bizLanguage;

    public DraftRequest(DataPoint dataPoint, String templateData) {
        this.projectId = dataPoint.getProjectId();
        this.instanceUuid = dataPoint.getInstanceUuid();
        this.datamodelUuid = dataPoint.getDatamodelUuid();
        this.version = dataPoint.getVersion();
        this.bizDataId = dataPoint.getBizDataId();
        this.templateData = templateData;
    }

    public void setBizLanguage(String bizLanguage) {
        this.bizLanguage = bizLanguage;
    }
}
