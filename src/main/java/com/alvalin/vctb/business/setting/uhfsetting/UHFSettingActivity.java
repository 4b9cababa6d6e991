/*
 * Runs two presenters through one MultiPresenter: the load presenter fills the choices through
 * showConfig, and the save presenter sends them and answers through onSaveResult. The spinners are
 * filled with their items and defaults in onCreate before the load is requested, so a stored
 * configuration overrides those defaults. Each choice maps to a saved value by position: the chip
 * by UhfChipModel constant, the power by UhfPower ordinal, the frequency by its position in the
 * region array.
 */
package com.alvalin.vctb.business.setting.uhfsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.setting.uhfsetting.event.UhfCheckEvent;
import com.alvalin.vctb.business.setting.uhfsetting.load.LoadUhfConfigPresenter;
import com.alvalin.vctb.business.setting.uhfsetting.load.LoadUhfConfigView;
import com.alvalin.vctb.business.setting.uhfsetting.save.SaveUhfConfigPresenter;
import com.alvalin.vctb.business.setting.uhfsetting.save.SaveUhfConfigView;
import com.alvalin.vctb.network.model.uhf.UHFConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * UHF reader settings: chip type, power, frequency region (its position is the saved frequency
 * number) and the alarm. A save posts UhfCheckEvent so that open UHF screens reload them.
 */
public class UHFSettingActivity extends NfcNotHandledActivity implements LoadUhfConfigView, SaveUhfConfigView {
    private Spinner chipTypeSpinner;
    private Spinner powerSpinner;
    private Spinner frequencySpinner;
    private Switch alarmSwitch;

    public static void start(Context context) {
        Intent intent = new Intent(context, UHFSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        // getPresenter(LoadUhfConfigPresenter.class) and
        // getPresenter(SaveUhfConfigPresenter.class) below both depend on these two being added
        // here.
        MultiPresenter<UHFSettingActivity> multiPresenter = new MultiPresenter<>();
        multiPresenter.addPresenter(new LoadUhfConfigPresenter());
        multiPresenter.addPresenter(new SaveUhfConfigPresenter());
        presenter = multiPresenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uhf_setting);
        chipTypeSpinner = findViewById(R.id.chip_type_spinner);
        powerSpinner = findViewById(R.id.power_spinner);
        frequencySpinner = findViewById(R.id.frequency_spinner);
        alarmSwitch = findViewById(R.id.alarm_switch);
        Button saveButton = findViewById(R.id.save_button);

        // The items are the UhfChipModel constants themselves, shown by their toString, so the
        // selected item can be cast back to a constant when saving.
        chipTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, UhfChipModel.values()));
        // Labels are stored at each constant's ordinal, so spinner position i is
        // UhfPower.values()[i], which the save click relies on.
        String[] powers = new String[UhfPower.values().length];
        for (UhfPower power : UhfPower.values()) {
            powers[power.ordinal()] = getString(R.string.uhf_power_dbm, power.getPower());
        }
        powerSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, powers));
        // DBM30 stays selected unless a loaded configuration names a different power.
        powerSpinner.setSelection(UhfPower.DBM30.ordinal());
        // Items come from a string array resource, and the selected position is what gets saved as
        // the frequency number.
        frequencySpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.uhf_frequency_regions,
                android.R.layout.simple_spinner_item));

        // The chip is saved by constant name, the power as its dBm value from getPower, the
        // frequency as the spinner position, and the alarm as the switch state.
        saveButton.setOnClickListener(v -> getPresenter(SaveUhfConfigPresenter.class).saveConfig(
                ((UhfChipModel) chipTypeSpinner.getSelectedItem()).name(),
                UhfPower.values()[powerSpinner.getSelectedItemPosition()].getPower(),
                frequencySpinner.getSelectedItemPosition(),
                alarmSwitch.isChecked()));

        // Requested only after all adapters are set, so the selections made in showConfig have
        // items to point at.
        getPresenter(LoadUhfConfigPresenter.class).loadConfig();
    }

    @Override
    public void showConfig(@Nullable UHFConfig config) {
        // Nothing saved yet: the choices keep their defaults.
        if (config == null) {
            return;
        }
        // This selection by ordinal works because the adapter was built from UhfChipModel.values()
        // in the same order.
        chipTypeSpinner.setSelection(UhfChipModel.getChipType(config.getChipType()).ordinal());
        // A stored power that matches no UhfPower value leaves the current selection unchanged.
        for (UhfPower power : UhfPower.values()) {
            if (power.getPower() == config.getPower()) {
                powerSpinner.setSelection(power.ordinal());
            }
        }
        // The stored number is reused as a position directly, so it only points at the same region
        // while the resource array keeps its order.
        frequencySpinner.setSelection(config.getFreqNumber());
        alarmSwitch.setChecked(config.isAlarm());
    }

    @Override
    public void onSaveResult(boolean success) {
        if (success) {
            // The event is posted before this screen finishes, so open UHF screens can reload the
            // saved settings.
            EventBus.getDefault().post(new UhfCheckEvent());
            ToastUtils.show(this, R.string.uhf_setting_saved);
            finish();
        } else {
            // The screen stays open on failure, so the user can try saving again.
            ToastUtils.show(this, R.string.uhf_setting_save_failed);
        }
    }
}
