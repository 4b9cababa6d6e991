/*
 * Receives CheckBindPresenter's results: the checked product, an error message, or a request to
 * log in.
 */
package com.alvalin.vctb.business.action.group.main.bind;

import com.alvalin.tools.base.mvp.BaseView;
import com.alvalin.vctb.network.model.CollectionOrProduct;

public interface CheckBindView extends BaseView {

  void showLoginRequired();

  void showProduct(CollectionOrProduct product);


  void showCheckError(String msg);
}
