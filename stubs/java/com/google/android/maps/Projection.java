// Stand-in for the Google Maps add-on for Android (com.google.android.maps), used so the app runs
// under Robolectric. No tiles are drawn.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between GeoPoints and pixels of a MapView. An equirectangular projection: at zoom z
 * the world is 256 * 2^z pixels wide for 360 degrees, with the same scale for latitude, and the
 * map center sits at the middle of the view.
 */
public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Pixels per microdegree at the given zoom level.
     */
    static double scale(int zoomLevel) {
        return 256.0 * (1 << zoomLevel) / 360E6;
    }

    /**
     * Fills out (a new Point when null) with the pixel of point, relative to the view's top-left.
     */
    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint center = mapView.getMapCenter();
        double scale = scale(mapView.getZoomLevel());
        out.x = (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * scale + mapView.getMapWidth() / 2.0);
        out.y = (int) Math.round((center.getLatitudeE6() - point.getLatitudeE6()) * scale + mapView.getMapHeight() / 2.0);
        return out;
    }

    /**
     * The GeoPoint at pixel (x, y) of the view; the inverse of toPixels.
     */
    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = mapView.getMapCenter();
        double scale = scale(mapView.getZoomLevel());
        long lon = Math.round(center.getLongitudeE6() + (x - mapView.getMapWidth() / 2.0) / scale);
        long lat = Math.round(center.getLatitudeE6() - (y - mapView.getMapHeight() / 2.0) / scale);
        return new GeoPoint((int) lat, (int) lon);
    }
}
