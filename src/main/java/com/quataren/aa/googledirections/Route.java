package com.quataren.aa.googledirections;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route found by GoogleParser: its path as GeoPoints in travel order.
 */
public class Route {
	private final List<GeoPoint> points = new ArrayList<GeoPoint>();

	public void addPoints(List<GeoPoint> points) {
		this.points.addAll(points);
	}

	public List<GeoPoint> getPoints() {
		return points;
	}
}
