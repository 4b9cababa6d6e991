/*
 * Collects account, password and captcha, and checks that each is non-empty in that order before
 * handing them to LoginPresenter. The presenter answers through showLoginSuccess or
 * showLoginError. The captcha image is fetched with every cache off, so each refresh shows a new
 * image. On success the screen posts LoginSuccessEvent, opens MainActivity and finishes. On
 * failure it clears the code field and loads a fresh captcha for the next attempt.
 */
package com.alvalin.vctb.business.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.network.client.HttpClientManager;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.login.event.LoginSuccessEvent;
import com.alvalin.vctb.business.login.mvp.LoginPresenter;
import com.alvalin.vctb.business.login.mvp.LoginView;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Login screen used when the EnvConfig feature flag is on: account, password and captcha, nothing
 * else. Opened through LoginActivity.launch.
 */
public class LoginT4Activity extends NfcNotHandledActivity implements LoginView {
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private ImageView codeImage;
    private TextView errorTips;

    /**
     * getPresenter(LoginPresenter.class) in attemptLogin depends on the presenter set here.
     */
    @Override
    public void initPresenter() {
        presenter = new LoginPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_t4);
        accountEdit = findViewById(R.id.email_edit);
        passwordEdit = findViewById(R.id.password_edit);
        codeEdit = findViewById(R.id.verification_code);
        codeImage = findViewById(R.id.verification_code_img);
        errorTips = findViewById(R.id.error_tips_text_view);
        // The captcha goes through the login's OkHttp client, so both share one cookie session.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(HttpClientManager.getInstance().getOkHttpClient()));
        // Glide.get returns the app-wide Glide instance, so the loader replacement above also
        // affects every later Glide URL load in the app, not just this image. Tapping the image
        // fetches a new captcha.
        codeImage.setOnClickListener(v -> refreshCaptcha());
        findViewById(R.id.login_button).setOnClickListener(v -> attemptLogin());
        // The first captcha is loaded as soon as the views are wired.
        refreshCaptcha();
    }

    private void refreshCaptcha() {
        // The captcha URL is the same on every request, so without skipping both the memory and
        // disk caches, Glide would show the cached image instead of fetching a new one.
        Glide.with(this)
                .load(EnvConfig.getCaptchaUrl())
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(codeImage);
    }

    /**
     * Fields are trimmed, so whitespace alone counts as empty. Only the first empty field is
     * reported: with both username and password empty, only the username message appears.
     */
    private void attemptLogin() {
        String username = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showErrorTips(R.string.username_empty);
        } else if (TextUtils.isEmpty(password)) {
            showErrorTips(R.string.password_empty);
        } else if (TextUtils.isEmpty(code)) {
            showErrorTips(R.string.verification_code_empty);
        } else {
            // INVISIBLE rather than GONE hides the old error but keeps its space, so the layout
            // does not shift.
            errorTips.setVisibility(View.INVISIBLE);
            showLoading(getString(R.string.logining));
            getPresenter(LoginPresenter.class).login(username, password, code);
        }
    }

    private void showErrorTips(int resId) {
        errorTips.setText(resId);
        errorTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoginSuccess() {
        // After the dialog, LoginSuccessEvent is posted before MainActivity opens and this screen
        // finishes.
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.login_success), () -> {
            EventBus.getDefault().post(new LoginSuccessEvent());
            MainActivity.start(this);
            finish();
        });
    }

    @Override
    public void showLoginError(String error) {
        // The code field is cleared and a new captcha is loaded, so a retry does not resend the
        // old code.
        showTipsDialog(1L, TipsDialog.TYPE_FAIL, error, () -> {
            codeEdit.setText("");
            refreshCaptcha();
        });
    }
}
