package com.alvalin.vctb.network.model.datapoint.detail;

import java.util.List;

/**
 * A data model's form template and its texts. The template and the language texts stay plain JSON
 * objects (Gson maps), as the app edits and re-serialises them.
 */
public class DCPDetailResponse {
    private ModelDetailBean modelDetail;
    private List<String> supportLanguages;
    private Object languageDetail;

    public ModelDetailBean getModelDetail() {
        return modelDetail;
    }

    public List<String> getSupportLanguages() {
        return supportLanguages;
    }

    public Object getLanguageDetail() {
        return languageDetail;
    }

    public static class ModelDetailBean {
        private Object model;

        public Object getModel() {
            return model;
        }
    }
}
