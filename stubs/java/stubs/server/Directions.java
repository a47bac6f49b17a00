// Stands in for Google's directions service: computes a route and answers in its JSON shape.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A driving-like route along a notional road grid: first along the latitude (north or south),
 * then along the longitude (east or west), sampled every STEP degrees. Only the fields the app
 * reads are written.
 */
final class Directions {

	private static final double STEP = 0.01;
	private static final double EARTH_RADIUS_M = 6371000;

	/**
	 * The answer for origin and destination ("lat,lng" each): OK with one route, ZERO_RESULTS when
	 * an end lies outside area {minLat, maxLat, minLng, maxLng}, INVALID_REQUEST when malformed.
	 */
	static String answer(String origin, String destination, double[] area) {
		double[] from = point(origin), to = point(destination);
		if (from == null || to == null) {
			return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
		}
		if (!inside(from, area) || !inside(to, area)) {
			return "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}";
		}
		List<double[]> path = new ArrayList<>();
		path.add(from);
		leg(path, from, new double[] { to[0], from[1] });
		leg(path, new double[] { to[0], from[1] }, to);
		double metres = 0;
		for (int i = 1; i < path.size(); i++) {
			metres += metres(path.get(i - 1), path.get(i));
		}
		String summary = (to[0] >= from[0] ? "North" : "South") + " then " + (to[1] >= from[1] ? "east" : "west");
		return "{\"status\":\"OK\",\"routes\":[{\"summary\":" + StubData.str(summary)
				+ ",\"overview_polyline\":{\"points\":" + StubData.str(encode(path)) + "}"
				+ ",\"legs\":[{\"distance\":{\"value\":" + Math.round(metres) + ",\"text\":"
				+ StubData.str(String.format(Locale.US, "%.1f mi", metres / 1609.344)) + "}"
				+ ",\"start_location\":" + latLng(from) + ",\"end_location\":" + latLng(to) + "}]}]}";
	}

	/** "lat,lng" as {lat, lng}, or null when it is not two numbers in range. */
	private static double[] point(String s) {
		String[] parts = s == null ? new String[0] : s.split(",");
		try {
			double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
			return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] { lat, lng } : null;
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	private static boolean inside(double[] p, double[] area) {
		return p[0] >= area[0] && p[0] <= area[1] && p[1] >= area[2] && p[1] <= area[3];
	}

	/** Adds the points after a up to b, at most STEP degrees apart. */
	private static void leg(List<double[]> path, double[] a, double[] b) {
		int n = (int) Math.ceil(Math.max(Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1])) / STEP);
		for (int i = 1; i <= n; i++) {
			path.add(new double[] { a[0] + (b[0] - a[0]) * i / n, a[1] + (b[1] - a[1]) * i / n });
		}
	}

	/** Great-circle distance in metres (haversine). */
	static double metres(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
	}

	private static String latLng(double[] p) {
		return "{\"lat\":" + p[0] + ",\"lng\":" + p[1] + "}";
	}

	/**
	 * Google's encoded polyline: each coordinate rounded to 1e-5 degrees, as a delta to the
	 * previous point, zig-zag signed, in 5-bit chunks (low first, 0x20 = more follows) plus 63.
	 */
	static String encode(List<double[]> path) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : path) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			chunks(sb, lat - lastLat);
			chunks(sb, lng - lastLng);
			lastLat = lat;
			lastLng = lng;
		}
		return sb.toString();
	}

	private static void chunks(StringBuilder sb, long delta) {
		long v = delta < 0 ? ~(delta << 1) : delta << 1;
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}
}
