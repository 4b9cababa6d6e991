/*
 * Checks one vid against a track and reports the outcome to a VidCheckView. The vid is encoded,
 * paired with the track id, and sent. The response's failed list is read first, then its success
 * list. Code 6006 makes the view retry with the raw vid, and other failure codes become error
 * messages. Request errors with code 100001 or 100004 call onLoginExpired.
 */
package com.alvalin.vctb.business.action.tracing.nfc.vidcheck;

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
import com.alvalin.vctb.network.model.BatchChips;
import com.alvalin.vctb.network.model.VidCheckResult;
import com.alvalin.vctb.network.model.tracing.TrackVid;
import com.alvalin.vctb.utils.VidUtils;

import java.util.ArrayList;

public class VidCheckPresenter extends BasePresenter<VidCheckView, VidCheckPresenter> {

  /**
   * Checks one vid for the given track. Each response leads to exactly one of retry, success or
   * error on the view.
   */
  public void checkVid(final String vid, final int trackId) {
    VidCheckView view = getView(VidCheckPresenter.class);
    LifecycleProvider<ActivityEvent> provider = view.getLifecycleProvider();
    Context context = view.getContext();

    TrackVid trackVid = new TrackVid(VidUtils.encode(vid), trackId);
    ApiRequests.checkSingleTrackVid(trackVid, new HttpCallback<HttpResult<BatchChips>>() {
      @Override
      public void onSuccess(HttpResult<BatchChips> body) {
        BatchChips batchChips = body.getData();
        ArrayList<String> successVids = batchChips.getSuccess();
        ArrayList<VidCheckResult> failedVids = batchChips.getFailed();

        if (!failedVids.isEmpty()) {
          // Only the first failure's code is read.
          int errorCode = failedVids.get(0).getError_code();
          // The view receives the raw vid and the track id, not the encoded value.
          if (errorCode == 6006) {
            // 错误码 6006 时重新检查该标签
            view.retryCheckVid(vid, trackId);
          } else {
            // Failure codes inside the response go through getErrorResId, while request errors
            // below go through getOperationErrorResId.
            int errorStringRes = ErrorStrings.getErrorResId(errorCode);
            String errorString = context.getString(errorStringRes);
            view.showVidCheckError(errorString);
          }
        } else if (!successVids.isEmpty()) {
          view.showSuccess(vid);
        } else {
          String errorString = context.getString(R.string.server_error);
          view.showVidCheckError(errorString);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        int errorStringRes;
        if (e instanceof ApiException) {
          int errorCode = ((ApiException) e).getCode();
          errorStringRes = ErrorStrings.getOperationErrorResId(errorCode);
          if (100001 == errorCode || 100004 == errorCode) {
            view.onLoginExpired();
            return;
          }
        } else {
          // Any throwable other than ApiException shows the network_err string.
          errorStringRes = R.string.network_err;
        }

        String errorString = context.getString(errorStringRes);
        view.showVidCheckError(errorString);
      }

    }, provider);
  }

}
