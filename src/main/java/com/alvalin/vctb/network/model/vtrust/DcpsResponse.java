package com.alvalin.vctb.network.model.vtrust;

/**
 * The data status of one data point instance ("RED", "GREEN" or none).
 */
public class DcpsResponse {
    private String dcp_instance_uuid;
    private String data_status;

    public String getDcp_instance_uuid() {
        return dcp_instance_uuid;
    }

    public String getData_status() {
        return data_status;
    }
}
