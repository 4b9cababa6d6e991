/*
 * Collects NFC chip ids (vids) from tapped chips, lets the user pick a SKU, and bonds all
 * collected chips to that SKU in one request. Each NFC read is checked for busy state, duplicates
 * and the 10000 limit, then verified by NfcVerifyPresenter; a verified vid joins the list only
 * after its success dialog is dismissed. The chosen SKU comes back from SelectSkuActivity as a
 * SkuInfoEvent over EventBus and sets skuNumber. The isBusy flag is shared by the read, verify and
 * bond paths, so only one request runs at a time. The confirm button sends vids and skuNumber to
 * NfcBondPresenter.
 */
package com.alvalin.vctb.business.action.skubond.bond.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcHandledActivity;
import com.alvalin.vctb.business.action.skubond.bond.nfc.bond.NfcBondPresenter;
import com.alvalin.vctb.business.action.skubond.bond.nfc.bond.NfcBondView;
import com.alvalin.vctb.business.action.skubond.bond.nfc.verify.NfcVerifyPresenter;
import com.alvalin.vctb.business.action.skubond.bond.nfc.verify.NfcVerifyView;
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

public class SkuBondByNfcActivity extends NfcHandledActivity implements SkuSelectListener, NfcBondView, NfcVerifyView, OnItemDeleteListener {
    /**
     * The same list instance is handed to ChipInfoAdapter, so every change here must be followed
     * by a notify call on that adapter.
     */
    private ArrayList<String> vids = new ArrayList<>();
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
    @BindView(R.id.select_sku_alone_button)
    Button selectSkuAloneButton;
    @BindView(R.id.confirm_bonding_button)
    Button confirmBondingButton;
    private ChipInfoAdapter chipInfoAdapter;
    /**
     * Empty until a SkuInfoEvent arrives. startBonding and updateButtons both treat empty as
     * meaning no SKU has been chosen.
     */
    private String skuNumber = "";
    // Set while a verify or bond request (or its result dialog) is in progress
    private boolean isBusy;


    public static void start(Context context) {
        Intent intent = new Intent(context, SkuBondByNfcActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sku_bond);
        ButterKnife.bind(this);
        // Stays registered until onDestroy, so the SKU event from SelectSkuActivity arrives while
        // that screen is still in front.
        EventBus.getDefault().register(this);
        setupViews();
        bindClicks();

    }

    private void setupViews() {
        beforeScanTipsTextView.setText(R.string.near_phone_tips);
        // Shows zero at first; updateTotal below then replaces the text with the count/10000 form.
        totalTextView.setText(getString(R.string.total_chips, 0));
        String title = getString(R.string.bond_sku_with_function, getString(R.string.nfc_function));
        appBarLayout.setTitle(this, title);
        appBarLayout.setRightButtonVisible(this, false);
        setupSkuList();
        setupChipsList();
        updateTotal();
    }

    @Override
    public void initPresenter() {
        // Combines the bond and verify presenters, which getPresenter(Class) picks out later.
        MultiPresenter presenter = new MultiPresenter();
        presenter.addPresenter(new NfcBondPresenter());
        presenter.addPresenter(new NfcVerifyPresenter());
        this.presenter = presenter;
    }

