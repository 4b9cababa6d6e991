/*
 * Stand-in for the maker's base toolkit (com.alvalin.tools.base.mvp), which no registry serves:
 * several presenters behind one view, attached and looked up together.
 */
package com.alvalin.tools.base.mvp;

import java.util.ArrayList;
import java.util.List;

public class MultiPresenter<V extends BaseView> extends BasePresenter<V, MultiPresenter<V>> {
    private final List<BasePresenter<?, ?>> presenters = new ArrayList<>();

    public void addPresenter(BasePresenter<?, ?> presenter) {
        presenters.add(presenter);
    }

    /** The first child presenter of the given class, or null. */
    public <T> T find(Class<T> presenterClass) {
        for (BasePresenter<?, ?> presenter : presenters) {
            if (presenterClass.isInstance(presenter)) {
                return presenterClass.cast(presenter);
            }
        }
        return null;
    }

    @Override
    public void attachView(BaseView view) {
        super.attachView(view);
        for (BasePresenter<?, ?> presenter : presenters) {
            presenter.attachView(view);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        for (BasePresenter<?, ?> presenter : presenters) {
            presenter.detachView();
        }
    }
}
