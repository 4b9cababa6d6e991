/*
 * Collects chip ids (vids) for one chosen collection and then submits them to group them into it
 * or split them from it. The collection arrives as a ProductScannedEvent on the EventBus after the
 * user picks a read method. Child ids come from one of four sources, chosen by groupAction: NFC
 * reads, barcode scans, camera batch scanning that returns a ProductList event, or UHF batch
 * reads. Each NFC or barcode id is first checked by CheckBindPresenter. While that check runs, the
 * processing flag blocks further reads until the result tip is dismissed. Submitting goes through
 * SubmitPresenter, and success returns the user to MainActivity.
 */
package com.alvalin.vctb.business.action.group.main;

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

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.prosdk.rfid.callback.UHFBatchCallBack;
import com.alvalin.prosdk.rfid.type.UHFChipType;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcHandledActivity;
import com.alvalin.vctb.business.action.group.main.adapter.ProductInfoAdapter;
import com.alvalin.vctb.business.action.group.main.bind.CheckBindPresenter;
import com.alvalin.vctb.business.action.group.main.bind.CheckBindView;
import com.alvalin.vctb.business.action.group.main.products.ProductList;
import com.alvalin.vctb.business.action.group.main.submit.SubmitPresenter;
import com.alvalin.vctb.business.action.group.main.submit.SubmitView;
import com.alvalin.vctb.business.action.group.qrcode.BatchScanChildIdActivity;
import com.alvalin.vctb.business.action.group.readgroupid.menu.SelectGroupIdOperationActivity;
import com.alvalin.vctb.business.action.group.readgroupid.nfc.event.ProductScannedEvent;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.business.setting.uhfsetting.UHFSettingActivity;
import com.alvalin.vctb.business.setting.uhfsetting.UhfChipModel;
import com.alvalin.vctb.business.setting.uhfsetting.UhfConfigStore;
import com.alvalin.vctb.business.setting.uhfsetting.UhfPower;
import com.alvalin.vctb.business.setting.uhfsetting.load.LoadUhfConfigPresenter;
import com.alvalin.vctb.business.setting.uhfsetting.load.LoadUhfConfigView;
import com.alvalin.vctb.business.setting.uhfsetting.event.UhfCheckEvent;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.network.model.Product;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.utils.DeviceUtils;
import com.alvalin.vctb.utils.VidUtils;
import com.alvalin.vctb.utils.device.PreferenceUtils;
import com.alvalin.vctb.view.adapter.click_listener.OnItemDeleteListener;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.dialogfragment.CameraConfigDialog;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件描述：关联芯片到一个藏品
 */
public class GroupActivity extends NfcHandledActivity implements CheckBindView, SubmitView, LoadUhfConfigView {
    /**
     * The views below are bound by GroupActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate.
     */
    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;
    @BindView(R.id.start_uhf_button)
    Button startUhfButton;
    @BindView(R.id.read_group_layout)
    LinearLayout readLayout;
    @BindView(R.id.scan_code_button)
    Button scanCodeButton;
    @BindView(R.id.submit)
    Button submitButton;
    @BindView(R.id.chips_recycler_view)
    protected RecyclerView productsRecyclerView;
    @BindView(R.id.total_text_view)
    protected TextView totalTextView;
    @BindView(R.id.group_name_text_view)
    protected TextView collectionNameTextView;
    @BindView(R.id.app_title_text)
    protected TextView appBarTitle;

    @BindView(R.id.before_scan_tips_text_view)
    protected TextView beforeScanTipsTextView;

    /**
     * The adapter holds this same list, so every change must be followed by refreshProductList to
     * reach the screen.
     */
    private ArrayList<CollectionOrProduct> products = new ArrayList<>();
    private ProductInfoAdapter productAdapter;

    /**
     * Set while a bind check or a submit is pending. NFC and barcode input is ignored until a tip
     * dialog's dismiss callback clears it.
     */
    private boolean processing;//正在处理中
    private boolean singleScan = true;// 默认为单个扫描

