/*
 * Drives the login screen. It checks the entered credentials and captcha, hands them to a
 * LoginPresenter, and reacts to the view callbacks for success or failure. The captcha image is
 * loaded with Glide through the OkHttpClient from HttpClientManager with all caching off. It loads
 * on the first resume, when the image is tapped, and after a failed login. In free trial mode an
 * extra host field appears, filled from EnvConfig.getOperatorHost or from a SkuCodeEvent received
 * on EventBus, and the host is validated and stored before login; success posts LoginSuccessEvent,
 * opens MainActivity and finishes this screen.
 */
package com.alvalin.vctb.business.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.tools.base.network.client.HttpClientManager;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.skubond.selectsku.event.SkuCodeEvent;
import com.alvalin.vctb.business.login.event.LoginSuccessEvent;
import com.alvalin.vctb.business.login.mvp.LoginPresenter;
import com.alvalin.vctb.business.login.mvp.LoginView;
import com.alvalin.vctb.business.login.scanhost.ScanHostActivity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.utils.KeyboardUtils;
import com.alvalin.vctb.utils.device.PreferenceUtils;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends NfcNotHandledActivity implements LoginView, KeyboardUtils.KeyboardCallback {

    @BindView(R.id.email_edit)
    AutoCompleteTextView accountNameEditView;
    @BindView(R.id.password_edit)
    EditText passwordEditView;
    @BindView(R.id.verification_code)
    EditText verificationCodeEditText;
    @BindView(R.id.verification_code_img)
    ImageView verificationCodeImg;
    @BindView(R.id.error_tips_text_view)
    TextView errorTips;
    @BindView(R.id.login_button)
    Button loginButton;
    @BindView(R.id.test_logo_button)
    TextView versionNameText;
    @BindView(R.id.input_url_address_edit_text)
    EditText inputUrlAddressEditText;
    @BindView(R.id.scan_url_button)
    ImageView scanUrlButton;
    @BindView(R.id.free_trial_layout)
    LinearLayout freeTrialLayout;

    private KeyboardUtils keyboardHelper;
    /**
     * Makes onResume show the keyboard and load the captcha only on the first resume. Returning
     * from another screen keeps the current captcha and input.
     */
    private boolean hasResumed;
    /**
     * Set in initGlide during onCreate, which always runs before the first onResume uses it in
     * refreshCaptcha.
     */
    private RequestOptions glideOptions;

    public static void launch(Context context) {
        // EnvConfig.isFeatureEnabled picks the activity class: LoginT4Activity when true, this
        // class otherwise.
        Intent intent = new Intent(context, EnvConfig.isFeatureEnabled() ? LoginT4Activity.class : LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        // The LoginPresenter is registered inside a MultiPresenter and looked up by class in
        // submitLogin, so it must be added here.
        MultiPresenter presenter = new MultiPresenter<>();
        presenter.addPresenter(new LoginPresenter());
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initViews and bindClickListeners, which both use the bound
        // views.
        ButterKnife.bind(this);
        // Registration is needed for onGetHostEvent and is undone in onDestroy.
        EventBus.getDefault().register(this);
        initKeyboardHelper();
        initViews();
        bindClickListeners();
        initGlide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasResumed) {
            hasResumed = true;
            KeyboardUtils.showKeyboard(this, accountNameEditView);
            refreshCaptcha();
        }
    }

    private void initViews() {
        showVersionName();
        showFreeTrialUrl();
    }

    private void bindClickListeners() {
        // throttleFirst passes the first click and drops further clicks within one second, so a
        // double tap neither refreshes twice nor submits the login twice.
        RxView.clicks(verificationCodeImg)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(this::onRefreshCodeClicked);
        RxView.clicks(loginButton)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(this::onLoginClicked);
        RxPermissions rxPermissions = new RxPermissions(this);
        RxView.clicks(scanUrlButton)
            .throttleFirst(1, TimeUnit.SECONDS)
            .compose(rxPermissions.ensure(Manifest.permission.CAMERA))
            .subscribe(this::onCameraPermissionResult);
    }

    private void onRefreshCodeClicked(Object o) throws Exception {
        refreshCaptcha();
    }

    private void onLoginClicked(Object o) throws Exception {
        attemptLogin();
    }

    private void onCameraPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            openScanHost();
        } else {
            showToast(R.string.camera_permission_denied);
        }
    }

    private void initGlide() {
        glideOptions = new RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE);
        // Replaces the GlideUrl loader so image requests go through the OkHttpClient from
        // HttpClientManager instead of Glide's default stack.
        Glide.get(this)
            .getRegistry()
            .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClientManager.getInstance().getOkHttpClient()));
    }

    private void initKeyboardHelper() {
        keyboardHelper = new KeyboardUtils();
        keyboardHelper.setKeyboardCallback(this);
    }

    private void refreshCaptcha() {
        Glide.with(this)
            .applyDefaultRequestOptions(glideOptions)
            .load(EnvConfig.getCaptchaUrl())
            .into(verificationCodeImg);
    }

    private void showFreeTrialUrl() {
        // The host field is shown only in free trial mode. An empty operator host leaves the
        // field's current text as it is.
        if (EnvConfig.isFreeTrialMode()) {
            freeTrialLayout.setVisibility(View.VISIBLE);
            String url = EnvConfig.getOperatorHost();
            if (!TextUtils.isEmpty(url)) {
                inputUrlAddressEditText.setText(url);
            }
        }
    }

    private void attemptLogin() {
        if (EnvConfig.isFreeTrialMode()) {
            String baseUrl = inputUrlAddressEditText.getText().toString().trim();
            if (TextUtils.isEmpty(baseUrl)) {
                ToastUtils.show(this, R.string.url_null_hint);
                return;
            } else if (!isValidUrl(baseUrl)) {
                ToastUtils.show(this, R.string.check_url_toast);
                return;
            }
        }
        String username = accountNameEditView.getText().toString().trim();
        String password = passwordEditView.getText().toString().trim();
        String code = verificationCodeEditText.getText().toString().trim();
        // Fields are checked in the order username, password, code, and only the first empty one
        // is shown in errorTips. Input is trimmed first, so text that is only whitespace counts as
        // empty.
        if (TextUtils.isEmpty(username)) {
            errorTips.setText(R.string.username_empty);
            errorTips.setVisibility(View.VISIBLE);
            return;
        } else if (TextUtils.isEmpty(password)) {
            errorTips.setText(R.string.password_empty);
            errorTips.setVisibility(View.VISIBLE);
            return;
        } else if (TextUtils.isEmpty(code)) {
            errorTips.setText(R.string.verification_code_empty);
            errorTips.setVisibility(View.VISIBLE);
            return;
        }
        if (EnvConfig.isFreeTrialMode()) {
            // The host is stored only after every check has passed, just before the request.
            saveFreeTrialHost(inputUrlAddressEditText.getText().toString().trim());
        }
        // INVISIBLE rather than GONE keeps the tips' space in the layout, so the form does not
        // shift.
        errorTips.setVisibility(View.INVISIBLE);
        submitLogin(username, password, code);
    }

    private void fillHostUrl(String urlCode) {
        // An empty event code leaves the current host text unchanged.
        if (!TextUtils.isEmpty(urlCode)) {
            inputUrlAddressEditText.setText(urlCode);
        }
    }

    private void openScanHost() {
        ScanHostActivity.start(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetHostEvent(SkuCodeEvent event) {
        fillHostUrl(event.getCode());
    }

    private void submitLogin(String username, String password, String code) {
        // The loading indicator is shown before the presenter call. The outcome arrives through
        // showLoginSuccess or showLoginError.
        showLoading(getString(R.string.logining));
        LoginPresenter loginPresenter = getPresenter(LoginPresenter.class);
        loginPresenter.login(username, password, code);
    }

    @Override
    public void showLoginSuccess() {
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.login_success), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                goToMain();
            }
        });
    }

    @Override
    public void showLoginError(String error) {
        showTipsDialog(1L, TipsDialog.TYPE_FAIL, error, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                // After a failed attempt, once the dialog is dismissed, the old code is cleared
                // and a new captcha is fetched.
                verificationCodeEditText.setText("");
                refreshCaptcha();
            }
        });
    }

    private void goToMain() {
        // The event is posted before MainActivity starts and this activity finishes.
        EventBus.getDefault().post(new LoginSuccessEvent());
        MainActivity.start(this);
        finish();
    }

    private void showVersionName() {
        versionNameText.setText(getString(R.string.version_name, EnvConfig.getVersion()));
    }

    private void saveFreeTrialHost(String inputUrlString) {
        // Writes only when the value differs from the stored one, using "" as the default for a
        // missing key.
        if (!TextUtils.equals(PreferenceUtils.getString("free_trial_host", ""), inputUrlString)) {
            PreferenceUtils.putString("free_trial_host", inputUrlString);
        }
    }

    /**
     * 检测用户输入的URL地址合法性
     *
     * @param url 输入的URL地址
     * @return 是否合法
     */
    private boolean isValidUrl(String url) {
        return url != null && url.length() > 0 && Pattern.matches("[a-zA-z]+://[^\\s]*", url);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the keyboard helper first. Normal dispatch still runs and decides
        // the return value.
        keyboardHelper.handleTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int[] getInputIds() {
        // Ids of the four text inputs, supplied to KeyboardUtils through the KeyboardCallback
        // interface.
        return new int[]{
            R.id.email_edit,
            R.id.password_edit,
            R.id.verification_code,
            R.id.input_url_address_edit_text
        };
    }

    @Override
    public View[] getExtraViews() {
        // No extra views are supplied.
        return new View[]{};
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so this activity stays in
        // its task.
        goHome();
    }

    public void goHome() throws SecurityException {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home intent start from this context in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
