package com.alvalin.vctb.base.view;

/**
 * The project's view: a toolkit view that can also be told its login token has expired.
 */
public interface BaseView extends com.alvalin.tools.base.mvp.BaseView {
    void onTokenExpire();
}
