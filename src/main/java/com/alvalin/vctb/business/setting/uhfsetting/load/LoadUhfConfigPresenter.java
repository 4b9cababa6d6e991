/*
 * Fetches the stored UHF config from UserInfo as a task run by Tasks.execute and passes it to the
 * view; if the task reports an error, the view gets null instead.
 */
package com.alvalin.vctb.business.setting.uhfsetting.load;

import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.utils.Tasks;

public class LoadUhfConfigPresenter extends BasePresenter<LoadUhfConfigView, LoadUhfConfigPresenter> {

    public void loadConfig() {
        // The view is read once into a local before the task starts, so both callbacks report to
        // this same view instance.
        LoadUhfConfigView view = getView(LoadUhfConfigPresenter.class);
        Tasks.execute(new Tasks.Task() {
            @Override
            public Object map(Object input) {
                // The task input is ignored; the config always comes from UserInfo.
                return fetchUhfConfig(input);
            }

            @Override
            public void onSuccess(Object object) {
                deliverConfig((UHFConfig)object);
            }

            public UHFConfig fetchUhfConfig(Object input) {
               return UserInfo.getUHFConfig();
            }

            public void deliverConfig(UHFConfig config) {
                view.showConfig(config);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // After the base error handling runs, null tells the view the load failed, as the
                // @Nullable parameter of showConfig allows.
                view.showConfig(null);
            }

        }, "");
    }
}
