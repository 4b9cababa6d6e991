/*
 * Loads the organization list using an empty SearchBean and shows it on an OrganizationView,
 * leaving out the organization whose id equals UserInfo.getOrgId(). On failure, codes 100001 and
 * 100004 call onLoginExpired. Every other error calls showOrganizationsLoadError. The request is
 * tied to the view's lifecycle provider.
 */
package com.alvalin.vctb.business.action.tracing.nfc.organization;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.ApiRequests;
import com.alvalin.vctb.network.model.InfoList;
import com.alvalin.vctb.network.model.SearchBean;
import com.alvalin.vctb.network.model.login.Organization;
import com.alvalin.vctb.network.model.login.UserInfo;

import java.util.List;

public class OrganizationPresenter extends BasePresenter<OrganizationView, OrganizationPresenter> {

  public void loadOrganizations() {
    OrganizationView view = getView(OrganizationPresenter.class);
    LifecycleProvider<ActivityEvent> provider = view.getLifecycleProvider();

    ApiRequests.listOrganizations(new SearchBean(), new HttpCallback<HttpResult<InfoList<Organization>>>() {
      @Override
      public void onSuccess(HttpResult<InfoList<Organization>> body) {
        List<Organization> organizations = body.getData().getList();
        // Stays -1 when no organization matches, and the check below then removes nothing.
        int loginOrgIndex = -1;
        for (Organization organization : organizations) {
          if (organization.getId() == UserInfo.getOrgId()) {
            // Only the first match is taken. For example, with [A id 3, B id 5] and login org 5,
            // loginOrgIndex becomes 1 and B is removed.
            loginOrgIndex = organizations.indexOf(organization);
            break;
          }
        }
        // 不显示登录组织
        if (loginOrgIndex != -1) {
          // Removal by int index changes the response's own list before it is handed to the view.
          organizations.remove(loginOrgIndex);
        }
        view.showOrganizations(organizations);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (e instanceof ApiException) {
          int errorCode = ((ApiException) e).getCode();
          if (100001 == errorCode || 100004 == errorCode) {
            view.onLoginExpired();
            return;
          }
        }
        view.showOrganizationsLoadError();
      }
    }, provider);
  }

}
