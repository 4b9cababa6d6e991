/*
 * Contract the group-id presenter reports through: a found collection, an error message to show,
 * or a reset of the scan state.
 */
package com.alvalin.vctb.business.action.group.readgroupid.nfc;

import com.alvalin.tools.base.mvp.BaseView;
import com.alvalin.vctb.network.model.CollectionOrProduct;

public interface NfcGroupIdView extends BaseView {

    void showScanSuccess(CollectionOrProduct collectionOrProduct);

    void showError(String message);

    void resetScanState();
}
