/*
 * Wraps an ArrayList of CollectionOrProduct items. The getter returns that same list instance, so
 * edits made through it show up here.
 */
package com.alvalin.vctb.business.action.group.main.products;

import com.alvalin.vctb.network.model.CollectionOrProduct;

import java.util.ArrayList;

public class ProductList {


  private ArrayList<CollectionOrProduct> products;

  public ProductList(ArrayList<CollectionOrProduct> products) {
    this.products = products;
  }

  public ArrayList<CollectionOrProduct> getProducts() {
    return products;
  }
}
