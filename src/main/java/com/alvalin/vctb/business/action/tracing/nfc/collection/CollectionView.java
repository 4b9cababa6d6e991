/*
 * Callbacks CollectionPresenter uses to report a submitted vid, an error message, or an expired
 * login.
 */
package com.alvalin.vctb.business.action.tracing.nfc.collection;

import com.alvalin.tools.base.mvp.BaseView;

public interface CollectionView extends BaseView {

  void showCollectionSuccess(String vid);

  void showError(String message);

  void onLoginExpired();

}
