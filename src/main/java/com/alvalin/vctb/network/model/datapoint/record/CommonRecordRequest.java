package com.alvalin.vctb.network.model.datapoint.record;

/**
 * Body of the data point record query: the submissions of one data model of one instance.
 */
public class CommonRecordRequest {
    private String instanceUuid;
    private String datamodelUuid;

    public CommonRecordRequest(String instanceUuid, String datamodelUuid) {
        this.instanceUuid = instanceUuid;
        this.datamodelUuid = datamodelUuid;
    }
}
