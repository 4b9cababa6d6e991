package com.alvalin.vctb.network.model.datapoint.record;

import java.util.List;

/**
 * Answer of the data point record query, newest first.
 */
public class CommonRecordResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One submission: who sent it, when (epoch milliseconds) and the form data as JSON.
     */
    public static class ListBean {
        private String operator;
        private long submitTime;
        private String templateData;

        public String getOperator() {
            return operator;
        }

        public long getSubmitTime() {
            return submitTime;
        }

        public String getTemplateData() {
            return templateData;
        }
    }
}
