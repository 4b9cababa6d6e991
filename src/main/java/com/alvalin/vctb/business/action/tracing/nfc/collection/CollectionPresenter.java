/*
 * Sends one vid, encoded with VidUtils, in the unbind-collection request and reports the outcome
 * to a CollectionView. On success the view gets back the raw vid, not the encoded one. A failure
 * becomes a string resource that the view shows, except two error codes that call onLoginExpired
 * instead. The request is tied to the view's lifecycle provider.
 */
package com.alvalin.vctb.business.action.tracing.nfc.collection;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.CollectionSubmitBody;
import com.alvalin.vctb.utils.VidUtils;

public class CollectionPresenter extends BasePresenter<CollectionView, CollectionPresenter> {

  public void submitCollection(final String vid) {
    // The view, its lifecycle provider and its context are read once here and captured for the
    // callback below.
    CollectionView view = getView(CollectionPresenter.class);
    LifecycleProvider<ActivityEvent> provider = view.getLifecycleProvider();
    Context context = view.getContext();

    CollectionSubmitBody body = new CollectionSubmitBody(VidUtils.encode(vid));
    ApiRequests.unbindCollection(body, new HttpCallback<HttpResult<Object>>() {
      @Override
      public void onSuccess(HttpResult<Object> body) {
        view.showCollectionSuccess(vid);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        int errorStringRes;
        if (e instanceof ApiException) {
          int errorCode = ((ApiException) e).getCode();
          errorStringRes = ErrorStrings.getOperationErrorResId(errorCode);
          // Codes 100001 and 100004 return before any message is built, so the view gets only
          // onLoginExpired.
          if (100001 == errorCode || 100004 == errorCode) {
            view.onLoginExpired();
            return;
          }
        } else {
          // 网络中断
          errorStringRes = R.string.network_err;
        }

        String errorString = context.getString(errorStringRes);
        view.showError(errorString);
      }
    }, provider);
  }

}
