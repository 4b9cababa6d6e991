/*
 * Screen where the user picks one SKU and scans chip QR codes into a vid list, then submits the
 * list to bind it to that SKU. The activity is the view for both presenters held in a
 * MultiPresenter, and it takes SKU and vid-list updates as EventBus events. scannedVids and
 * skuNumber are the shared state: changes go through refreshBondingState, which shows the confirm
 * button only when both are set and swaps the combined select/scan layout for the lone scan button
 * once a SKU is known. Every scan first passes the camera and permission checks, and the scan mode
 * comes from UserInfo.
 */
package com.alvalin.vctb.business.action.skubond.bond.qrcode;

import android.Manifest;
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

import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.skubond.bond.nfc.SkuSelectListener;
import com.alvalin.vctb.business.action.skubond.bond.nfc.bond.NfcBondPresenter;
import com.alvalin.vctb.business.action.skubond.bond.nfc.bond.NfcBondView;
import com.alvalin.vctb.business.action.skubond.bond.nfc.verify.NfcVerifyPresenter;
import com.alvalin.vctb.business.action.skubond.bond.nfc.verify.NfcVerifyView;
import com.alvalin.vctb.business.action.skubond.bond.qrcode.event.VidListEvent;
import com.alvalin.vctb.business.action.skubond.bond.qrcode.scan.BatchScanSKUVidActivity;
import com.alvalin.vctb.business.action.skubond.selectsku.SelectSkuActivity;
import com.alvalin.vctb.business.action.skubond.selectsku.event.SkuInfoEvent;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.sku.SkuInfo;
import com.alvalin.vctb.utils.DeviceUtils;
import com.alvalin.vctb.view.adapter.ChipInfoAdapter;
import com.alvalin.vctb.view.adapter.SkuInfoAdapter;
import com.alvalin.vctb.view.adapter.click_listener.OnItemDeleteListener;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.dialogfragment.CameraConfigDialog;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫码进行sku绑定界面
 */
