package com.alvalin.vctb.business.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's launcher: opens the home screen through MainActivity.start, which picks the T4 home
 * when the feature flag is on. Home asks for a login before every action.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.start(this);
        finish();
    }
}
