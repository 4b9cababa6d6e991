/*
 * Callbacks UploadPresenter uses to report rejected vids, an error message, a successful upload,
 * or an expired login.
 */
package com.alvalin.vctb.business.action.tracing.nfc.upload;

import com.alvalin.tools.base.mvp.BaseView;
import com.alvalin.vctb.network.model.VidCheckResult;

import java.util.List;

public interface UploadView extends BaseView {

  void showFailedVids(List<VidCheckResult> failedVids);

  void showUploadError(String message);

  void showUploadSuccess();

  void onLoginExpired();

}
