/*
 * Reads a collection id from an NFC tag, asks the shared presenter to look it up, and keeps at
 * most one accepted collection in a list shown by the recycler view. The isScanning flag admits
 * one tag read at a time: onNfcRead sets it, and the success dialog, the error dialog or
 * resetScanState clears it. A found collection enters the list only after its success dialog is
 * dismissed, and it replaces any earlier one. The confirm button posts the listed collection as a
 * ProductScannedEvent and closes the screen.
 */
package com.alvalin.vctb.business.action.group.readgroupid.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcHandledActivity;
import com.alvalin.vctb.business.action.group.main.adapter.ProductInfoAdapter;
import com.alvalin.vctb.business.action.group.readgroupid.nfc.event.ProductScannedEvent;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.view.adapter.click_listener.OnItemDeleteListener;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ReadGroupIdByNfcActivity extends NfcHandledActivity implements NfcGroupIdView {

    @BindView(R.id.chips_recycler_view)
    RecyclerView chipsRecyclerView;
    @BindView(R.id.confirm_button)
    Button confirmButton;

    /**
     * Same list instance the adapter renders, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<CollectionOrProduct> products = new ArrayList<>();
    private ProductInfoAdapter productAdapter;
    /**
     * True from a tag read until its result dialog is dismissed or the scan state is reset; tags
     * read in the meantime are dropped.
     */
    private boolean isScanning;

    public static void start(Context context) {
        Intent intent = new Intent(context, ReadGroupIdByNfcActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        this.presenter = new ReadGroupIdByNfcPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_group_by_nfc);
        // Binding must come before both setup calls, which use the bound button and recycler view.
        ButterKnife.bind(this);
        setupConfirmButton();
        setupRecyclerView();
    }

    private void setupConfirmButton() {
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a quick double tap posts only one event.
        com.jakewharton.rxbinding2.view.RxView.clicks(confirmButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (products.size() == 0) {
                            ToastUtils.show(ReadGroupIdByNfcActivity.this, getString(R.string.not_read_collection_id));
                            return;
                        }
                        CollectionOrProduct collectionOrProduct = products.get(0);
                        // Posted before finish so subscribers receive the collection while this
                        // screen closes; get(0) is the only entry the list can hold.
                        EventBus.getDefault().post(new ProductScannedEvent(collectionOrProduct));
                        ReadGroupIdByNfcActivity.this.finish();
                    }
                });
    }

    private void setupRecyclerView() {
        chipsRecyclerView.setLayoutManager(new LinearLayoutManager(ReadGroupIdByNfcActivity.this));
        productAdapter = new ProductInfoAdapter(products, new OnItemDeleteListener() {
            @Override
            public void onItemDeleteClick(int position) {
                // The position is ignored: with at most one entry, any delete clears the whole
                // list.
                updateProductList(null);
            }
        });
        chipsRecyclerView.setAdapter(productAdapter);
    }

    @Override
    public void onNfcRead(VerifyResult verifyResult) {
        if (isScanning) return;
        isScanning = true;
        String vid = verifyResult.getVid();
        showLoading(getString(R.string.verifying));
        getPresenter(ReadGroupIdByNfcPresenter.class).fetchProductInfo(vid);
    }

    @Override
    public void showScanSuccess(CollectionOrProduct collectionOrProduct) {
        // Clearing the flag in the dismiss callback keeps further tags ignored while the dialog is
        // showing.
        showTipsDialog(1, TipsDialog.TYPE_SUCCESS, getString(R.string.scan_success), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                ReadGroupIdByNfcActivity.this.isScanning = false;
                ReadGroupIdByNfcActivity.this.updateProductList(collectionOrProduct);
            }
        });
    }

    @Override
    public void showError(String message) {
        showTipsDialog(2, TipsDialog.TYPE_FAIL, message, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                ReadGroupIdByNfcActivity.this.isScanning = false;
            }
        });
    }

    @Override
    public void resetScanState() {
        dismissLoading();
        isScanning = false;
        handleTokenExpire();
    }

    // Only one collection is kept; null clears the list.
    private void updateProductList(CollectionOrProduct collectionOrProduct) {
        products.clear();
        if (collectionOrProduct != null) products.add(collectionOrProduct);
        productAdapter.notifyDataSetChanged();
    }
}
