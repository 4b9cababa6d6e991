/*
 * Describes one sku as the list query returns it, with read-only getters. SkuInfos carries a page
 * of these together with the total match count.
 */
package com.alvalin.vctb.network.model.sku;

import java.util.List;

/**
 * A sku as listed: names, picture and extra descriptions; skuNumber is what a bind sends.
 */
public class SkuInfo {
    private String skuName;
    private String skuCode;
    private String skuNumber;
    private String imagePath;
    /**
     * Holds the extra descriptions; each entry exposes only its value text. The list may be null
     * when the answer has none.
     */
    private List<ExtraInfoBean> extraInfo;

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

    public List<ExtraInfoBean> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Only value is mapped from each extra entry; any other fields in the JSON are ignored.
     */
    public static class ExtraInfoBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
