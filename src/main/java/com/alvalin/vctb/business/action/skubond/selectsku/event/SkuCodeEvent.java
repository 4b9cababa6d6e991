/*
 * Carries one scanned SKU code string as an event payload, fixed at construction.
 */
package com.alvalin.vctb.business.action.skubond.selectsku.event;

public class SkuCodeEvent {
    private String code;

    public SkuCodeEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
