package com.alvalin.vctb.network.model.sku;

import java.util.List;

/**
 * One SKU of the /sku/list answer. Field names are the JSON keys.
 */
public class SkuInfo {
    private String skuName;
    private String skuCode;
    private String skuNumber;
    private String imagePath;
    private List<ExtraInfo> extraInfo;

    public String getSkuName() {
        return skuName;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public String getSkuNumber() {
        return skuNumber;
    }

    public String getImagePath() {
        return imagePath;
    }

    public List<ExtraInfo> getExtraInfo() {
        return extraInfo;
    }

    /**
     * One extra attribute of the SKU; its value is shown as a tag.
     */
    public static class ExtraInfo {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
