package com.quataren.aa.googledirections;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route found by GoogleParser: its path as GeoPoints in travel order, its summary and its
 * length in meters.
 */
public class Route {
	private final List<GeoPoint> points = new ArrayList<GeoPoint>();
	private String summary;
	private int length;

	public void addPoints(List<GeoPoint> points) {
		this.points.addAll(points);
	}

	public List<GeoPoint> getPoints() {
		return points;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * The sum of the legs' distances, in meters.
	 */
	public int getLength() {
		return length;
	}
}
