/*
 * Callbacks TrackInfoPresenter uses to deliver the track list, signal a load failure, or report an
 * expired login.
 */
package com.alvalin.vctb.business.action.tracing.nfc.trackinfo;

import com.alvalin.tools.base.mvp.BaseView;
import com.alvalin.vctb.network.model.tracing.TrackInfo;

import java.util.ArrayList;

public interface TrackInfoView extends BaseView {

  void showTrackInfo(ArrayList<TrackInfo> trackInfos);

  void showLoadError();

  void onLoginExpired();

}
