/*
 * Stand-in for the maker's base toolkit (com.alvalin.tools.base.mvp), which no registry serves:
 * an RxLifecycle activity that creates its presenter in initPresenter(), attaches itself as the
 * view and detaches on destroy.
 */
package com.alvalin.tools.base.mvp;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

public abstract class MvpActivity extends RxAppCompatActivity implements BaseView {
    protected BasePresenter presenter;

    public abstract void initPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /** The presenter of the given class (a child of a MultiPresenter, or the single one), or null. */
    public <T extends BasePresenter> T getPresenter(Class<T> presenterClass) {
        if (presenter instanceof MultiPresenter) {
            return ((MultiPresenter<?>) presenter).find(presenterClass);
        }
        return presenterClass.isInstance(presenter) ? presenterClass.cast(presenter) : null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public LifecycleProvider<ActivityEvent> getLifecycleProvider() {
        return this;
    }
}
