/*
 * Shows the app's current version and lets the user ask for an update check. A button click,
 * throttled to one per second, first checks the network and then asks UpdatePresenter to check the
 * version. The presenter answers through the UpdateView methods, which show a toast or open an
 * UpdateDialogFragment marked mandatory or optional. The button is hidden when EnvConfig has no
 * app secret, and a full swipe from the left edge closes the screen.
 */
package com.alvalin.vctb.business.setting.versioninfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.launcher.update.callback.UpdateCallback;
import com.alvalin.vctb.business.launcher.update.check.UpdatePresenter;
import com.alvalin.vctb.business.launcher.update.check.UpdateView;
import com.alvalin.vctb.business.launcher.update.download.UpdateDialogFragment;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.network.model.update.CheckVersionResult;
import com.alvalin.vctb.utils.DensityUtils;
import com.alvalin.vctb.utils.DeviceUtils;
import com.alvalin.vctb.view.swipe.SwipePanel;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class VersionInfoActivity extends NfcNotHandledActivity implements UpdateView {
    @BindView(R.id.current_version_text_view)
    TextView currentVersionTextView;
    @BindView(R.id.check_update_button)
    Button checkUpdateButton;

    private UpdateCallback dialogListener = new UpdateCallback() {
        @Override
        public void onComplete(boolean complete) {

        }

        @Override
        public void onResult(String filePath) {

        }
    };

    /**
     * Opens the screen with a plain intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VersionInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        // checkForUpdate later gets this instance back through
        // getPresenter(UpdatePresenter.class), so the types must match.
        presenter = new UpdatePresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        // Binding has to follow setContentView so that the annotated fields resolve before
        // setupViews uses them.
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        currentVersionTextView.setText(getString(R.string.current_version_info, EnvConfig.getVersion()));
        // With no app secret the button is hidden, but its click handler below is still
        // subscribed.
        if (TextUtils.isEmpty(EnvConfig.getAppSecret())) {
            checkUpdateButton.setVisibility(View.GONE);
        }
        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // quick double tap sends only one version request.
        RxView.clicks(checkUpdateButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        checkForUpdate();
                    }
                });

        setupSwipePanel();
    }

    private void setupSwipePanel() {
        SwipePanel swipePanel = new SwipePanel(this);
        // The left 100 dp, converted to pixels for this screen's density, act as the swipe edge.
        swipePanel.setLeftEdgeSize(DensityUtils.dp2px(this,100.0F));
        swipePanel.setLeftDrawable(R.drawable.icon_base_back);
        swipePanel.wrapView(findViewById(R.id.version_container));
        swipePanel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                // A full swipe ends the activity and then closes the panel, passing true.
                finish();
                swipePanel.close(true);
            }
        });
    }

    private void checkForUpdate() {
        // Without a connection, only a toast is shown and no request is made.
        boolean hasNetWork = DeviceUtils.isNetworkConnected(this);
        if (!hasNetWork) {
            ToastUtils.show(this, getString(R.string.no_network_hint));
        } else {
            UpdatePresenter requestPresenter = getPresenter(UpdatePresenter.class);
            requestPresenter.checkVersion();
        }
    }

    @Override
    public void showMustUpdate(CheckVersionResult result) {
        showMustUpdateDialog(result);
    }

    @Override
    public void showOptionalUpdate(CheckVersionResult result) {
        showOptionalUpdateDialog(result);
    }

    @Override
    public void showAlreadyLatest() {
        ToastUtils.show(this, getString(R.string.version_update_already_latest));
    }

    @Override
    public void showServerError(String message) {
        // The message parameter is not shown; the toast always uses the fixed server error string.
        ToastUtils.show(this, R.string.version_update_server_error);
    }

    private void showMustUpdateDialog(CheckVersionResult result) {
        // When the activity is already finishing, no dialog is shown.
        if (isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The dialog gets the version result under the key VERSIONINFO and the mandatory flag
        // under ISMUST; these keys must match what UpdateDialogFragment reads.
        bundle.putParcelable("VERSIONINFO", result);
        bundle.putBoolean("ISMUST", true);
        UpdateDialogFragment.newInstance(bundle).setCallback(dialogListener).show(getSupportFragmentManager(), "dialog");
    }

    private void showOptionalUpdateDialog(CheckVersionResult result) {
        if (isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("VERSIONINFO", result);
        // Same as the mandatory dialog except that ISMUST is false; both dialogs use the tag
        // "dialog".
        bundle.putBoolean("ISMUST", false);
        UpdateDialogFragment.newInstance(bundle).setCallback(dialogListener).show(getSupportFragmentManager(), "dialog");
    }

}
