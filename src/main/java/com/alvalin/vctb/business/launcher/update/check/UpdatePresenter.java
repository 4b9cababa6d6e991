/*
 * Sends the app id, secret and current version from EnvConfig to the version check, and turns the
 * answer, or the failure, into exactly one of the view's four calls.
 */
package com.alvalin.vctb.business.launcher.update.check;

import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.network.model.update.CheckVersion;
import com.alvalin.vctb.network.model.update.CheckVersionResult;

/**
 * Asks the version service whether a newer version exists, and whether it must be installed.
 */
public class UpdatePresenter extends BasePresenter<UpdateView, UpdatePresenter> {

    public void checkVersion() {
        // The view is fetched once, when the check starts, and both callbacks use that same
        // reference.
        UpdateView view = getView(UpdatePresenter.class);
        CheckVersion request = new CheckVersion(EnvConfig.getAppId(), EnvConfig.getAppSecret(), EnvConfig.getVersion());
        ApiRequests.checkVersion(request, new HttpCallback<HttpResult<CheckVersionResult>>() {
            @Override
            public void onSuccess(HttpResult<CheckVersionResult> response) {
                CheckVersionResult result = response.getData();
                // No update takes precedence: the must-update flag is checked only when an update
                // exists.
                if (!result.isHasUpdate()) {
                    view.showAlreadyLatest();
                } else if (result.isMustUpdate()) {
                    view.showMustUpdate(result);
                } else {
                    view.showOptionalUpdate(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any failure, whether HTTP or other, reaches the view only as its message text.
                view.showServerError(e.getMessage());
            }
        }, view.getLifecycleProvider());
    }
}