public class SkuBondByQRActivity extends NfcNotHandledActivity
        implements SkuSelectListener, NfcBondView, NfcVerifyView, OnItemDeleteListener {

    /**
     * Starts the screen with a plain intent and no extras, so the vid list and SKU start empty
     * each time.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SkuBondByQRActivity.class));
    }


    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;

    @BindView(R.id.select_sku_button)
    Button selectSkuButton;

    @BindView(R.id.scan_code_button)
    Button scanCodeButton;

    @BindView(R.id.scan_code_alone_button)
    Button scanCodeAloneButton;

    @BindView(R.id.select_sku_alone_button)
    Button selectSkuAloneButton;

    @BindView(R.id.select_sku_and_scan_code_layout)
    LinearLayout selectSkuAndScanCodeLayout;

    @BindView(R.id.before_scan_tips_text_view)
    TextView beforeScanTipsTextView;

    @BindView(R.id.total_text_view)
    TextView totalTextView;

    @BindView(R.id.chips_recycler_view)
    RecyclerView mChipsRecyclerView;

    @BindView(R.id.confirm_bonding_button)
    Button confirmBondingButton;

    @BindView(R.id.sku_info_recycler_view)
    RecyclerView mSkuInfoRecyclerView;

    /**
     * Created once in setupChipList over scannedVids itself, so changing that list and notifying
     * the adapter is how the chip list redraws.
     */
    private ChipInfoAdapter chipAdapter;

    /**
     * Vids waiting to be bound: replaced wholesale by a VidListEvent, shrunk by delete clicks, and
     * opening the scanner is refused once it holds 10000.
     */
    private ArrayList<String> scannedVids = new ArrayList<>();

    /**
     * Empty until a SkuInfoEvent arrives; while empty, submission does nothing and the confirm
     * button stays hidden.
     */
    private String skuNumber = "";
    private RxPermissions rxPermissions;
    /**
     * Lets onResume read the camera config only on the first resume; later changes come through
     * the config dialog callbacks.
     */
    private boolean isFirstResume = true;
    /**
     * Copied from UserInfo.getCameraConfig in refreshScanButtonText and passed to the scanner;
     * true selects the single-scan button text.
     */
    private boolean singleScanMode = true;

    @Override
    public void initPresenter() {
        // Both presenters sit in one MultiPresenter so getPresenter(NfcBondPresenter.class) can
        // pick the binder, while this activity serves as the view of each.
        MultiPresenter presenter = new MultiPresenter();
        presenter.addPresenter(new NfcBondPresenter());
        presenter.addPresenter(new NfcVerifyPresenter());
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sku_bond);

        // Views must be bound before initViews touches them, and rxPermissions must exist before
        // bindListeners composes it into the scan click streams.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; events arriving in between update the SKU and
        // vid list.
        EventBus.getDefault().register(this);
        rxPermissions = new RxPermissions(this);
        initViews();
        bindListeners();
    }

    private void initViews() {
        updateTotalText();
        showScanOnlyLayout();
        beforeScanTipsTextView.setText(R.string.please_scan_qrcode_bond_sku);
        setupAppBar();
        setupSkuList();
        setupChipList();
    }

    private void updateTotalText() {
        // The count is filled in as "size/10000", e.g. three scanned vids give "3/10000".
        totalTextView.setText(getString(R.string.total_chips_count,
                scannedVids.size() + "/" + 10000));
    }

    /**
     * 显示选择sku与扫码的组合按钮,隐藏单独的选择sku按钮
     */
    private void showScanOnlyLayout() {
        // Start state: the combined select-and-scan layout shows and the lone select button is
        // hidden; refreshBondingState later swaps in the lone scan button.
        selectSkuAndScanCodeLayout.setVisibility(View.VISIBLE);
        selectSkuAloneButton.setVisibility(View.GONE);
    }

    /**
     * 初始化标题栏
     */
    private void setupAppBar() {
        String subTitle = getString(
                R.string.bond_sku_with_function, getString(R.string.camera_function));
        appBarLayout.setTitle(this, subTitle);
    }

    private void bindListeners() {
        appBarLayout.setBtnOnClickListener(new AlvaLinBarLayout.RightIconClickListener() {
            @Override
            public void onRightIconClick() {
                showCameraConfigDialog();
            }
        });

        // throttleFirst drops further taps within one second, so a double tap opens the selector
        // only once.
        RxView.clicks(selectSkuButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                openSkuSelector();
            }
        });

        RxView.clicks(selectSkuAloneButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                openSkuSelector();
            }
        });

        // ensure requests the camera permission on each throttled tap and emits whether it was
        // granted, which onCameraPermission then checks.
        RxView.clicks(scanCodeButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA))
                .subscribe(granted -> onScanCodePermission(granted));


        RxView.clicks(scanCodeAloneButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA))
                .subscribe(granted -> onScanCodeAlonePermission(granted));

        RxView.clicks(confirmBondingButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onConfirmBonding(o));
    }

    private void onScanCodePermission(Boolean granted) throws Exception {
        onCameraPermission(granted);
    }

    private void onScanCodeAlonePermission(Boolean granted) throws Exception {
        onCameraPermission(granted);
    }

    private void onConfirmBonding(Object o) throws Exception {
        submitBonding();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
            refreshScanButtonText();
        }
    }

    /**
     * 更新扫描二维码按钮的显示文案
     */
    private void refreshScanButtonText() {
        // Reads the saved camera config; both scan buttons always show the same text.
        singleScanMode = UserInfo.getCameraConfig();
        String scanButtonText = getString(
                singleScanMode ? R.string.single_scan_button : R.string.multi_scan_button);
        scanCodeAloneButton.setText(scanButtonText);
        scanCodeButton.setText(scanButtonText);
    }

    /**
     * 上传绑定
     */
    private void submitBonding() {
        // Without at least one vid and a non-empty SKU nothing is sent, the same condition
        // refreshBondingState uses to hide the confirm button.
        if (scannedVids.isEmpty() || TextUtils.isEmpty(skuNumber)) {
            return;
        }

        showLoading(getString(R.string.bonding));
        // The live list is passed; the presenter encodes each vid into a new list before sending.
        getPresenter(NfcBondPresenter.class).bondChips(scannedVids, skuNumber);
    }

    /**
     * 初始化芯片列表
     */
    private void setupChipList() {
        mChipsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the live list and this activity as its delete listener, which lands in
        // onItemDeleteClick.
        chipAdapter = new ChipInfoAdapter(scannedVids, this);
        mChipsRecyclerView.setAdapter(chipAdapter);
    }

    /**
     * 设置sku信息展示
     */
    private void setupSkuList() {
        mSkuInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 验证相机权限,如果有权限,则进入芯片扫描界面
     *
     * @param granted 权限是否允许
     */
    private void onCameraPermission(Boolean granted) {
        // Checks run in order: camera hardware, then permission, then the 10000 limit; e.g. with
        // 10000 vids and permission granted, the limit toast shows and the scanner does not open.
        if (!DeviceUtils.hasCamera(this)) {
            ToastUtils.show(this, R.string.not_support_camera);
            return;
        }
        if (!granted) {
            showToast(R.string.camera_permission_denied);
            return;
        }
        if (scannedVids.size() >= 10000) {
            ToastUtils.show(this, R.string.limit_vid_hint);
            return;
        }
        openVidScanner();
    }

    /**
     * 绑定成功展示
     */
    @Override
    public void onBondSuccess() {
        // Dismissing the success dialog finishes the screen, so the bound list and SKU are dropped
        // with it.
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.bonding_success), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                finish();
            }
        });
    }

    /**
     * 错误信息展示
     */
    @Override
    public void showError(String msg) {
        // A failed bind leaves scannedVids and skuNumber as they are, so confirm can be tapped
        // again.
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, msg);
    }

    /**
     * 加入芯片列表
     *
     * @param vid vid
     */
    @Override
    public void onChipAdded(final String vid) {
        // The vid is appended only after the dialog is dismissed, then refreshChips redraws,
        // scrolls to the end and updates the button state; it is appended as given, so a vid that
        // is already listed appears twice.
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.add_success),
                new TipsDialog.DismissCallback() {
                    @Override
                    public void dismissCallback() {
                        scannedVids.add(vid);
                        refreshChips();
                    }
                });
    }

    /**
     * 校验失败
     *
     * @param msg 原因
     */
    @Override
    public void onVerifyError(String msg) {
        // The empty callback means a rejected vid leaves the list unchanged.
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, msg, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {}
        });
    }

    /**
     * 会话过期
     */
    @Override
    public void onSessionExpired() {
        // Hands the re-login path to the inherited handleTokenExpire.
        handleTokenExpire();
    }

    /**
     * 选中sku
     */
    @Override
    public void onSelectSkuRequested(int position) {
        openSkuSelector();
    }

    /**
     * 删除对应位置的芯片
     *
     * @param position 删除位置
     */
    @Override
    public void onItemDeleteClick(int position) {
        // position must be a valid index into scannedVids or remove throws; the whole list is then
        // redrawn and the count and buttons refreshed.
        scannedVids.remove(position);
        chipAdapter.notifyDataSetChanged();
        refreshBondingState();
    }

    /**
     * 进入sku选择界面
     */
    private void openSkuSelector() {
        SelectSkuActivity.start(this);
    }

    private void refreshChips() {
        chipAdapter.notifyDataSetChanged();
        // Scrolls to the last row so the newest vid is in view.
        mChipsRecyclerView.scrollToPosition(chipAdapter.getItemCount() - 1);
        refreshBondingState();
    }

    /**
     * 扫码具体vid
     */
    private void openVidScanner() {
        // The scanner receives the current list and the scan mode.
        BatchScanSKUVidActivity.start(this, scannedVids, singleScanMode);
    }

    /**
     * 更新vid列表
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetVidListEvent(VidListEvent event) {
        ArrayList<String> vidList = event.getVidList();
        // Clears and refills instead of reassigning, because the adapter holds this same list
        // object; a new list in the field would leave the adapter showing the old one.
        scannedVids.clear();
        scannedVids.addAll(vidList);
        refreshChips();
    }

    /**
     * 更新sku值
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSkuInfoEvent(SkuInfoEvent event) {
        showSkuInfo(event.getSkuInfo());
    }

    /**
     * 展示sku信息
     *
     * @param skuInfo sku信息
     */
    private void showSkuInfo(SkuInfo skuInfo) {
        // A new adapter per event shows the latest SKU and gets this activity as a listener; both
        // select buttons then hide, leaving the SKU rows as the only way back to the selector
        // through onSelectSkuRequested.
        skuNumber = skuInfo.getSkuNumber();
        SkuInfoAdapter adapter = new SkuInfoAdapter(skuInfo, this);
        mSkuInfoRecyclerView.setAdapter(adapter);
        mSkuInfoRecyclerView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        mSkuInfoRecyclerView.setClickable(true);
        selectSkuButton.setVisibility(View.GONE);
        selectSkuAloneButton.setVisibility(View.GONE);
        refreshBondingState();
    }

    /**
     * 更新sku上传按钮
     */
    private void refreshBondingState() {
        int size = scannedVids.size();
        // Confirm shows only with at least one vid and a non-empty SKU, e.g. two vids and no SKU
        // keep it hidden; the tip text shows only while the list is empty.
        confirmBondingButton.setVisibility(size == 0 ||
                TextUtils.isEmpty(skuNumber) ? View.GONE : View.VISIBLE);
        beforeScanTipsTextView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        updateTotalText();
        // Once a SKU is set the swap is one-way: nothing after initViews shows the combined layout
        // again.
        if (!TextUtils.isEmpty(skuNumber)) {
            selectSkuAndScanCodeLayout.setVisibility(View.GONE);
            scanCodeAloneButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 相机拍摄配置
     */
    private void showCameraConfigDialog() {
        // Either answer stores the choice and reruns refreshScanButtonText, updating
        // singleScanMode so the next scan uses the new mode.
        CameraConfigDialog.showCameraConfig(getSupportFragmentManager(), new CameraConfigDialog.CameraConfigCallback() {
            @Override
            public void yes() {
                UserInfo.saveCameraConfig(true);
                refreshScanButtonText();
            }

            @Override
            public void no() {
                UserInfo.saveCameraConfig(false);
                refreshScanButtonText();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding and calling this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
