/*
 * Stand-in for the maker's SDK registration (com.alvalin.common.register), which no registry
 * serves: what an SDK asks to sign a registration challenge.
 */
package com.alvalin.common.register;

import android.content.Context;

public interface SignAction {
    /** Signs the challenge and hands the signature to the notifier. */
    void sign(Context context, String data, SignNotifier notifier);
}
