package com.alvalin.vctb.business.main.presenter;

import com.alvalin.vctb.base.view.BaseView;
import com.alvalin.vctb.network.model.bu.BuResponse;

import java.util.ArrayList;

/**
 * View of the T4 home screen, which lists the business units.
 */
public interface MainView extends BaseView {

    void showBusinessList(ArrayList<BuResponse> list);

    void showLoadError(String errorInfo);

}
