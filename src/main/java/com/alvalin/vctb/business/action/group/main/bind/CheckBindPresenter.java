/*
 * Sends a check request for binding or unbinding a child vid to or from a collection, with both
 * vids encoded into a CheckBindOrUnbindVid body. The callback reports to the CheckBindView
 * captured at call time. Code 6000 shows the returned product, other codes and failures show an
 * error string, and two ApiException codes ask the user to log in instead.
 */
package com.alvalin.vctb.business.action.group.main.bind;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.CheckBindOrUnbindVid;
import com.alvalin.vctb.network.model.CollectionOrProduct;
import com.alvalin.vctb.utils.VidUtils;

public class CheckBindPresenter extends BasePresenter<CheckBindView, CheckBindPresenter> {

  public void checkBind(CollectionOrProduct collection, String childVid, boolean bind) {
    // The view, its context and the collection are captured in final locals because the async
    // callback below uses them after this method returns.
    final CheckBindView view = getView(CheckBindPresenter.class);
    final LifecycleProvider<com.trello.rxlifecycle3.android.ActivityEvent> lifecycleProvider =
        view.getLifecycleProvider();
    final Context context = view.getContext();
    final String collectionVid = collection.getVid();

    CheckBindOrUnbindVid body = new CheckBindOrUnbindVid(bind, VidUtils.encode(collectionVid),
        VidUtils.encode(childVid));

    ApiRequests.checkBindOrUnbindVid(body, new HttpCallback() {

      @Override
      public void onSuccess(Object response) {
        // The response is cast to an HttpResult whose data is a CollectionOrProduct wrapper, and
        // both the result code and the product info are read from that wrapper.
        CollectionOrProduct wrapper = (CollectionOrProduct) ((HttpResult) response).getData();
        int code = wrapper.getCode();
        CollectionOrProduct productInfo = wrapper.getInfo();
        if (code == 6000) {
          view.showProduct(productInfo);
        } else {
          String error;

          if (code == 6011) {
            // The level comes from the collection passed in, not from the response.
            error = context.getString(R.string.please_bond_below_level_n,
                collection.getCollectionLevel());
          } else {
            error = context.getString(ErrorStrings.getErrorResId(code));
          }

          view.showCheckError(error);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);

        int errorRes;
        if (e instanceof ApiException) {
          int code = ((ApiException) e).getCode();
          errorRes = ErrorStrings.getOperationErrorResId(code);

          // Codes 100001 and 100004 return before showCheckError, so the user sees only the login
          // prompt. Any other ApiException shows the message resolved just above.
          if (100001 == code || 100004 == code) {
            view.showLoginRequired();
            return;
          }
        } else {
          errorRes = R.string.network_err;
        }

        view.showCheckError(context.getString(errorRes));
      }
    }, lifecycleProvider);
  }
}
