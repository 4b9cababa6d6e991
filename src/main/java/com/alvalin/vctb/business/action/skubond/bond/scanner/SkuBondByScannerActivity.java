/*
 * The screen's state is the chips list and skuNumber, and refreshButtons derives the visible
 * controls from both: the confirm button appears only when both are set. A scanned code passes
 * through onBarcodeScanned, which blocks further scans through the verifying flag. The flag stays
 * set until NfcVerifyPresenter answers through onChipAdded or onVerifyError and the tips dialog
 * closes. Submitting hands the list and the SKU to NfcBondPresenter, and onBondSuccess finishes
 * the activity once its dialog closes. EventBus registration spans onCreate to onDestroy, and
 * events are delivered on the main thread.
 */
package com.alvalin.vctb.business.action.skubond.bond.scanner;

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
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.skubond.bond.nfc.SkuSelectListener;
import com.alvalin.vctb.business.action.skubond.bond.nfc.bond.NfcBondPresenter;
import com.alvalin.vctb.business.action.skubond.bond.nfc.bond.NfcBondView;
import com.alvalin.vctb.business.action.skubond.bond.nfc.verify.NfcVerifyPresenter;
import com.alvalin.vctb.business.action.skubond.bond.nfc.verify.NfcVerifyView;
import com.alvalin.vctb.business.action.skubond.bond.qrcode.event.VidListEvent;
import com.alvalin.vctb.business.action.skubond.selectsku.SelectSkuActivity;
import com.alvalin.vctb.business.action.skubond.selectsku.event.SkuInfoEvent;
import com.alvalin.vctb.network.model.sku.SkuInfo;
import com.alvalin.vctb.utils.VidUtils;
import com.alvalin.vctb.view.adapter.ChipInfoAdapter;
import com.alvalin.vctb.view.adapter.SkuInfoAdapter;
import com.alvalin.vctb.view.adapter.click_listener.OnItemDeleteListener;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bonds a list of chip VIDs to one selected SKU. Chips arrive either one at a time from
 * onBarcodeScanned, each verified first, or as a whole list through VidListEvent. The SKU arrives
 * through SkuInfoEvent.
 */
