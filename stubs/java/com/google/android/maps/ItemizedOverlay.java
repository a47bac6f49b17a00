// Stand-in for the Google Maps add-on for Android (com.google.android.maps), used so the app runs
// under Robolectric. No tiles are drawn.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of markers, one per item, all drawn with the default marker. Subclasses supply the
 * items through size() and createItem(int) and call populate() after each change.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    /** Marker size used when the drawable has no intrinsic size. */
    private static final int DEFAULT_MARKER_SIZE = 32;
    /** Extra pixels around a marker that still count as a hit. */
    private static final int HIT_SLACK = 4;

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /**
     * Sets the bounds of d so that its bottom-center is at (0, 0), the item's point.
     */
    protected static Drawable boundCenterBottom(Drawable d) {
        int width = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : DEFAULT_MARKER_SIZE;
        int height = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : DEFAULT_MARKER_SIZE;
        d.setBounds(-width / 2, -height, width - width / 2, 0);
        return d;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /**
     * Reads the size() items through createItem(int).
     */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public Item getItem(int i) {
        return items.get(i);
    }

    /**
     * Called when the item at index was tapped; returns true when handled.
     */
    protected boolean onTap(int index) {
        return false;
    }

    /**
     * Finds the topmost item whose marker holds the tapped pixel and hands it to onTap(int).
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(p, null);
        for (int i = items.size() - 1; i >= 0; i--) {
            Point at = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
            Rect bounds = defaultMarker.copyBounds();
            bounds.offset(at.x, at.y);
            bounds.inset(-HIT_SLACK, -HIT_SLACK);
            if (bounds.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    /**
     * Draws the default marker at each item's point.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        for (Item item : items) {
            Point at = mapView.getProjection().toPixels(item.getPoint(), null);
            canvas.save();
            canvas.translate(at.x, at.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }
}
