package com.alvalin.vctb.business.action.tracing.nfc.vidcheck;

import com.alvalin.tools.base.mvp.BaseView;

public interface VidCheckView extends BaseView {
  /**
   * Asked to repeat the check with the same raw vid and track.
   */
  void retryCheckVid(String vid, int trackId);

  void showSuccess(String vid);

  void showVidCheckError(String message);

  void onLoginExpired();
}
