// Stand-in for the Google Maps add-on for Android (com.google.android.maps), used so the app runs
// under Robolectric. No tiles are drawn.
package com.google.android.maps;

import android.content.Context;

/**
 * The "my location" dot and compass. Here it only remembers whether they are on; it draws nothing.
 */
public class MyLocationOverlay extends Overlay {
    private boolean myLocationEnabled;
    private boolean compassEnabled;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public void disableMyLocation() {
        myLocationEnabled = false;
    }

    public void disableCompass() {
        compassEnabled = false;
    }
}
