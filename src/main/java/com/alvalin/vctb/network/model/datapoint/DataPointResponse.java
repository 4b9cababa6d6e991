/*
 * Carries one data point instance as the server returns it: the instance uuid and version at the
 * top, and under processDetail the process name and code with its list of data models. The nested
 * model type also has setters for its instance, version, process code, permission and color, so
 * each model can take its parent's values and be handed on alone. Nothing here links the levels;
 * copying those values down is left to the code that reads this answer.
 */
package com.alvalin.vctb.network.model.datapoint;

import java.util.List;

/**
 * A data point instance of a project with its process and data models.
 */
public class DataPointResponse {
    private String instanceUuid;
    private String version;
    /**
     * Null when the answer carries no processDetail object, so getProcessDetail() must be checked
     * before reading the process or its models.
     */
    private ProcessDetailBean processDetail;

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public String getVersion() {
        return version;
    }

    public ProcessDetailBean getProcessDetail() {
        return processDetail;
    }

    /**
     * Static nested, so it can be built without an outer instance, which reflection-based JSON
     * parsing requires; the same holds for DataModelInfosBean.
     */
    public static class ProcessDetailBean {
        private String processName;
        private String processCode;
        /**
         * Kept in the server's order; a missing field leaves it null rather than an empty list.
         */
        private List<DataModelInfosBean> dataModelInfos;

        public String getProcessName() {
            return processName;
        }

        public String getProcessCode() {
            return processCode;
        }

        public List<DataModelInfosBean> getDataModelInfos() {
            return dataModelInfos;
        }

        /**
         * One data model. The server sends its uuid and name; the instance, version, process code,
         * permission and status color are filled in by the app.
         */
        public static class DataModelInfosBean {
            private String modelUuid;
            private String modelName;
            private String instanceUuid;
            private String version;
            private String processCode;
            /**
             * Plain text; a DataPoint built from this model only allows submitting when the value
             * copied over is exactly "OPERATE".
             */
            private String permission;
            private String color;

            public String getModelUuid() {
                return modelUuid;
            }

            public String getModelName() {
                return modelName;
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

            public String getProcessCode() {
                return processCode;
            }

            public void setProcessCode(String processCode) {
                this.processCode = processCode;
            }

            public String getPermission() {
                return permission;
            }

            public void setPermission(String permission) {
                this.permission = permission;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }
        }
    }
}
