// Stand-in for the Google Maps add-on for Android (com.google.android.maps), used so the app runs
// under Robolectric. No tiles are drawn.
package com.google.android.maps;

import android.app.Activity;

/**
 * Base class for activities that show a MapView.
 */
public abstract class MapActivity extends Activity {

    /**
     * Tells whether the activity is currently showing route information.
     */
    protected abstract boolean isRouteDisplayed();
}
