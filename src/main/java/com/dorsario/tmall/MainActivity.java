/*
 * Hosts the React Native screen and reports each resume and pause to the shared AnalyticsManager
 * after the base class has handled it.
 */
package com.dorsario.tmall;

import com.dorsario.analytics.AnalyticsManager;
import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPause(this);
    }
}
