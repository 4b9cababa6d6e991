/*
 * Reads a group ID from a single UHF tag: a button tap starts one SDK read, and a successful read
 * hands the VID to the NFC group-ID presenter, which reports back through showScanSuccess,
 * showError or resetScanState. Chip type, power and alarm come from the UHF config presenter via
 * showConfig, which runs on the first resume and again on each UhfCheckEvent, and they are applied
 * to the SDK before every read. The scanning flag is shared by the read callback and those three
 * result methods: it is set when a fetch starts and cleared by each of them. A success posts a
 * ProductScannedEvent and finishes the activity.
 */
package com.alvalin.vctb.business.action.group.readgroupid.uhf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.prosdk.rfid.callback.UHFSingleCallBack;
import com.alvalin.prosdk.rfid.type.UHFChipType;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.group.readgroupid.nfc.NfcGroupIdView;
import com.alvalin.vctb.business.action.group.readgroupid.nfc.ReadGroupIdByNfcPresenter;
import com.alvalin.vctb.business.action.group.readgroupid.nfc.event.ProductScannedEvent;
import com.alvalin.vctb.business.setting.uhfsetting.UhfChipModel;
import com.alvalin.vctb.business.setting.uhfsetting.UhfPower;
import com.alvalin.vctb.business.setting.uhfsetting.UHFSettingActivity;
import com.alvalin.vctb.business.setting.uhfsetting.UhfConfigStore;
import com.alvalin.vctb.business.setting.uhfsetting.event.UhfCheckEvent;
import com.alvalin.vctb.business.setting.uhfsetting.load.LoadUhfConfigPresenter;
import com.alvalin.vctb.business.setting.uhfsetting.load.LoadUhfConfigView;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.utils.device.PreferenceUtils;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.dialogfragment.CameraConfigDialog;
import com.alvalin.vctb.view.dialog.dialogfragment.CameraConfigDialog.CameraConfigCallback;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadGroupIdByUHFActivity extends NfcNotHandledActivity implements NfcGroupIdView,
        LoadUhfConfigView {
    @BindView(R.id.open_uhf_button)
    Button openUhfButton;

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;


    // 正在扫描
    private boolean scanning;

    /**
     * Makes onResume load the config only once; later reloads come only from UhfCheckEvent.
     */
    private boolean firstResume = true;

    /**
     * These defaults hold until showConfig sets them: the MR6P chip, the DBM30 power and the alarm
     * off.
     */
    private UhfChipModel chipType = UhfChipModel.MR6P;
    private int power = UhfPower.DBM30.getPower();
    private boolean alarmEnabled;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ReadGroupIdByUHFActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        MultiPresenter<ReadGroupIdByUHFActivity> multiPresenter = new MultiPresenter<>();
        multiPresenter.addPresenter(new ReadGroupIdByNfcPresenter());
        multiPresenter.addPresenter(new LoadUhfConfigPresenter());
        presenter = multiPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_by_uhf);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so UhfCheckEvent is received for the
        // whole lifetime of the activity.
        EventBus.getDefault().register(this);
        setupAppBar();
        setupListeners();
    }

    private void setupAppBar() {
        String uhf = getString(R.string.uhf_rfid);
        String title = getString(R.string.read_collection_id_with_function, uhf);
        appBarLayout.setTitle(this, title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            refreshUhfState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckIsUHFEvent(UhfCheckEvent event) {
        refreshUhfState();
    }

    private void setupListeners() {
        appBarLayout.setBtnOnClickListener(new AlvaLinBarLayout.RightIconClickListener() {
            @Override
            public void onRightIconClick() {
                UHFSettingActivity.start(ReadGroupIdByUHFActivity.this);
            }
        });

        // throttleFirst passes the first tap and ignores further taps for one second, so quick
        // repeated taps do not start overlapping reads.
        com.jakewharton.rxbinding2.view.RxView.clicks(openUhfButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        readUhfTag();
                    }
                });
    }

    private void readUhfTag() {
        showLoading(getString(R.string.nfc_verifying));
        // Power and alarm are pushed to the SDK on every read, so values changed by a later
        // showConfig take effect on the next tap.
        AlvaLinUHFSDK.setPower(power);
        AlvaLinUHFSDK.setAlarm(alarmEnabled);
        UHFChipType type;
        // Only EM4124 and M4QT map to their own SDK types; MR6P and any other model fall through
        // to UHF_CHIP_MR6P.
        switch (chipType) {
            case EM4124:
                type = UHFChipType.UHF_CHIP_EM4124;
                break;
            case M4QT:
                type = UHFChipType.UHF_CHIP_M4QT;
                break;
            case MR6P:
            default:
                type = UHFChipType.UHF_CHIP_MR6P;
        }

        AlvaLinUHFSDK.readSingleTag(type, new UHFSingleCallBack() {
            @Override
            public void onSuccess(VerifyResult verifyResult) {
                // The read is stopped on every callback, before the result code is checked.
                AlvaLinUHFSDK.stopRead();
                int code = verifyResult.getCode();
                String vid = verifyResult.getVid();
                // Only code 1 leads to a fetch; any other code is shown as a toast from
                // ErrorStrings, and the scanning flag is left unchanged.
                if (code == 1) {
                    // Repeat successes while a fetch is pending are dropped; the flag stays set
                    // until one of the result methods clears it.
                    if (scanning) {
                        return;
                    }
                    scanning = true;
                    showLoading(getString(R.string.verifying));
                    getPresenter(ReadGroupIdByNfcPresenter.class).fetchProductInfo(vid);
                } else {
                    String error = ErrorStrings.getErrorMessage(ReadGroupIdByUHFActivity.this, code);
                    ToastUtils.show(ReadGroupIdByUHFActivity.this, error);
                }
            }
        });
    }

    private void refreshUhfState() {
        getPresenter(LoadUhfConfigPresenter.class).loadConfig();
    }

    @Override
    public void showConfig(@Nullable UHFConfig config) {
        // With no config, the frequency preference is checked and the stored chip model is used if
        // one exists, while power and alarm keep their current values.
        if (config == null) {
            checkFrequencyConfig();
            UhfChipModel chipModel = UhfConfigStore.getChipModel();
            if (chipModel != null) {
                chipType = chipModel;
            }
        } else {
            // A config sets all three values at once from its chip type, power and alarm fields.
            chipType = UhfChipModel.getChipType(config.getChipType());
            power = config.getPower();
            alarmEnabled = config.isAlarm();
        }
    }

    private void checkFrequencyConfig() {
        // -1 is the default when no frequency is stored, and any negative value opens the setting
        // prompt.
        int frequency = PreferenceUtils.getInt("uhf_freq", -1);
        if (frequency < 0) {
            showUhfSettingDialog();
        }
    }

    private void showUhfSettingDialog() {
        // Choosing yes opens the UHF settings; choosing no does nothing.
        CameraConfigDialog.showUhfSettingTip(getSupportFragmentManager(), new CameraConfigCallback() {
            @Override
            public void yes() {
                UHFSettingActivity.start(ReadGroupIdByUHFActivity.this);
            }

            @Override
            public void no() {

            }
        });
    }

    @Override
    public void showScanSuccess(CollectionOrProduct product) {
        // The guard is cleared, the product posted and the activity finished only once the tip
        // dismisses.
        showTipsDialog(
                1,
                TipsDialog.TYPE_SUCCESS,
                getString(R.string.scan_success),
                new TipsDialog.DismissCallback() {
                    @Override
                    public void dismissCallback() {
                        scanning = false;
                        EventBus.getDefault().post(new ProductScannedEvent(product));
                        finish();
                    }
                });
    }

    @Override
    public void showError(String errorMessage) {
        // An error only clears the guard when its tip dismisses, leaving the activity open for
        // another read.
        showTipsDialog(
                2,
                TipsDialog.TYPE_FAIL,
                errorMessage,
                new TipsDialog.DismissCallback() {
                    @Override
                    public void dismissCallback() {
                        scanning = false;
                    }
                });
    }

    @Override
    public void resetScanState() {
        // Called on an expired login: clears the guard and goes back to login, as the NFC and PDA
        // readers do.
        scanning = false;
        dismissLoading();
        handleTokenExpire();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
