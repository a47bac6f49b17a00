// Stand-in for the Google Maps add-on for Android (com.google.android.maps), used so the app runs
// under Robolectric. No tiles are drawn.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Something drawn on top of a MapView that may react to touches and taps.
 */
public abstract class Overlay {

    /**
     * Draws the overlay; MapView calls it with shadow false.
     */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /**
     * Returns true when the overlay consumed the event; then no other overlay gets it.
     */
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        return false;
    }

    /**
     * Called for a tap at p; returns true when handled.
     */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
