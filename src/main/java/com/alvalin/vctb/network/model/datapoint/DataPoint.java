/*
 * Maps one data model of a data point instance to the data_point table through OrmLite
 * annotations, and is Serializable so a whole record can be passed between screens. The caller
 * fills the fields through the setters, including the primary key id, and saves the object through
 * a DAO from OrmDBHelper. hasOperatePermission is the one piece of logic: it turns the stored
 * permission text into the yes or no answer that decides whether the form may be submitted.
 */
package com.alvalin.vctb.network.model.datapoint;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One data model of a data point instance with its form template and texts, handed to the form or
 * the records screen; a submitted form is kept locally as a row of this table, keyed by account,
 * instance and time.
 */
@DatabaseTable(tableName = "data_point")
public class DataPoint implements Serializable {
    /** The permission that lets the user fill in and submit the form. */
    public static final String PERMISSION_OPERATE = "OPERATE";

    /**
     * id = true makes this column the primary key, and OrmLite does not generate it, so the caller
     * must set it before saving and two records with the same id refer to the same row. No
     * constructor is declared, so OrmLite builds rows through the implicit no-argument
     * constructor.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String accountId;
    @DatabaseField
    private long time;
    @DatabaseField
    private String datamodelUuid;
    @DatabaseField
    private String projectId;
    @DatabaseField
    private String instanceUuid;
    @DatabaseField
    private String version;
    @DatabaseField
    private String bizDataId;
    /**
     * Template, form data and status are stored whole as text columns, so their content is not
     * queryable field by field in SQL.
     */
    @DatabaseField
    private String template;
    @DatabaseField
    private String templateData;
    @DatabaseField
    private String templateDataStatus;
    @DatabaseField
    private String dataPointName;
    @DatabaseField
    private String permission;
    @DatabaseField
    private String language;

    /**
     * An exact, case-sensitive match: "OPERATE" gives true, while "operate", any other value or a
     * null permission gives false.
     */
    public boolean hasOperatePermission() {
        return PERMISSION_OPERATE.equals(permission);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDatamodelUuid() {
        return datamodelUuid;
    }

    public void setDatamodelUuid(String datamodelUuid) {
        this.datamodelUuid = datamodelUuid;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBizDataId() {
        return bizDataId;
    }

    public void setBizDataId(String bizDataId) {
        this.bizDataId = bizDataId;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }

    public void setTemplateDataStatus(String templateDataStatus) {
        this.templateDataStatus = templateDataStatus;
    }

    public String getDataPointName() {
        return dataPointName;
    }

    public void setDataPointName(String dataPointName) {
        this.dataPointName = dataPointName;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
