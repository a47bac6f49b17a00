// Stand-in for the Google Maps add-on for Android (com.google.android.maps), used so the app runs
// under Robolectric. No tiles are drawn.
package com.google.android.maps;

/**
 * Moves and zooms a MapView. Every change redraws the view at once (no animation).
 */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.setMapCenter(point);
    }

    /**
     * Moves to point at once.
     */
    public void animateTo(GeoPoint point) {
        mapView.setMapCenter(point);
    }

    /**
     * Sets the zoom level, clamped to 1..21, and returns the new level.
     */
    public int setZoom(int zoomLevel) {
        return mapView.setZoomLevel(zoomLevel);
    }

    /**
     * Picks the largest zoom level at which the given spans (microdegrees) fit in the view.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int zoom = MapView.MAX_ZOOM;
        while (zoom > MapView.MIN_ZOOM
                && (latSpanE6 * Projection.scale(zoom) > mapView.getMapHeight()
                        || lonSpanE6 * Projection.scale(zoom) > mapView.getMapWidth())) {
            zoom--;
        }
        mapView.setZoomLevel(zoom);
    }
}
