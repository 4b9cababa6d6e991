/*
 * Callbacks that DataPointDetailPresenter drives: showDetail on success, and showError for missing
 * bean fields or failed requests.
 */
package com.alvalin.vctb.business.datapoint.detail;

import com.alvalin.vctb.base.view.BaseView;
import com.alvalin.vctb.network.model.datapoint.DataPointResponse;
import com.alvalin.vctb.network.model.datapoint.detail.DCPDetailResponse;

public interface DataPointDetailView extends BaseView {

    void showDetail(DCPDetailResponse response, DataPointResponse.ProcessDetailBean.DataModelInfosBean bean);


    void showError(String message);

}
