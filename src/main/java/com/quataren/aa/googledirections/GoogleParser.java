package com.quataren.aa.googledirections;

import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.quataren.aa.common.Constants;
import com.quataren.aa.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a Google directions JSON answer from the URL given to the constructor and turns its first
 * route into a Route. The request runs on the calling thread.
 */
public class GoogleParser implements Parser {
	private static final String TAG = Logger.getClassTag(GoogleParser.class);
	private static final boolean debug = Logger.isDebugMode(GoogleParser.class);

	private final String feedUrl;

	public GoogleParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	/**
	 * Returns null when the status is not "OK", when there is no route or no path, and on any
	 * failure to read or parse the answer; each of these is logged.
	 */
	public Route parse() {
		if (debug)
			Log.d(TAG, Logger.descName() + feedUrl);

		try {
			JSONObject json = new JSONObject(readUrl());

			String status = json.getString("status");
			if (!"OK".equals(status)) {
				Log.w(TAG, Logger.descName() + "no route; status: " + status);
				return null;
			}

			JSONArray routes = json.getJSONArray("routes");
			if (routes.length() == 0) {
				Log.w(TAG, Logger.descName() + "no route in the answer");
				return null;
			}

			JSONObject jsonRoute = routes.getJSONObject(0);
			Route route = new Route();
			route.addPoints(decodePolyLine(jsonRoute.getJSONObject("overview_polyline").getString("points")));
			if (route.getPoints().isEmpty()) {
				Log.w(TAG, Logger.descName() + "route has no points");
				return null;
			}

			return route;
		} catch (Exception e) {
			Log.e(TAG, Logger.descName() + "Can't get the route! Exception: " + e, e);
			return null;
		}
	}

	/**
	 * The answer's body as UTF-8 text. An HTTP status other than 200 throws.
	 */
	private String readUrl() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
		try {
			connection.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
			connection.setReadTimeout(Constants.SOCKET_TIMEOUT);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP status " + code);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Decodes Google's encoded polyline format: each coordinate is the difference from the
	 * previous one in 1E-5 degrees, zig-zag encoded and written in 5-bit chunks, each chunk plus
	 * 63 as one character, 0x20 marking that another chunk follows. The points are returned in
	 * microdegrees.
	 */
	private static List<GeoPoint> decodePolyLine(String encoded) {
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0;
				int result = 0;
				int b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				delta[k] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			points.add(new GeoPoint(lat * 10, lng * 10));
		}
		return points;
	}
}
