package com.alvalin.vctb.network.model.vtrust;

/**
 * Body of the vtrust login: the operator's external token, who asks and for which project.
 */
public class AuthLoginRequest {
    private String token;
    private String login_source;
    private String service_id;
    private String project_uuid;

    public void setToken(String token) {
        this.token = token;
    }

    public void setLogin_source(String login_source) {
        this.login_source = login_source;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setProject_uuid(String project_uuid) {
        this.project_uuid = project_uuid;
    }
}
