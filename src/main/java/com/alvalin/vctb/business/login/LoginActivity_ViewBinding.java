/*
 * Connects LoginActivity's view fields to the views of its layout and releases them again. The
 * constructor finds each of the ten views by id under source, casts it to the field's type and
 * writes it into the target activity. unbind sets the same ten fields back to null.
 */
package com.alvalin.vctb.business.login;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs. A null value afterwards marks the bindings as cleared.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is missing or the
    // view has another type. A layout change that drops one of these ids therefore fails here, at
    // bind time.
    target.accountNameEditView = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'accountNameEditView'", AutoCompleteTextView.class);
    target.passwordEditView = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'passwordEditView'", EditText.class);
    target.verificationCodeEditText = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCodeEditText'", EditText.class);
    target.verificationCodeImg = Utils.findRequiredViewAsType(source, R.id.verification_code_img, "field 'verificationCodeImg'", ImageView.class);
    target.errorTips = Utils.findRequiredViewAsType(source, R.id.error_tips_text_view, "field 'errorTips'", TextView.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", Button.class);
    target.versionNameText = Utils.findRequiredViewAsType(source, R.id.test_logo_button, "field 'versionNameText'", TextView.class);
    target.inputUrlAddressEditText = Utils.findRequiredViewAsType(source, R.id.input_url_address_edit_text, "field 'inputUrlAddressEditText'", EditText.class);
    target.scanUrlButton = Utils.findRequiredViewAsType(source, R.id.scan_url_button, "field 'scanUrlButton'", ImageView.class);
    target.freeTrialLayout = Utils.findRequiredViewAsType(source, R.id.free_trial_layout, "field 'freeTrialLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any repeated call.
    this.target = null;

    target.accountNameEditView = null;
    target.passwordEditView = null;
    target.verificationCodeEditText = null;
    target.verificationCodeImg = null;
    target.errorTips = null;
    target.loginButton = null;
    target.versionNameText = null;
    target.inputUrlAddressEditText = null;
    target.scanUrlButton = null;
    target.freeTrialLayout = null;
  }
}