    /**
     * Stays null until a ProductScannedEvent arrives. Every scan path needs it set first.
     */
    private CollectionOrProduct collection;
    private RxPermissions rxPermissions;

    /**
     * 首次显示页面时加载配置
     */
    private boolean initPending = true;

    @Override
    public void initPresenter() {
        // The three presenters are combined into one, and each is later fetched by its class
        // through getPresenter.
        MultiPresenter presenter = new MultiPresenter();
        presenter.addPresenter(new CheckBindPresenter());
        presenter.addPresenter(new SubmitPresenter());
        presenter.addPresenter(new LoadUhfConfigPresenter());
        this.presenter = presenter;
    }

    /**
     * The two extras are read back in restoreState when there is no saved state.
     */
    public static void start(Context context, boolean groupOrSplit, int groupAction) {
        Intent starter = new Intent(context, GroupActivity.class);
        starter.putExtra("group_or_split", groupOrSplit);
        starter.putExtra("group_action", groupAction);
        context.startActivity(starter);
    }

    private boolean groupOrSplit;// 默认是绑定
    private int groupAction;
    // 1-NFC,2-RFID,0-CAMERA,3-Barcode

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        ButterKnife.bind(this);
        rxPermissions = new RxPermissions(this);
        EventBus.getDefault().register(this);

        restoreState(savedInstanceState);

