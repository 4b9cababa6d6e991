/*
 * Callbacks OrganizationPresenter uses to hand over the organization list, signal a load failure,
 * or report an expired login.
 */
package com.alvalin.vctb.business.action.tracing.nfc.organization;

import com.alvalin.tools.base.mvp.BaseView;
import com.alvalin.vctb.network.model.login.Organization;

import java.util.List;

public interface OrganizationView extends BaseView {

  void showOrganizations(List<Organization> organizations);

  void showOrganizationsLoadError();

  void onLoginExpired();

}
