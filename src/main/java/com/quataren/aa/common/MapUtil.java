/*
 * Builds and fills map views for property results: one marker overlay per property with parseable
 * coordinates, then the view is zoomed and centred on the box around all markers. createMarker
 * links each overlay to the grid, the map and the full property list.
 */
package com.quataren.aa.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.GridView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.quataren.aa.adapter.GridAdapter;
import com.quataren.aa.model.Properties;
import com.quataren.aa.model.Property;
import com.quataren.aa.overlay.ResultsMapOverlay;
import com.quataren.rb.R;

import java.util.List;

public class MapUtil {
    public static MapView createMapInstance(Context context) {
    	MapView map=new MapView(context, context.getResources().getString(R.string.gmaps_api_key));

        map.setClickable(true);
        map.setEnabled(true);
        map.setBuiltInZoomControls(true);
    	Log.d("MAP INSTANCE CREATED","GMAPS API KEY set");
        return map;
    }

    /**
     * Removes all overlays and redraws only when some exist; the same view is returned so calls
     * can be chained.
     */
    public static MapView clearMap(MapView map) {
	    if (!map.getOverlays().isEmpty()) {
	       map.getOverlays().clear();
	       map.invalidate();
		}
	
	    return map;
    }

    public static MapView addApartmentMarkers(Context context, GridView gridView, MapView map, Drawable image, Properties properties) {
        // These track the largest and smallest latitude and longitude placed so far; starting at
        // the int extremes lets the first point set all four.
        int latTopLeft = Integer.MIN_VALUE;
        int latBottomRight = Integer.MAX_VALUE;
        int lonTopLeft = Integer.MIN_VALUE;
        int lonBottomRight = Integer.MAX_VALUE;

        List<Property> apartments = properties.data;
    	for (int i = 0; i < apartments.size(); i++) {
        	Property property = apartments.get(i);
	        int lat, lon;
	        try {
	            // GeoPoint takes microdegrees, so "40.7128" becomes 40712800. A null or
	            // non-numeric string throws and the property is skipped, while i keeps its
	            // position in the full list for createMarker.
	            lat = (int) (Double.valueOf(property.latitude) * 1E6);
	            lon = (int) (Double.valueOf(property.longitude) * 1E6);
	        } catch (RuntimeException e) {
	            // without usable coordinates a property gets no marker
	            continue;
	        }
        	GeoPoint point = new GeoPoint(lat, lon);

        	latTopLeft = Math.max(lat, latTopLeft);
        	latBottomRight = Math.min(lat, latBottomRight);
        	lonTopLeft = Math.max(lon, lonTopLeft);
        	lonBottomRight = Math.min(lon, lonBottomRight);
            map.getOverlays().add(createMarker(context, point, image, property, gridView, i, map, properties));
    	}

		// With no marker placed the bounds are still unset, and the map stays where it is.
		if (latBottomRight != Integer.MAX_VALUE) {
			MapController mc = map.getController();
			// For example, latitudes 40712800 and 40758000 give a span of 45200 and a centre of
			// 40735400; a single marker gives zero spans.
			mc.zoomToSpan(Math.abs(latTopLeft - latBottomRight), Math.abs(lonTopLeft - lonBottomRight));
			mc.animateTo(new GeoPoint((latTopLeft + latBottomRight)/2, (lonTopLeft + lonBottomRight)/2));
		}
	    
	    return map;
    }

    public static ResultsMapOverlay createMarker(Context context, GeoPoint point, Drawable image, Property property, GridView gridView, int propertyIndex, MapView map, Properties properties) {
        ResultsMapOverlay itemizedoverlay = new ResultsMapOverlay(image, context);
        itemizedoverlay.setDialogData(gridView, property, propertyIndex, map, properties);
        OverlayItem overlayitem = new OverlayItem(point, property.propertyName, GridAdapter.buildAddress(context, property));
        itemizedoverlay.addOverlay(overlayitem);

        return itemizedoverlay;

    }
}
