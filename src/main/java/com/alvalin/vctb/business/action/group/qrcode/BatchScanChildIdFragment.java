/*
 * Turns each scanned barcode into a server-checked child of a group product and collects the
 * accepted children in a list. onCreateView copies the launch arguments into fields. Each scan
 * result then goes through checkAndAddVid: local checks for empty input, duplicates and the size
 * cap come first, then an online check against the group's ID. In single-scan mode the first
 * accepted child ends the session. Otherwise every success shows a count, and the confirm button
 * ends the session. Ending always posts the whole list as a ProductList on the default EventBus
 * before the base class finishes.
 */
package com.alvalin.vctb.business.action.group.qrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.google.zxing.Result;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.base.basescan.ScanBarcodeFragment;
import com.alvalin.vctb.business.action.group.main.products.ProductList;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.CheckBindOrUnbindVid;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.utils.VidUtils;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BatchScanChildIdFragment extends ScanBarcodeFragment {

    /**
     * The group product whose VID and collection level are used by every check, so it must be set
     * through the "group_product" argument before a scan arrives.
     */
    private CollectionOrProduct product;
    /**
     * Holds the server's info objects for accepted children. It is used for the duplicate check
     * and the size cap, and it is the list posted at the end. It is replaced by the passed list
     * when "child_list" is present.
     */
    private ArrayList<CollectionOrProduct> childList = new ArrayList<>();
    /**
     * Sent unchanged as the first field of every CheckBindOrUnbindVid request. It stays false here
     * if the argument is absent.
     */
    private boolean groupOrSplit;
    private boolean singleScan = true;

    public static BatchScanChildIdFragment newInstance() {
        return new BatchScanChildIdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keys missing from the bundle leave the field initialisers in place, such as the empty
        // childList.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("child_list")) {
                childList = bundle.getParcelableArrayList("child_list");
            }
            if (bundle.containsKey("group_or_split")) {
                groupOrSplit = bundle.getBoolean("group_or_split");
            }
            if (bundle.containsKey("group_product")) {
                product = bundle.getParcelable("group_product");
            }
            singleScan = bundle.getBoolean("isSingleScan", true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        Button confirmButton = rootView.findViewById(R.id.confirm_button);
        // The confirm button is made visible only for multi-scan sessions, but its listener is
        // attached in both modes.
        if (!singleScan) {
            confirmButton.setVisibility(View.VISIBLE);
        }
        confirmButton.setOnClickListener(confirmClickListener);
    }

    /**
     * 处理扫描结果
     *
     * @param result 扫描结果
     */
    @Override
    public void onScanResult(Result result) {
        checkAndAddVid(result.getText());
    }

    /**
     * 添加vid进列表
     *
     * @param vid 待添加的vid
     */
    private void checkAndAddVid(String vid) {
        // The verifying indicator goes up first, and each early return below replaces it with an
        // error message.
        showVerifying();
        if (TextUtils.isEmpty(vid)) {
            showErrorMessage(getString(R.string.vid_not_empty));
            return;
        }
        // The scanned text is put through VidUtils.encode before the duplicate check and the
        // request, so both use the same form.
        vid = VidUtils.encode(vid);
        if (containsVid(vid)) {
            showErrorMessage(getString(R.string.has_been_added));
            return;
        }
        // The cap is checked before any network call: with 10000 children already stored, the next
        // scan is rejected locally.
        if (childList.size() >= 10000) {
            showErrorMessage(getString(R.string.limit_vid_hint));
            return;
        }
        String groupId = product.getVid();
        int collectionLevel = product.getCollectionLevel();
        // 在线验证vid可用性
        groupId = VidUtils.encode(groupId);
        ApiRequests.checkBindOrUnbindVid(new CheckBindOrUnbindVid(groupOrSplit, groupId, vid), new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                HttpResult<CollectionOrProduct> body = (HttpResult<CollectionOrProduct>) result;
                CollectionOrProduct wrapper = body.getData();
                // The response data is a wrapper whose code decides the outcome and whose info is
                // the child to store.
                int code = wrapper.getCode();
                CollectionOrProduct info = wrapper.getInfo();
                if (code == 6000) {// 6000 生效
                    // The stored item is the server's info, not the scanned string, so later
                    // duplicate checks compare against its getVid value.
                    childList.add(info);
                    if (singleScan) {
                        finishOnTimeout();
                    } else {
                        // In multi-scan mode a one-second success dialog shows the running total,
                        // for example 3 after the third acceptance, and onDialogDismissed runs
                        // when it closes.
                        loadingDialog.showCountdown(1L, TipsDialog.TYPE_SUCCESS,
                                getString(R.string.have_n_success, childList.size()), new TipsDialog.DismissCallback() {
                                    @Override
                                    public void dismissCallback() {
                                        BatchScanChildIdFragment.this.onDialogDismissed();
                                    }
                                });
                    }
                    return;
                }
                String warning;
                if (code == 6011) {// 子级别不能高于父级别
                    // Code 6011 gets a message that embeds the group's collection level. All other
                    // codes are looked up through ErrorStrings.
                    warning = getString(R.string.please_bond_below_level_n, collectionLevel);
                } else {
                    warning = getString(ErrorStrings.getErrorResId(code));
                }
                showErrorMessage(warning);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Failures that are not an ApiException fall back to the generic network error
                // text.
                int msg = R.string.network_err;
                if (e instanceof ApiException) {
                    int code = ((ApiException) e).getCode();
                    msg = ErrorStrings.getOperationErrorResId(code);
                    // These two codes skip the error message: the dialog is closed and
                    // handleTokenExpired takes over.
                    if ((100001 == code) || (100004 == code)) {
                        dismissDialog();
                        handleTokenExpired();
                        return;
                    }
                }
                showErrorMessage(getString(msg));
            }
        }, activity);
    }


    /**
     * 检查是否包含此VID
     *
     * @param vid vid
     * @return 是否已在列表中
     */
    private boolean containsVid(String vid) {
        // This is a linear, case-insensitive search, so each scan can walk up to 10000 entries.
        // The loop variable shadows the product field inside the loop.
        for (CollectionOrProduct product : childList) {
            if (product.getVid().equalsIgnoreCase(vid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发送已添加的列表并结束扫描
     */
    @Override
    public void finishOnTimeout() {
        dismissDialog();
        // The torch is switched off, and then the list is posted even if it is empty, for example
        // when confirm is pressed before any acceptance.
        CodeUtils.isLightEnable(false);
        EventBus.getDefault().post(new ProductList(childList));
        super.finishOnTimeout();
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check limits the listener to the confirm button.
            if (v.getId() == R.id.confirm_button) {
                finishOnTimeout();
            }
        }
    };
}
