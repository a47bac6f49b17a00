// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), used so the app runs
// under Robolectric. It sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * Analytics tracker for activity starts and stops; here they are ignored.
 */
public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    private EasyTracker() {
    }

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
