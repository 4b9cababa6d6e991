package com.alvalin.vctb;

import com.alvalin.dnv.vetrust.R;

/**
 * Resource ids that code reaches through this holder instead of R.
 */
public final class AppResources {

    public static final class ViewIds {
        public static final int wv_private_policy = R.id.wv_private_policy;
    }
}
