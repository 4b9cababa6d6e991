/*
 * Single-method callback that receives an int list position for a delete click.
 */
package com.alvalin.vctb.view.adapter.click_listener;

public interface OnItemDeleteListener {
    void onItemDeleteClick(int position);
}
