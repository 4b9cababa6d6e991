package com.alvalin.vctb.utils;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a task's map off the main thread and hands its result, or its error, to the main thread.
 * A null from map ends in onError.
 */
public class Tasks {
    private static final String TAG = "Tasks";

    public static void execute(final Task task, Object input) {
        Observable.just(input)
                .map(task::map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task::onSuccess, task::onError);
    }

    public abstract static class Task {

        /** Runs on a background thread. */
        public abstract Object map(Object input);

        /** Runs on the main thread with the result of map. */
        public abstract void onSuccess(Object result);

        /** Runs on the main thread when map throws or returns null. */
        public void onError(Throwable throwable) {
            Log.e(TAG, "task failed", throwable);
        }
    }
}
