// Stand-in for the Google Maps add-on for Android (com.google.android.maps), used so the app runs
// under Robolectric. No tiles are drawn.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view without tiles: it draws a plain light background and its overlays on top, and passes
 * touches and taps to the overlays (the last added first).
 */
public class MapView extends ViewGroup {
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;
    /** Size used while the view has not been laid out yet. */
    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 480;
    /** An ACTION_UP this close (in pixels) to its ACTION_DOWN is a tap. */
    private static final int TAP_SLOP = 10;
    private static final int BACKGROUND_COLOR = Color.rgb(0xE8, 0xE6, 0xE0);

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private GeoPoint mapCenter = new GeoPoint(0, 0);
    private int zoomLevel = MIN_ZOOM;
    private boolean builtInZoomControls;
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public MapView(Context context, String apiKey) {
        this(context, null, 0);
    }

    /**
     * The live list of overlays; changes show on the next draw.
     */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * Only remembered; no zoom controls are shown.
     */
    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    void setMapCenter(GeoPoint point) {
        mapCenter = point;
        invalidate();
    }

    int setZoomLevel(int zoom) {
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        invalidate();
        return zoomLevel;
    }

    int getMapWidth() {
        return getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
    }

    int getMapHeight() {
        return getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // no child views
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    /**
     * Gives the event to the overlays, the last added first, until one consumes it. An unconsumed
     * ACTION_UP near its ACTION_DOWN is a tap: it goes to the overlays' onTap the same way.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A copy, as an overlay may change the list while handling the event.
        List<Overlay> current = new ArrayList<Overlay>(overlays);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        for (int i = current.size() - 1; i >= 0; i--) {
            if (current.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) <= TAP_SLOP && Math.abs(event.getY() - downY) <= TAP_SLOP) {
            GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
            for (int i = current.size() - 1; i >= 0; i--) {
                if (current.get(i).onTap(p, this)) {
                    break;
                }
            }
        }
        return true;
    }
}
