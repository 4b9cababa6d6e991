/*
 * Callbacks for ProjectListPresenter: showProjects receives the unpaged list, and showError
 * receives any failure message.
 */
package com.alvalin.vctb.business.datapoint.project;

import com.alvalin.vctb.base.view.BaseView;
import com.alvalin.vctb.network.model.project.ProjectResponse;

import java.util.List;

public interface ProjectListView extends BaseView {

    void showProjects(List<ProjectResponse.ListBean> data);

    void showError(String message);

}