    private void bindClicks() {
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap opens a single selection screen.
        RxView.clicks(selectSkuButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                openSkuSelection();
            }
        });

        RxView.clicks(selectSkuAloneButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                openSkuSelection();
            }
        });
        // Uses the same one-second throttle, so a quick second tap cannot send a second bond
        // request.
        RxView.clicks(confirmBondingButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onConfirmClick);
    }

    private void onConfirmClick(Object o) throws Exception {
        startBonding();
    }

    private void startBonding() {
        // Returns silently when there are no chips or no SKU; updateButtons normally hides the
        // confirm button in both cases.
        if (vids.isEmpty()) return;
        if (TextUtils.isEmpty(skuNumber)) {
            return;
        }
        showLoading(getString(R.string.bonding));
        // While bonding runs, NFC reads are dropped by onNfcRead.
        isBusy = true;
        getPresenter(NfcBondPresenter.class).bondChips(vids, skuNumber);

    }

    private void setupChipsList() {
        mChipsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        chipInfoAdapter = new ChipInfoAdapter(vids, this);
        mChipsRecyclerView.setAdapter(chipInfoAdapter);
    }

    private void setupSkuList() {
        mSkuInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBondSuccess() {
        // isBusy stays set while the dialog is shown, so reads during it are ignored; when the
        // dialog is dismissed the activity finishes.
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.bonding_success), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                isBusy = false;
                SkuBondByNfcActivity.this.finish();
            }
        });
    }

    @Override
    public void showError(String msg) {
        // Clears isBusy before the dialog appears, so new reads are accepted at once.
        isBusy = false;
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, msg);
    }

    @Override
    public void onNfcRead(VerifyResult result) {
        // Checks run in order: busy, duplicate (via VidUtils), then limit. With 10000 vids already
        // held, the next new chip is refused with a toast.
        if (isBusy) return;
        String vid = result.getVid();
        if (VidUtils.containsVid(vids, vid)) {
            ToastUtils.show(this, R.string.has_been_added);
            return;
        }
        if (vids.size() >= 10000) {
            ToastUtils.show(this, R.string.limit_vid_hint);
            return;
        }
        // Set before the verify call, so a second tap on the same chip while the request is in
        // flight is dropped.
        isBusy = true;
        showLoading(getString(R.string.verifying));
        getPresenter(NfcVerifyPresenter.class).verifyChip(vid);
    }

    @Override
    public void onChipAdded(String vid) {
        // The vid is added only when the dialog is dismissed, so the list and the total change
        // after the dialog closes, and isBusy blocks reads until then.
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.add_success), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                isBusy = false;
                vids.add(vid);
                refreshChips();
            }
        });
    }

    @Override
    public void onVerifyError(String msg) {
        // The failed vid is never added, and isBusy is cleared only when the dialog is dismissed.
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, msg, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                isBusy = false;
            }
        });
    }

    @Override
    public void onSessionExpired() {
        // Hides the loading indicator and frees the busy flag before handing off to the
        // token-expiry handling.
        dismissLoading();
        isBusy = false;
        handleTokenExpire();
    }

    @Override
    public void onSelectSkuRequested(int position) {
        // The position is ignored; any row opens the same selection screen.
        openSkuSelection();
    }

    @Override
    public void onItemDeleteClick(int position) {
        // Removes the entry by index from the shared list; updateButtons then refreshes the
        // visibility and the total.
        vids.remove(position);
        chipInfoAdapter.notifyDataSetChanged();
        updateButtons();
    }

    private void openSkuSelection() {
        SelectSkuActivity.start(this);
    }

    /**
     * MAIN thread mode lets the handler update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSkuInfoEvent(SkuInfoEvent event) {
        SkuInfo skuInfo = event.getSkuInfo();
        showSkuInfo(skuInfo);
    }

    private void showSkuInfo(SkuInfo skuInfo) {
        // Each event replaces the adapter and skuNumber, so choosing again replaces the shown SKU.
        skuNumber = skuInfo.getSkuNumber();
        SkuInfoAdapter adapter = new SkuInfoAdapter(skuInfo, this);
        mSkuInfoRecyclerView.setAdapter(adapter);
        mSkuInfoRecyclerView.setVisibility(View.VISIBLE);
        mSkuInfoRecyclerView.setClickable(true);
        selectSkuButton.setVisibility(View.GONE);
        selectSkuAloneButton.setVisibility(View.GONE);
        updateButtons();
    }

    private void refreshChips() {
        chipInfoAdapter.notifyDataSetChanged();
        // Scrolls to the newest chip; with 3 chips it scrolls to index 2.
        mChipsRecyclerView.scrollToPosition(chipInfoAdapter.getItemCount() - 1);
        updateButtons();
    }

    private void updateTotal() {
        // Formats the count against the fixed cap; 3 chips gives "3/10000".
        totalTextView.setText(getString(R.string.total_chips_count, vids.size() + "/10000"));
    }

    private void updateButtons() {
        int count = vids.size();
        // The confirm button appears only with at least one chip and a chosen SKU; the scan tip
        // appears only with no chips.
        confirmBondingButton.setVisibility(count == 0 || TextUtils.isEmpty(skuNumber) ? View.GONE : View.VISIBLE);
        beforeScanTipsTextView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        updateTotal();
        if (!TextUtils.isEmpty(skuNumber)) {
            selectSkuAloneButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
