/*
 * Lets the user pick one SKU and collect chip vids from a UHF RFID reader, then submits those vids
 * with that SKU for bonding. A throttled tap on either scan button goes through toggleScan, which
 * either stops the reader or applies power, alarm and chip type and starts a batch read whose
 * results are merged into scannedVids without duplicates. The chosen SKU arrives as a SkuInfoEvent
 * on the EventBus. Reader settings are loaded on the first onResume and again on each
 * UhfCheckEvent. After each change refreshUi decides which buttons and hints show from the vid
 * count and skuNumber, and the confirm button hands both to the bonding presenter.
 */
package com.alvalin.vctb.business.action.skubond.bond.uhf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.prosdk.rfid.callback.UHFBatchCallBack;
import com.alvalin.prosdk.rfid.type.UHFChipType;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.skubond.bond.nfc.SkuSelectListener;
import com.alvalin.vctb.business.action.skubond.bond.nfc.bond.NfcBondPresenter;
import com.alvalin.vctb.business.action.skubond.bond.nfc.bond.NfcBondView;
import com.alvalin.vctb.business.action.skubond.selectsku.SelectSkuActivity;
import com.alvalin.vctb.business.action.skubond.selectsku.event.SkuInfoEvent;
import com.alvalin.vctb.business.setting.uhfsetting.UHFSettingActivity;
import com.alvalin.vctb.business.setting.uhfsetting.UhfChipModel;
import com.alvalin.vctb.business.setting.uhfsetting.UhfConfigStore;
import com.alvalin.vctb.business.setting.uhfsetting.UhfPower;
import com.alvalin.vctb.business.setting.uhfsetting.event.UhfCheckEvent;
import com.alvalin.vctb.business.setting.uhfsetting.load.LoadUhfConfigPresenter;
import com.alvalin.vctb.business.setting.uhfsetting.load.LoadUhfConfigView;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.sku.SkuInfo;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.utils.VidUtils;
import com.alvalin.vctb.utils.device.PreferenceUtils;
import com.alvalin.vctb.view.adapter.ChipInfoAdapter;
import com.alvalin.vctb.view.adapter.SkuInfoAdapter;
import com.alvalin.vctb.view.adapter.click_listener.OnItemDeleteListener;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.dialogfragment.CameraConfigDialog;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the callbacks that the bonding and config-loading presenters report through, plus the
 * item-delete and SKU-select callbacks.
 */
public class SkuBondByUHFActivity extends NfcNotHandledActivity implements SkuSelectListener, NfcBondView, LoadUhfConfigView, OnItemDeleteListener {

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;
    @BindView(R.id.sku_info_recycler_view)
    RecyclerView mSkuInfoRecyclerView;
    @BindView(R.id.chips_recycler_view)
    RecyclerView mChipsRecyclerView;
    @BindView(R.id.before_scan_tips_text_view)
    TextView beforeScanTipsTextView;
    @BindView(R.id.total_text_view)
    TextView totalTextView;
    @BindView(R.id.select_sku_button)
    Button selectSkuButton;
    @BindView(R.id.scan_code_button)
    Button scanCodeButton;
    @BindView(R.id.select_sku_and_scan_code_layout)
    LinearLayout selectSkuAndScanCodeLayout;
    @BindView(R.id.scan_code_alone_button)
    Button scanCodeAloneButton;
    @BindView(R.id.select_sku_alone_button)
    Button selectSkuAloneButton;
    @BindView(R.id.confirm_bonding_button)
    Button confirmBondingButton;

