/*
 * Receives SubmitPresenter's outcome: success, an error message, or a login request.
 */
package com.alvalin.vctb.business.action.group.main.submit;

import com.alvalin.tools.base.mvp.BaseView;

public interface SubmitView extends BaseView {
  void showError(String msg);

  void showLoginRequired();

  void showSubmitSuccess();
}