        setupViews();
        setupListeners();
        setupRecyclerView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two mode values are saved. The collection and the product list start empty
        // again after the activity is recreated.
        outState.putBoolean("group_or_split", groupOrSplit);
        outState.putInt("group_action", groupAction);
    }

    /**
     * Restore state.
     *
     * @param savedInstanceState saved instance state
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            groupOrSplit = savedInstanceState.getBoolean("group_or_split");
            groupAction = savedInstanceState.getInt("group_action");
        } else {
            Intent intent = getIntent();
            // Missing extras default to group mode (true) and camera mode (0).
            groupOrSplit = intent.getBooleanExtra("group_or_split", true);
            groupAction = intent.getIntExtra("group_action", 0);
        }
    }

    private void setupViews() {
        updateTotal();
        setupTitle();
    }

    private void setupListeners() {
        appBarLayout.setBtnOnClickListener(new AlvaLinBarLayout.RightIconClickListener() {
            @Override
            public void onRightIconClick() {
                // The right icon is hidden in NFC and barcode modes by setupTitle, so in practice
                // this branch choice is between UHF and camera.
                if (groupAction == 2) { // UHF设置
                    UHFSettingActivity.start(GroupActivity.this);
                } else {
                    showCameraConfigDialog();
                }
            }

        });
        // 读取Id
        RxView.clicks(readLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // 选择
                SelectGroupIdOperationActivity.start(GroupActivity.this);
            }
        });
        // throttleFirst lets through only the first tap in each one-second window.
        // rxPermissions.ensure then turns the tap into the Boolean result of the camera permission
        // request.
        RxView.clicks(scanCodeButton).throttleFirst(1L, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onCameraPermissionResult((Boolean) o);
                    }
                });

        RxView.clicks(startUhfButton).throttleFirst(1L, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onUhfPermissionResult((Boolean) o);
                    }

                    // This button also asks for the camera permission, but goes to toggleUhfRead
                    // whatever the result, not to the camera scan flow.
                    private void onUhfPermissionResult(Boolean isGranted) throws Exception {
                        toggleUhfRead();
                    }
                });

        RxView.clicks(submitButton).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Submitting with an empty list only shows a toast.
                        if (canSubmit()) {
                            submitGroup();
                        }
                    }
                });
    }

    private void setupTitle() {
        String typeTitle;
        // 是否显示设置按钮
        boolean enableSettingButton;
        String hint;
        // Each mode sets the title text, the empty-list hint and whether the settings icon shows.
        // The start-UHF button and the scan button are made visible only in their own modes, and
        // mode 3 turns on barcode input.
        switch (groupAction) {
            case 1:
                typeTitle = getString(R.string.nfc_function);
                hint = getString(R.string.near_phone_tips);
                enableSettingButton = false;
                break;
            case 2:
                typeTitle = getString(R.string.uhf_rfid);
                hint = getString(R.string.open_uhf_tips);
                startUhfButton.setVisibility(View.VISIBLE);
                enableSettingButton = true;
                break;
            case 3:
                //Barcode
                typeTitle = getString(R.string.barcode_scanner);
                hint = getString(R.string.barcode_scanner_hint);
                enableBarcodeScan();
                enableSettingButton = false;
                break;
            default:
                hint = getString(R.string.please_scan_qrcode_bond_collection);
                typeTitle = getString(R.string.camera_function);
                scanCodeButton.setVisibility(View.VISIBLE);
                enableSettingButton = true;
                break;
        }
        String title;
        if (groupOrSplit) {
            title = getString(R.string.group_title_with_action, typeTitle);
        } else {
            title = getString(R.string.split_title_with_action, typeTitle);
        }
        appBarTitle.setText(title);
        appBarLayout.setRightButtonVisible(this, enableSettingButton);
        beforeScanTipsTextView.setText(hint);

        // In split mode the submit button is relabelled for moving items out of the collection.
        if (!groupOrSplit) {
            submitButton.setText(R.string.move_out_collection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Config is loaded once, on the first resume. Camera mode reads the single or multi scan
        // setting and UHF mode requests the UHF config, while NFC and barcode modes load nothing.
        if (initPending) {
            initPending = false;
            if (groupAction == 0) {
                loadCameraConfig();
            } else {
                if (groupAction == 2) {
                    requestUhfConfig();
                }
            }
        }
    }

    /**
     * 相机权限申请结果
     */
    private void onCameraPermissionResult(Boolean isGranted) {
        // The checks run in this order: camera hardware, permission, chosen collection, then the
        // 10000 limit. Only if all pass does the batch scan open.
        if (!DeviceUtils.hasCamera(this)) {
            ToastUtils.show(this, R.string.not_support_camera);
            return;
        }
        if (!isGranted) {
            showToast(R.string.camera_permission_denied);
            return;
        }

        if (!hasCollection()) {
            // 没有读取到藏品ID时，提醒!!!!!
            showToast(getString(R.string.no_read_collection_id));
            return;
        }
        if (isAtLimit()) {
            return;
        }
        startBatchScan();
    }

    private void submitGroup() {
        //提交藏品绑定中
        showLoading(getString(groupOrSplit ? R.string.bonding : R.string.removing));
        setProcessing(true);
        // processing stays true until the success or error tip is dismissed, or until
        // showLoginRequired runs.
        getPresenter(SubmitPresenter.class).submit(collection, collectVids(), groupOrSplit);
    }

    /**
     * 声明和view的绑定
     */
    private void setupRecyclerView() {
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductInfoAdapter(products, new OnItemDeleteListener() {
            @Override
            public void onItemDeleteClick(int position) {
                // Deletion goes by adapter position and immediately refreshes the count, the hint
                // and the list.
                products.remove(position);
                refreshProductList();
            }
        });
        productsRecyclerView.setAdapter(productAdapter);
    }

    private void refreshProductList() {
        // The hint shows only while the list is empty.
        beforeScanTipsTextView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
        updateTotal();
        productAdapter.notifyDataSetChanged();
        // Scrolling to the last item brings the newest addition into view.
        productsRecyclerView.scrollToPosition(productAdapter.getItemCount() - 1);
    }

    /**
     * 扫描Id结果完成后,返回
     */
    private void startBatchScan() {
        // The current list and the scan mode are handed over. The scanned children come back as a
        // ProductList event, handled by onGetChildListEvent.
        BatchScanChildIdActivity.start(this, collection, products, groupOrSplit, singleScan);
    }

    /**
     * 选择读取藏品ID后操作方式，回填数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGroupIdEvent(ProductScannedEvent event) {

        CollectionOrProduct product = event.getProduct();
        // The header reads name, "/", level, a space, the collection-id label and the vid.
        String collectionInfoText = product.getCollectionName() + "/"
                + product.getCollectionLevelString() + " "
                + getString(R.string.collection_id)
                + product.getVid();
        //显示藏品名称汇总信息
        collectionNameTextView.setText(collectionInfoText);

        //生成绑定某一个藏品
        collection = product;
        // Choosing a new collection drops every child id gathered for the previous one.
        products.clear();// 每次清空之前的数据
        refreshProductList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChildListEvent(ProductList productList) {
        ArrayList<CollectionOrProduct> childList = productList.getProducts();
        // A null or empty list is ignored and the current list kept. Otherwise the field list is
        // replaced.
        if (childList != null && !childList.isEmpty()) {
            products.clear();
            products.addAll(childList);
            refreshProductList();
        }
    }


    @Override
    public void onNfcRead(VerifyResult result) {
        // NFC reads are ignored unless the screen is in NFC mode, and also while an earlier check
        // is still in progress.
        if (groupAction != 1) {
            return;
        }
        if (processing) {
            return;
        }
        // 是否设置了藏品ID
        if (!hasCollection()) {
            // 没有读取到藏品ID时，提醒!!!!!
            showToast(getString(R.string.no_read_collection_id));
            return;
        }
        String vid = result.getVid();
        // A tag already in the list only shows a toast and is not checked again.
        if (isVidAdded(vid)) {
            ToastUtils.show(this, R.string.has_been_added);// 不能重复添加
            return;
        }

        if (isAtLimit()) {
            return;
        }
        verifyVid(vid);
    }

    private void updateTotal() {
        // The count is shown against the fixed cap, for example "3/10000" with three items. The
        // same 10000 is enforced by isAtLimit.
        totalTextView.setText(getString(R.string.total_chips_count, products.size() + "/10000"));
    }

    private void verifyVid(String vid) {
        // 请求添加chips
        showLoading(getString(R.string.verifying));
        // The flag is set before the request, so a second tag read during the check is ignored.
        setProcessing(true);
        getPresenter(CheckBindPresenter.class).checkBind(collection, vid, groupOrSplit);
    }

    @Override
    public void showProduct(final CollectionOrProduct product) {
        // 更新添加成功！
        showTipsDialog(2, TipsDialog.TYPE_SUCCESS, getString(R.string.add_success), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                setProcessing(false);
                products.add(product);
                refreshProductList();
            }
        });
    }

    @Override
    public void showCheckError(String msg) {
        showTipsDialog(2, TipsDialog.TYPE_FAIL, msg, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                setProcessing(false);
            }
        });
    }

    @Override
    public void showLoginRequired() {
        // 跳转到登录界面
        dismissLoading();
        // The loading dialog is closed and the flag cleared before the expired-token handling
        // takes over.
        setProcessing(false);
        handleTokenExpire();
    }


    @Override
    public void showSubmitSuccess() {
        // 绑定chips 到藏品成功！
        int messageId = groupOrSplit ? R.string.bonding_success : R.string.remove_success;
        // After the tip closes, MainActivity is opened and this screen is finished, discarding the
        // submitted list.
        showTipsDialog(1, TipsDialog.TYPE_SUCCESS, getString(messageId), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                setProcessing(false);
                MainActivity.start(GroupActivity.this);
                finish();
            }
        });
    }

    @Override
    public void showError(String msg) {
        showTipsDialog(2, TipsDialog.TYPE_FAIL, msg, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                setProcessing(false);
            }
        });
    }

    // 是否能够提交绑定信息
    private boolean canSubmit() {
        // An empty list blocks the submit and shows a toast instead.
        if (products.size() == 0) {
            //未扫描到芯片防伪信息
            showToast(getString(R.string.no_scan_card));
            return false;
        }
        return true;
    }

    // 是否设置了藏品ID
    private boolean hasCollection() {
        return collection != null;
    }

    // 判断是否已经存在
    private boolean isVidAdded(String vid) {
        // The input is normalised with VidUtils.encode, and the comparison ignores case, so
        // "abc" matches "ABC".
        vid = VidUtils.encode(vid);
        for (Product product : products) {
            if (product.getVid().toUpperCase().equals(vid.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    private void setProcessing(boolean flag) {
        processing = flag;
    }

    private ArrayList<String> collectVids() {
        // The vids are sent in list order, one per product.
        ArrayList<String> vids = new ArrayList<>();
        for (Product product : products) {
            vids.add(product.getVid());
        }
        return vids;
    }

    /**
     * 返回Barcode条形码结果并进行发布
     */
    @Override
    protected void onBarcodeScanned(String barcode) {
        // An empty barcode shows a toast. A barcode that arrives while a check is pending is
        // silently dropped.
        if (TextUtils.isEmpty(barcode)) {
            // 芯片ID不能为空值
            ToastUtils.show(getContext(), getString(R.string.vid_not_empty));
            return;
        }
        if (processing) {
            return;
        }

        if (!hasCollection()) {
            // 没有读取到藏品ID时，提醒!!!!!
            showToast(getString(R.string.no_read_collection_id));
            return;
        }

        // 有些进来是url,裁掉前面，只保留vid值
        int separatorIndex = barcode.lastIndexOf("/");
        // Only the text after the last "/" is kept and then trimmed. For example "a/b/V123 " gives
        // "V123", and a barcode with no "/" gives index -1, so the whole string is kept.
        String vid = barcode.substring(separatorIndex + 1).trim();

        if (isVidAdded(vid)) {
            // 不能重复性
            ToastUtils.show(getContext(), R.string.has_been_added);
            return;
        }

        if (isAtLimit()) {
            return;
        }
        verifyVid(vid);
    }


    private boolean isAtLimit() {
        // A toast is shown each time the check hits the cap, so callers only need to return.
        if (products.size() >= 10000) {
            ToastUtils.show(this, R.string.limit_vid_hint);
            return true;
        }
        return false;
    }


    /**
     * 选择单个或多个扫描模式
     */
    private void showCameraConfigDialog() {
        CameraConfigDialog.showCameraConfig(getSupportFragmentManager(), new CameraConfigDialog.CameraConfigCallback() {
            @Override
            public void yes() {
                // The choice is stored first and then read back by loadCameraConfig, so singleScan
                // and the button label always follow the stored setting.
                UserInfo.saveCameraConfig(true);
                loadCameraConfig();
            }

            @Override
            public void no() {
                UserInfo.saveCameraConfig(false);
                loadCameraConfig();
            }
        });
    }

    /**
     * 读取相机配置
     */
    private void loadCameraConfig() {
        // singleScan is passed to BatchScanChildIdActivity and also sets the scan button label.
        singleScan = UserInfo.getCameraConfig();
        String hint;
        if (singleScan) {
            hint = getString(R.string.single_scan_button);
        } else {
            hint = getString(R.string.multi_scan_button);
        }
        scanCodeButton.setText(hint);
    }

    private boolean uhfReading = false;
    /**
     * These defaults are used until showConfig supplies values from a loaded config or from the
     * stored chip model.
     */
    private UhfChipModel chipType = UhfChipModel.MR6P;
    private int power = UhfPower.DBM30.getPower();
    private boolean alarmEnabled;

    /**
     * 关闭启动uhf功能
     */
    private void toggleUhfRead() {
        // The collection is checked before the stop branch too, so stopping also needs a
        // collection. The limit only blocks a start.
        if (!hasCollection()) {
            showToast(getString(R.string.no_read_collection_id));
            return;
        }
        if (!uhfReading && isAtLimit()) {
            return;
        }
        if (uhfReading) {
            // A failed stop shows a toast, but the reading state is still cleared.
            boolean result = AlvaLinUHFSDK.stopRead();
            if (!result) {
                ToastUtils.show(this, R.string.uhf_close_failed);
            }
            setUhfReading(false);
        } else {
            // Power and the alarm setting are applied before each start, so a config reloaded
            // since the last start takes effect.
            AlvaLinUHFSDK.setPower(power);
            AlvaLinUHFSDK.setAlarm(alarmEnabled);
            UHFChipType uhfChipType;
            // EM4124 and M4QT map to their SDK types. MR6P and any other model map to the MR6P
            // type.
            switch (chipType) {
                case EM4124:
                    uhfChipType = UHFChipType.UHF_CHIP_EM4124;
                    break;
                case M4QT:
                    uhfChipType = UHFChipType.UHF_CHIP_M4QT;
                    break;
                default:
                    uhfChipType = UHFChipType.UHF_CHIP_MR6P;
            }
            // The state is set before the read begins, so the button already offers to stop the
            // read.
            setUhfReading(true);
            AlvaLinUHFSDK.readBatchTag(uhfChipType, new UHFBatchCallBack() {
                @Override
                public void onSuccess(int code, ArrayList<VerifyResult> result) {
                    // Any code other than 1 is shown as an error message from ErrorStrings and
                    // ends the reading state.
                    if (code != 1) {
                        String message = ErrorStrings.getErrorMessage(GroupActivity.this, code);
                        ToastUtils.show(GroupActivity.this, message);
                        setUhfReading(false);
                        return;
                    }
                    if (result.isEmpty()) {
                        return;
                    }
                    // Tags are added directly, without the CheckBindPresenter check used for NFC
                    // and barcode. Duplicates within one batch are skipped too, because the list
                    // grows inside the loop, and no tag is added past the limit.
                    for (VerifyResult verifyResult : result) {
                        String vid = verifyResult.getVid();
                        if (!isVidInList(vid)) {
                            if (isAtLimit()) {
                                break;
                            }
                            CollectionOrProduct collectionOrProduct = new CollectionOrProduct();
                            collectionOrProduct.setVid(vid);
                            products.add(collectionOrProduct);
                        }
                    }
                    refreshProductList();
                }
            });
        }
    }

    private boolean isVidInList(String vid) {
        for (Product product : products) {
            // Unlike isVidAdded, this compares without VidUtils.encode, ignoring case only.
            if (product.getVid().equalsIgnoreCase(vid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 切换UHF读取状态
     */
    private void setUhfReading(boolean reading) {
        // The reading flag and the button label are always changed together.
        if (!reading) {
            uhfReading = false;
            startUhfButton.setText(R.string.uhf_start_uhf_button);
        } else {
            uhfReading = true;
            startUhfButton.setText(R.string.uhf_close_uhf_button);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckIsUHFEvent(UhfCheckEvent event) {
        // A config check event from elsewhere triggers a fresh config load.
        requestUhfConfig();
    }

    private void requestUhfConfig() {
        getPresenter(LoadUhfConfigPresenter.class).loadConfig();
    }

    @Override
    public void showConfig(@Nullable UHFConfig config) {
        if (config != null) {
            // A loaded config overrides the chip type, power and alarm setting.
            chipType = UhfChipModel.getChipType(config.getChipType());
            power = config.getPower();
            alarmEnabled = config.isAlarm();
        } else {
            // Without a config, the user may be prompted to set a frequency, and only the chip
            // type falls back to the stored model. Power and alarm keep their current values.
            checkUhfFrequency();
            UhfChipModel chipModel = UhfConfigStore.getChipModel();
            if (chipModel != null) {
                chipType = chipModel;
            }
        }
    }

    /**
     * 未设置UHF频率时提示去设置
     */
    private void checkUhfFrequency() {
        // 只有当前用户第一次才进来,弹出确认框
        int frequency = PreferenceUtils.getInt("uhf_freq", -1);
        // The -1 default means no frequency has been stored yet, and that case is what triggers
        // the prompt.
        if (frequency < 0) {
            showUhfSettingDialog();
        }
    }

    private void showUhfSettingDialog() {

        CameraConfigDialog.showUhfSettingTip(getSupportFragmentManager(), new CameraConfigDialog.CameraConfigCallback() {
            @Override
            public void yes() {
                UHFSettingActivity.start(GroupActivity.this);
            }

            @Override
            public void no() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // A read still running is stopped, so its batches no longer reach this screen.
        if (uhfReading) {
            AlvaLinUHFSDK.stopRead();
        }
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate, so events stop reaching this
        // screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
