/*
 * Builds a UHFConfig from the chosen chip type, power, frequency number and alarm flag, and stores
 * it through UserInfo inside a Tasks job. The view gets true when the task succeeds and false when
 * it reports an error.
 */
package com.alvalin.vctb.business.setting.uhfsetting.save;

import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.utils.Tasks;

public class SaveUhfConfigPresenter extends BasePresenter<SaveUhfConfigView, SaveUhfConfigPresenter> {

    public void saveConfig(String chipType, int power, int freqNumber, boolean isAlarm) {
        SaveUhfConfigView view = getView(SaveUhfConfigPresenter.class);
        // The config is filled on the caller's thread and passed as the task input, which map
        // casts back to UHFConfig.
        UHFConfig config = new UHFConfig();
        config.setChipType(chipType);
        config.setPower(power);
        config.setFreqNumber(freqNumber);
        config.setAlarm(isAlarm);

        Tasks.execute(new Tasks.Task() {
            @Override
            public Object map(Object input) {
                return persistConfig((UHFConfig) input);
            }

            public Object persistConfig(UHFConfig config) {
                UserInfo.saveUHFConfig(config);
                // onSuccess ignores this return value and only reports success.
                return "";
            }

            @Override
            public void onSuccess(Object object) {
                view.onSaveResult(true);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                view.onSaveResult(false);
            }

        }, config);
    }
}