public class SkuBondByScannerActivity extends NfcNotHandledActivity implements
        SkuSelectListener,
        NfcBondView,
        NfcVerifyView,
        OnItemDeleteListener {

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;
    @BindView(R.id.before_scan_tips_text_view)
    TextView beforeScanTipsTextView;
    @BindView(R.id.total_text_view)
    TextView totalTextView;
    @BindView(R.id.select_sku_alone_button)
    Button selectSkuAloneButton;
    @BindView(R.id.scan_code_alone_button)
    Button scanCodeAloneButton;
    @BindView(R.id.select_sku_and_scan_code_layout)
    LinearLayout selectSkuAndScanCodeLayout;
    @BindView(R.id.select_sku_button)
    Button selectSkuButton;
    @BindView(R.id.scan_code_button)
    Button scanCodeButton;
    @BindView(R.id.sku_info_recycler_view)
    RecyclerView mSkuInfoRecyclerView;
    @BindView(R.id.chips_recycler_view)
    RecyclerView mChipsRecyclerView;
    @BindView(R.id.confirm_bonding_button)
    Button confirmBondingButton;

    /**
     * Never reassigned: every change is made in place and followed by notifying chipAdapter, which
     * was constructed with this list.
     */
    private ArrayList<String> chips = new ArrayList<>();
    /**
     * Stays empty until a SkuInfoEvent arrives; while empty, it blocks submitBonding and keeps the
     * confirm button hidden.
     */
    private String skuNumber = "";
    private ChipInfoAdapter chipAdapter;
    // 正在校验时忽略新的扫码结果
    private boolean verifying;

    public static void start(final Context context) {
        Intent intent = new Intent(context, SkuBondByScannerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sku_bond);
        ButterKnife.bind(this);
        // Registered here so VidListEvent and SkuInfoEvent still reach this activity while other
        // screens are on top of it.
        EventBus.getDefault().register(this);
        // setupViews uses the bound views, so it must follow ButterKnife.bind.
        setupViews();
        bindClicks();
    }

    private void setupViews() {
        appBarLayout.setRightButtonVisible(this, false);
        beforeScanTipsTextView.setText(R.string.barcode_scanner_hint);

        // Shows 0/10000 before any chip is added.
        updateTotalText();

        String title = getString(R.string.bond_sku_with_function, getString(R.string.barcode_scanner));
        appBarLayout.setTitle(this, title);

        initSkuList();
        initChipsList();
    }

    @Override
    public void initPresenter() {
        // Both presenters are combined into one so getPresenter can fetch each by its class.
        MultiPresenter presenter = new MultiPresenter();
        presenter.addPresenter(new NfcBondPresenter());
        presenter.addPresenter(new NfcVerifyPresenter());
        this.presenter = presenter;
    }

    private void bindClicks() {
        // throttleFirst drops further clicks within one second of the first, so a double tap opens
        // a single selection screen.
        RxView.clicks(selectSkuAloneButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                openSkuSelect();
            }
        });

        RxView.clicks(confirmBondingButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onConfirmClick);
    }

    private void onConfirmClick(Object o) throws Exception {
        submitBonding();
    }

    private void updateTotalText() {
        // The argument is built as count/limit; for example, 3 chips give "3/10000".
        totalTextView.setText(getString(R.string.total_chips_count, (chips.size() + "/" + 10000)));
    }

    private void submitBonding() {
        // Does nothing without chips or a SKU, the same cases in which refreshButtons hides the
        // confirm button.
        if (chips.isEmpty() || TextUtils.isEmpty(skuNumber)) {
            return;
        }
        showLoading(getString(R.string.bonding));
        getPresenter(NfcBondPresenter.class).bondChips(chips, skuNumber);
    }

    // 芯片信息列表
    private void initChipsList() {
        mChipsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        chipAdapter = new ChipInfoAdapter(chips, this);
        mChipsRecyclerView.setAdapter(chipAdapter);
    }

    // sku信息列表
    private void initSkuList() {
        mSkuInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBondSuccess() {
        // finish runs only after the success dialog is dismissed.
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.bonding_success), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                finish();
            }
        });
    }

    @Override
    public void showError(String message) {
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, message);
    }

    @Override
    public void onChipAdded(final String chip) {
        // The chip is added in the dismiss callback, so the list changes only after the dialog
        // closes, and verifying stays true until then.
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.add_success),
                new TipsDialog.DismissCallback() {
                    @Override
                    public void dismissCallback() {
                        verifying = false;
                        chips.add(chip);
                        refreshChips();
                    }
                });
    }

    @Override
    public void onVerifyError(String message) {
        // verifying is cleared only when the dialog closes, so scans made during the dialog are
        // dropped.
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, message, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                verifying = false;
            }
        });
    }

    @Override
    public void onSessionExpired() {
        dismissLoading();
        handleTokenExpire();
    }

    @Override
    public void onSelectSkuRequested(int position) {
        openSkuSelect();
    }

    @Override
    public void onItemDeleteClick(int position) {
        // Removes by adapter position, which relies on the positions matching the indices in
        // chips.
        chips.remove(position);
        chipAdapter.notifyDataSetChanged();
        refreshButtons();
    }


    private void openSkuSelect() {
        SelectSkuActivity.start(this);
    }

    private void refreshChips() {
        chipAdapter.notifyDataSetChanged();
        mChipsRecyclerView.scrollToPosition(chipAdapter.getItemCount() - 1);
        refreshButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetVidListEvent(VidListEvent vidListEvent) {
        ArrayList<String> vidList = vidListEvent.getVidList();
        // Replaces the current chips with the event's list rather than appending to them.
        this.chips.clear();
        this.chips.addAll(vidList);
        refreshChips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSkuInfoEvent(SkuInfoEvent skuInfoEvent) {
        showSkuInfo(skuInfoEvent.getSkuInfo());
    }

    private void showSkuInfo(SkuInfo skuInfo) {
        // A later SKU replaces the earlier one. The select buttons are hidden, but
        // onSelectSkuRequested can still reopen the selection.
        skuNumber = skuInfo.getSkuNumber();
        SkuInfoAdapter adapter = new SkuInfoAdapter(skuInfo, this);
        mSkuInfoRecyclerView.setAdapter(adapter);
        mSkuInfoRecyclerView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        mSkuInfoRecyclerView.setClickable(true);
        selectSkuButton.setVisibility(View.GONE);
        selectSkuAloneButton.setVisibility(View.GONE);
        refreshButtons();
    }

    private void refreshButtons() {
        int chipCount = chips.size();
        // The confirm button needs at least one chip and a SKU; for example, 2 chips with no SKU
        // keep it hidden.
        confirmBondingButton.setVisibility(chipCount == 0 || TextUtils.isEmpty(skuNumber) ? View.GONE : View.VISIBLE);
        beforeScanTipsTextView.setVisibility(chipCount == 0 ? View.VISIBLE : View.GONE);
        updateTotalText();
        // Once a SKU is set, the combined layout is hidden and nothing here shows it again.
        if (!TextUtils.isEmpty(skuNumber)) {
            selectSkuAndScanCodeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBarcodeScanned(String code) {
        // Drops scans while a verification is pending.
        if (verifying) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getContext(), getString(R.string.vid_not_empty));
            return;
        }
        // Keeps the text after the last slash, trimmed: "a/b/XYZ " gives "XYZ", and a code without
        // a slash is kept whole because lastIndexOf returns -1.
        String vid = code.substring(code.lastIndexOf("/") + 1).trim();
        // The duplicate check and the 10000 limit match the batch fragment's checks on the raw
        // VID.
        if (VidUtils.containsVid(chips, vid)) {
            ToastUtils.show(getContext(), R.string.has_been_added);
            return;
        }
        if (chips.size() >= 10000) {
            ToastUtils.show(this, R.string.limit_vid_hint);
            return;
        }

        String encodedVid = VidUtils.encode(vid);
        // Set before the request so a second scan that arrives during it is ignored.
        verifying = true;
        showLoading(getString(R.string.verifying));
        getPresenter(NfcVerifyPresenter.class).verifyChip(encodedVid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further event delivery to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
