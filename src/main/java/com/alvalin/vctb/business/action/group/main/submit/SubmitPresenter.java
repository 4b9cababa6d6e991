/*
 * Encodes the collection vid and each child vid into one CollectionSubmitBody, then calls
 * bindCollection when bond is true or unbindCollection otherwise. Both callbacks treat results the
 * same way. Success calls showSubmitSuccess. An ApiException is mapped to an operation message,
 * except codes 100001 and 100004, which show the login prompt. Any other error shows the network
 * message.
 */
package com.alvalin.vctb.business.action.group.main.submit;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.network.model.CollectionSubmitBody;
import com.alvalin.vctb.utils.VidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one collection VID with a list of VIDs to bind or unbind, depending on the flag.
 */
public class SubmitPresenter extends BasePresenter<SubmitView, SubmitPresenter> {

  public void submit(CollectionOrProduct collection, ArrayList<String> vids, final boolean bond) {
    final SubmitView view = getView(SubmitPresenter.class);
    final LifecycleProvider<com.trello.rxlifecycle3.android.ActivityEvent> lifecycleProvider =
        view.getLifecycleProvider();
    final Context context = view.getContext();
    String vid = collection.getVid();
    // encodeVids builds a new list and leaves the caller's vids unchanged. An empty list is sent
    // as empty, while a null list throws in the loop.
    CollectionSubmitBody body = new CollectionSubmitBody(VidUtils.encode(vid), encodeVids(vids));
    if (bond) {
      ApiRequests.bindCollection(body, new HttpCallback() {

        @Override
        public void onSuccess(Object response) {
          view.showSubmitSuccess();
        }

        @Override
        public void onError(Throwable e) {
          // The base HttpCallback onError runs before the view is updated in every case, including
          // the login return.
          super.onError(e);

          int errorRes;
          if (e instanceof ApiException) {
            int code = ((ApiException) e).getCode();
            errorRes = ErrorStrings.getOperationErrorResId(code);

            // Returning here skips showError, so the login prompt never appears together with an
            // error message.
            if (100001 == code || 100004 == code) {
              view.showLoginRequired();
              return;
            }
          } else {
            errorRes = R.string.network_err;
          }

          view.showError(context.getString(errorRes));
        }
      }, lifecycleProvider);
    } else {
      ApiRequests.unbindCollection(body, new HttpCallback() {

        @Override
        public void onSuccess(Object response) {
          view.showSubmitSuccess();
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);

          int errorRes;
          if (e instanceof ApiException) {
            int code = ((ApiException) e).getCode();
            errorRes = ErrorStrings.getOperationErrorResId(code);

            if (100001 == code || 100004 == code) {
              view.showLoginRequired();
              return;
            }
          } else {
            errorRes = R.string.network_err;
          }

          view.showError(context.getString(errorRes));
        }
      }, lifecycleProvider);

    }
  }

  /**
   * Keeps the input order, so element n of the result is the encoded form of element n of the
   * list.
   */
  private List<String> encodeVids(List<String> list) {
    List<String> result = new ArrayList<>();
    for (String s : list) {
      result.add(VidUtils.encode(s));
    }

    return result;
  }
}
