/*
 * Stand-in for the maker's base toolkit (com.alvalin.tools.base.mvp), which no registry serves:
 * the view side of the toolkit's MVP, as the project's presenters use it.
 */
package com.alvalin.tools.base.mvp;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;

public interface BaseView {
    Context getContext();

    LifecycleProvider<ActivityEvent> getLifecycleProvider();
}
