/*
 * Callback through which a SKU row asks its host to open SKU selection.
 */
package com.alvalin.vctb.business.action.skubond.bond.nfc;

public interface SkuSelectListener {
    void onSelectSkuRequested(int position);
}
