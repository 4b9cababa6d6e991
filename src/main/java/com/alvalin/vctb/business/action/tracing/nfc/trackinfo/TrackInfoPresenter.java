/*
 * Fetches track records using an empty SearchBean and passes the list from the response straight
 * to a TrackInfoView. Errors with code 100001 or 100004 go to onLoginExpired. Any other failure,
 * including errors that are not ApiException, goes to showLoadError, which takes no message. The
 * request is tied to the view's lifecycle provider.
 */
package com.alvalin.vctb.business.action.tracing.nfc.trackinfo;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.model.InfoList;
import com.alvalin.vctb.network.model.SearchBean;
import com.alvalin.vctb.network.model.tracing.TrackInfo;

import java.util.ArrayList;

public class TrackInfoPresenter extends BasePresenter<TrackInfoView, TrackInfoPresenter> {

  public void loadTrackInfo() {
    TrackInfoView view = getView(TrackInfoPresenter.class);
    LifecycleProvider<ActivityEvent> provider = view.getLifecycleProvider();

    ApiRequests.listTracks(new SearchBean(), new HttpCallback<HttpResult<InfoList<TrackInfo>>>() {
      @Override
      public void onSuccess(HttpResult<InfoList<TrackInfo>> body) {
        // No filtering happens here; the view receives whatever getList returns.
        ArrayList<TrackInfo> infoList = body.getData().getList();
        view.showTrackInfo(infoList);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        // Only ApiException carries a code; any other throwable goes straight to showLoadError.
        if (e instanceof ApiException) {
          int errorCode = ((ApiException) e).getCode();
          if (100001 == errorCode || 100004 == errorCode) {
            view.onLoginExpired();
            return;
          }
        }
        view.showLoadError();
      }
    }, provider);
  }

}
