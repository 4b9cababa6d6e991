/*
 * The four outcomes of a version check; UpdatePresenter calls one of them for each answer or
 * failure.
 */
package com.alvalin.vctb.business.launcher.update.check;

import com.alvalin.tools.base.mvp.BaseView;
import com.alvalin.vctb.network.model.update.CheckVersionResult;

public interface UpdateView extends BaseView {
    void showMustUpdate(CheckVersionResult result);

    void showOptionalUpdate(CheckVersionResult result);

    void showAlreadyLatest();

    void showServerError(String message);
}