    /**
     * Built in initChipList over scannedVids; every change to that list here is followed by
     * notifyDataSetChanged so the rows redraw.
     */
    private ChipInfoAdapter chipInfoAdapter;
    /**
     * scan chips data
     */
    private ArrayList<String> scannedVids = new ArrayList<>();
    /**
     * selected sku number
     */
    private String skuNumber = "";
    /**
     * current state of device of rfid
     */
    private boolean scanning = false;
    /**
     * onResume方法第一次运行标记
     */
    private boolean needsConfigLoad = true;
    /**
     * 当前设置的芯片类型
     */
    private UhfChipModel chipModel = UhfChipModel.MR6P;
    /**
     * 当前设置的功率
     */
    private int power = UhfPower.DBM30.getPower();
    /**
     * 是否开启巡标警报
     */
    private boolean alarmEnabled;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SkuBondByUHFActivity.class));
    }

    /**
     * ButterKnife must bind the views before initViews and setupListeners touch them, and the
     * EventBus registration made here is undone in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sku_bond);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        setupListeners();
    }

    /**
     * Both presenters sit in one MultiPresenter, and getPresenter is later called with a class to
     * pick out the one needed, as loadUhfConfig and startBonding do.
     */
    @Override
    public void initPresenter() {
        MultiPresenter presenter = new MultiPresenter();
        presenter.addPresenter(new NfcBondPresenter());
        presenter.addPresenter(new LoadUhfConfigPresenter());
        this.presenter = presenter;
    }

    private void initViews() {
        setupAppBar();
        setupSelectModeLayout();
        beforeScanTipsTextView.setText(R.string.open_uhf_tips);
        updateTotalText();
        initSkuList();
        initChipList();
    }

    private void updateTotalText() {
        // Shows the count against the same 10000 cap that toggleScan checks, e.g. 37 vids passes
        // "37/10000" as the format argument.
        totalTextView.setText(getString(R.string.total_chips_count, scannedVids.size() + "/10000"));
    }

    private void setupAppBar() {
        appBarLayout.setRightButtonVisible(this, true);
        String title = getString(R.string.bond_sku_with_function, getString(R.string.uhf_rfid));
        appBarLayout.setTitle(this, title);
    }

    /**
     * Starting layout: the combined select-and-scan row is shown, the lone select button is hidden
     * and both scan buttons read as start.
     */
    private void setupSelectModeLayout() {
        selectSkuAndScanCodeLayout.setVisibility(View.VISIBLE);
        selectSkuAloneButton.setVisibility(View.GONE);
        setScanning(false);
    }

    private void setupListeners() {
        appBarLayout.setBtnOnClickListener(new AlvaLinBarLayout.RightIconClickListener() {
            @Override
            public void onRightIconClick() {
                UHFSettingActivity.start(SkuBondByUHFActivity.this);
            }
        });
        // throttleFirst passes the first click and drops further clicks for one second, so a quick
        // double tap cannot open two selectors or toggle scanning twice.
        RxView.clicks(selectSkuButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                openSkuSelector();
            }
        });
        RxView.clicks(scanCodeButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                toggleScan();
            }
        });
        RxView.clicks(scanCodeAloneButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                toggleScan();
            }
        });
        // Confirm taps go through onConfirmClick to startBonding, throttled the same way.
        RxView.clicks(confirmBondingButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> SkuBondByUHFActivity.this.onConfirmClick(o));
    }

    private void onConfirmClick(Object o) throws Exception {
        startBonding();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needsConfigLoad limits this load to the first resume; later reloads come from
        // UhfCheckEvent instead.
        if (needsConfigLoad) {
            needsConfigLoad = false;
            loadUhfConfig();
        }
    }

    /**
     * 加载Uhf配置
     */
    private void loadUhfConfig() {
        LoadUhfConfigPresenter presenter = getPresenter(LoadUhfConfigPresenter.class);
        presenter.loadConfig();
    }

    /**
     * With no config, power and alarm keep their current values, the user is prompted when no
     * frequency is saved, and the chip type falls back to the locally stored model if one exists.
     */
    @Override
    public void showConfig(@Nullable UHFConfig uhfConfig) {
        if (uhfConfig == null) {
            ensureFrequencySet();
            UhfChipModel model = UhfConfigStore.getChipModel();
            if (model != null) {
                chipModel = model;
            }
            return;
        }
        // These values reach the reader only when toggleScan next starts a read; a read already
        // running keeps what it was started with.
        chipModel = UhfChipModel.getChipType(uhfConfig.getChipType());
        power = uhfConfig.getPower();
        alarmEnabled = uhfConfig.isAlarm();
    }

    private void ensureFrequencySet() {
        // -1 is returned when "uhf_freq" is absent, so any negative value counts as no frequency
        // chosen yet.
        int frequencyPoint = PreferenceUtils.getInt("uhf_freq", -1);
        if (frequencyPoint < 0) {
            showFrequencyDialog();
        }
    }

    /**
     * 显示频段设置
     */
    private void showFrequencyDialog() {
        // Yes opens the UHF settings screen; no only closes the prompt.
        CameraConfigDialog.showUhfSettingTip(getSupportFragmentManager(), new CameraConfigDialog.CameraConfigCallback() {
            @Override
            public void yes() {
                UHFSettingActivity.start(SkuBondByUHFActivity.this);
            }

            @Override
            public void no() {
            }
        });
    }

    /**
     * 开始或停止扫描
     */
    private void toggleScan() {
        // This cap is checked only when a tap starts scanning; a tap always stops it. Batch results
        // arriving later are not limited by it.
        if (!scanning && scannedVids.size() >= 10000) {
            ToastUtils.show(this, R.string.limit_vid_hint);
            return;
        }
        // When stopping, the scanning state and labels are reset whether or not stopRead reports
        // success.
        if (scanning) {
            if (!AlvaLinUHFSDK.stopRead()) {
                ToastUtils.show(this, R.string.uhf_close_failed);
            }
            setScanning(false);
            return;
        }

        // Power and alarm are sent on every start, so settings loaded since the last scan take
        // effect here.
        AlvaLinUHFSDK.setPower(power);
        AlvaLinUHFSDK.setAlarm(alarmEnabled);
        // MR6P is the default; a chipModel not matched by the cases below keeps it.
        UHFChipType chipType = UHFChipType.UHF_CHIP_MR6P;
        switch (chipModel) {
            case MR6P:
                chipType = UHFChipType.UHF_CHIP_MR6P;
                break;
            case M4QT:
                chipType = UHFChipType.UHF_CHIP_M4QT;
                break;
            case EM4124:
                chipType = UHFChipType.UHF_CHIP_EM4124;
                break;
        }
        // The state flips before the read starts, so a tap while reading is handled as a stop.
        setScanning(true);
        AlvaLinUHFSDK.readBatchTag(chipType, new UHFBatchCallBack() {

            @Override
            public void onSuccess(int code, ArrayList<VerifyResult> results) {
                // Any code other than 1 is treated as an error: its message is shown and the
                // buttons return to the start state.
                if (code != 1) {
                    String error = ErrorStrings.getErrorMessage(SkuBondByUHFActivity.this, code);
                    ToastUtils.show(SkuBondByUHFActivity.this, error);
                    setScanning(false);
                    return;
                }
                // An empty batch leaves the list and the UI untouched.
                if (results.isEmpty()) {
                    return;
                }
                for (VerifyResult verifyResult : results) {

                    String vid = verifyResult.getVid();

                    // A vid is added only when VidUtils.containsVid does not report it already
                    // present.
                    if (!VidUtils.containsVid(scannedVids, vid)) {
                        scannedVids.add(vid);
                    }
                }
                // One refresh per batch, after all of its vids are merged.
                refreshChipList();
            }
        });
    }

    /**
     * Keeps the flag and both scan button labels in step, since both buttons exist in the layout
     * whichever one is visible.
     */
    private void setScanning(boolean scanning) {
        if (!scanning) {
            this.scanning = false;
            scanCodeAloneButton.setText(R.string.uhf_start_uhf_button);
            scanCodeButton.setText(R.string.uhf_start_uhf_button);
        } else {
            this.scanning = true;
            scanCodeAloneButton.setText(R.string.uhf_close_uhf_button);
            scanCodeButton.setText(R.string.uhf_close_uhf_button);
        }
    }

    private void startBonding() {
        // Does nothing without at least one vid and a chosen SKU; refreshUi hides the confirm
        // button in exactly these cases.
        if (scannedVids.isEmpty() || TextUtils.isEmpty(skuNumber)) return;
        showLoading(getString(R.string.bonding));
        getPresenter(NfcBondPresenter.class).bondChips(scannedVids, skuNumber);
    }

    private void initChipList() {
        mChipsRecyclerView.setLayoutManager(new LinearLayoutManager(SkuBondByUHFActivity.this));
        chipInfoAdapter = new ChipInfoAdapter(scannedVids, this);
        mChipsRecyclerView.setAdapter(chipInfoAdapter);
    }

    private void initSkuList() {
        mSkuInfoRecyclerView.setLayoutManager(new LinearLayoutManager(SkuBondByUHFActivity.this));
    }

    @Override
    public void onBondSuccess() {
        // The activity closes only once the success dialog is dismissed.
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.bonding_success), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                SkuBondByUHFActivity.this.finish();
            }
        });
    }

    @Override
    public void showError(String message) {
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, message);
    }


    @Override
    public void onSelectSkuRequested(int position) {
        openSkuSelector();
    }

    /**
     * position indexes scannedVids directly, so it must match the adapter's row order; when the
     * last vid is removed, refreshUi hides the confirm button and shows the pre-scan tip again.
     */
    @Override
    public void onItemDeleteClick(int position) {
        scannedVids.remove(position);
        chipInfoAdapter.notifyDataSetChanged();
        refreshUi();
    }

    private void openSkuSelector() {
        SelectSkuActivity.start(this);
    }

    private void refreshChipList() {
        chipInfoAdapter.notifyDataSetChanged();
        // Scrolls to the last row, where new vids land because add appends them.
        mChipsRecyclerView.scrollToPosition(chipInfoAdapter.getItemCount() - 1);
        refreshUi();
    }

    /**
     * Each chosen SKU replaces the earlier adapter and skuNumber, so only one SKU is held at a
     * time.
     */
    private void onSkuInfoLoaded(SkuInfo skuInfo) {
        skuNumber = skuInfo.getSkuNumber();
        SkuInfoAdapter adapter = new SkuInfoAdapter(skuInfo, SkuBondByUHFActivity.this);
        mSkuInfoRecyclerView.setAdapter(adapter);
        mSkuInfoRecyclerView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        mSkuInfoRecyclerView.setClickable(true);
        // Once a SKU is set the standalone select button is hidden; picking again goes through
        // onSelectSkuRequested.
        selectSkuButton.setVisibility(View.GONE);
        refreshUi();
    }

    /**
     * 刷新整体UI
     */
    private void refreshUi() {
        // Example: 3 vids and no SKU give a hidden confirm button, a hidden tip and "3/10000";
        // once a SKU is set, the combined row is swapped for the lone scan button, and nothing
        // here shows the row again.
        int vidNum = scannedVids.size();
        confirmBondingButton.setVisibility(vidNum != 0 && !TextUtils.isEmpty(skuNumber)
                ? View.VISIBLE : View.GONE);
        beforeScanTipsTextView.setVisibility(vidNum == 0 ? View.VISIBLE : View.GONE);
        updateTotalText();
        if (!TextUtils.isEmpty(skuNumber)) {
            selectSkuAndScanCodeLayout.setVisibility(View.GONE);
            scanCodeAloneButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread, so onSkuInfoLoaded can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSkuInfoEvent(SkuInfoEvent event) {
        onSkuInfoLoaded(event.getSkuInfo());
    }

    /**
     * Reloads the reader settings each time a UhfCheckEvent is posted, whether or not a read is
     * running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckIsUHFEvent(UhfCheckEvent event) {
        loadUhfConfig();
    }

    /**
     * Clears the loading indicator shown by startBonding before handing off to token-expiry
     * handling.
     */
    @Override
    public void onSessionExpired() {
        dismissLoading();
        handleTokenExpire();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A read still running is stopped so the batch callback does not keep feeding a finished
        // activity.
        if (scanning) {
            AlvaLinUHFSDK.stopRead();
        }
    }
}
