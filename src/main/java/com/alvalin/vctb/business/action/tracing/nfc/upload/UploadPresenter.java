/*
 * Uploads all vids gathered for one track, together with the organization, location and a request
 * id, then reports the result to an UploadView. Each vid is encoded before the body is built. A
 * non-empty failed list in the response is shown as failed vids, and an empty one counts as
 * success. Errors map to a string resource, except codes 100001 and 100004, which call
 * onLoginExpired.
 */
package com.alvalin.vctb.business.action.tracing.nfc.upload;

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
import com.alvalin.vctb.network.model.location.WorkLocation;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.tracing.TrackInfoUploadBody;
import com.alvalin.vctb.utils.VidUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadPresenter extends BasePresenter<UploadView, UploadPresenter> {

  /**
   * Sends all vids of one track in a single request; usedLocation is passed through in the body.
   */
  public void uploadTrackInfo(final int trackId, ArrayList<String> vids, final int orgId,
                              WorkLocation location, boolean usedLocation) {
    UploadView view = getView(UploadPresenter.class);
    LifecycleProvider<ActivityEvent> provider = view.getLifecycleProvider();
    Context context = view.getContext();

    // Math.random() lies in [0, 1), so the cast gives a five-digit number from 10000 to 99999. For
    // example, 0.5 gives (4.5 + 1) * 10000 = 55000.
    int random = (int) ((Math.random() * 9 + 1) * 10000);
    // String.valueOf makes the rest a string concatenation rather than numeric addition. The id
    // reads user id, then milliseconds, then the random number; for example, user 7 with random
    // 55000 gives "7" + millis + "55000".
    String requestId = String.valueOf(UserInfo.getUserId()) + System.currentTimeMillis() + random;
    TrackInfoUploadBody trackInfoUploadBody = new TrackInfoUploadBody(trackId, encodeVids(vids), orgId, location, requestId, usedLocation);
    ApiRequests.uploadTrackOnChain(trackInfoUploadBody,
        new HttpCallback<HttpResult<BatchChips>>() {
          @Override
          public void onSuccess(HttpResult<BatchChips> body) {
            BatchChips batchChips = body.getData();
            ArrayList<VidCheckResult> failedBeans = batchChips.getFailed();
            // Only the failed list decides the outcome, and the success list is not read.
            if (!failedBeans.isEmpty()) {
              view.showFailedVids(failedBeans);
            } else {
              view.showUploadSuccess();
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
              // 网络中断
              errorStringRes = R.string.network_err;
            }
            String errorString = context.getString(errorStringRes);
            view.showUploadError(errorString);
          }
        }, provider);
  }

  /**
   * Returns a new list in the same order, with each entry passed through VidUtils.encode; an empty
   * input gives an empty list.
   */
  private List<String> encodeVids(List<String> vids) {
    List<String> list = new ArrayList<>();
    for (String vid : vids) {
      list.add(VidUtils.encode(vid));
    }
    return list;
  }

}
