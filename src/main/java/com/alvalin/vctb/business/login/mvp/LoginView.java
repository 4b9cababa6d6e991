package com.alvalin.vctb.business.login.mvp;

import com.alvalin.tools.base.mvp.BaseView;

/**
 * View of the login screens.
 */
public interface LoginView extends BaseView {

    void showLoginSuccess();

    void showLoginError(String error);
}
