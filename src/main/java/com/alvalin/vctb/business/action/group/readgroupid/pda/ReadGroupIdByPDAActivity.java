/*
 * Reads a group id from a PDA barcode scan instead of NFC, using the same presenter and view
 * contract as the NFC screen. The isProcessing flag admits one scan at a time; it is set on each
 * accepted scan and cleared when a result dialog is dismissed or the scan state is reset. Empty
 * codes and codes shorter than ten characters are refused locally without a request. Unlike the
 * NFC screen there is no confirm step: dismissing the success dialog posts the ProductScannedEvent
 * and closes the screen.
 */
package com.alvalin.vctb.business.action.group.readgroupid.pda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.group.readgroupid.nfc.ReadGroupIdByNfcPresenter;
import com.alvalin.vctb.business.action.group.readgroupid.nfc.NfcGroupIdView;
import com.alvalin.vctb.business.action.group.readgroupid.nfc.event.ProductScannedEvent;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.utils.DeviceUtils;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import org.greenrobot.eventbus.EventBus;

public class ReadGroupIdByPDAActivity extends NfcNotHandledActivity implements NfcGroupIdView {

    @BindView(R.id.pda_guide_image_view)
    ImageView pdaGuideImageView;

    /**
     * Guards onBarcodeScanned against overlapping scans while a request or dialog is pending.
     */
    private boolean isProcessing;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ReadGroupIdByPDAActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        this.presenter = new ReadGroupIdByNfcPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_group_by_pda);
        ButterKnife.bind(this);
        setupGuideImage();
        enableBarcodeScan();
    }

    private void setupGuideImage() {
        // Chooses the Chinese or English guide picture by device language.
        boolean isCNDevice = DeviceUtils.isChineseLanguage();
        int drawableId = isCNDevice ? R.drawable.bg_pda_scan_cn : R.drawable.bg_pda_scan_en;
        pdaGuideImageView.setImageResource(drawableId);
    }

    @Override
    protected void onBarcodeScanned(String code) {
        if (isProcessing) return;
        isProcessing = true;
        showLoading(getString(R.string.verifying));

        // Empty and null codes both end here, via TextUtils.isEmpty.
        if (TextUtils.isEmpty(code)) {
            showTipsDialog(2, TipsDialog.TYPE_FAIL, getString(R.string.vid_not_empty), new TipsDialog.DismissCallback() {
                @Override
                public void dismissCallback() {
                    isProcessing = false;
                }
            });
            return;
        }

        // Codes shorter than 10 characters are rejected
        if (code.length() < 10) {
            // For example, a nine-character code ends here, while a ten-character one goes on to
            // the presenter.
            showTipsDialog(2, TipsDialog.TYPE_FAIL, getString(R.string.qr_code_invalid), new TipsDialog.DismissCallback() {
                @Override
                public void dismissCallback() {
                    isProcessing = false;
                }
            });
            return;
        }

        // The code is passed unwrapped, and the presenter applies VidUtils.encode.
        getPresenter(ReadGroupIdByNfcPresenter.class).fetchProductInfo(code);
    }

    @Override
    public void showScanSuccess(CollectionOrProduct product) {
        showTipsDialog(1, TipsDialog.TYPE_SUCCESS, getString(R.string.scan_success), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                isProcessing = false;
                // The event is posted before finish and on dismiss rather than on the result, so
                // the dialog is seen first.
                EventBus.getDefault().post(new ProductScannedEvent(product));
                finish();
            }
        });
    }

    @Override
    public void showError(String message) {
        showTipsDialog(2, TipsDialog.TYPE_FAIL, message, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                isProcessing = false;
            }
        });
    }

    @Override
    public void resetScanState() {
        // Clears the flag without a dialog, since the presenter's reset path shows none.
        isProcessing = false;
        dismissLoading();
        handleTokenExpire();
    }
}
