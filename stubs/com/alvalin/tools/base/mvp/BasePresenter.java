/*
 * Stand-in for the maker's base toolkit (com.alvalin.tools.base.mvp), which no registry serves:
 * a presenter holds the view that MvpActivity attaches to it.
 */
package com.alvalin.tools.base.mvp;

public abstract class BasePresenter<V extends BaseView, P> {
    private BaseView view;

    public void attachView(BaseView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** The attached view; presenterClass is the calling presenter's own class. */
    @SuppressWarnings("unchecked")
    public V getView(Class<P> presenterClass) {
        return (V) view;
    }
}
