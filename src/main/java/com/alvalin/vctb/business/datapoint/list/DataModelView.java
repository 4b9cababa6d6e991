/*
 * Callbacks for DataModelPresenter: showDcps ends the startLogin chain, showModelInfos ends
 * loadDataPoints, and showModelError reports failures from either.
 */
package com.alvalin.vctb.business.datapoint.list;

import com.alvalin.vctb.base.view.BaseView;
import com.alvalin.vctb.network.model.datapoint.DataPointResponse;
import com.alvalin.vctb.network.model.vtrust.DcpsResponse;

import java.util.List;

public interface DataModelView extends BaseView {

    void showModelInfos(List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> list);

    void showDcps(List<DcpsResponse> list);

    void showModelError(String msg);
}
