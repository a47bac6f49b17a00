// Stands in for the web service's database: the tab-separated files under /stubdata/ the stub server answers from.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the data files once (rows keep the column order of the header, which is also the key order
 * of the JSON written from them) and writes JSON by hand, without a library.
 */
final class StubData {

	final List<Map<String, String>> communities = table("communities.tsv");
	final List<Map<String, String>> floorplans = table("floorplans.tsv");
	final List<Map<String, String>> features = table("features.tsv");
	final List<Map<String, String>> images = table("images.tsv");
	final List<Map<String, String>> prices = table("prices.tsv");

	/** The rows of a per-community file that belong to this PropertyID, in file order. */
	static List<Map<String, String>> of(List<Map<String, String>> rows, String propertyId) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> r : rows) {
			if (r.get("PropertyID").equals(propertyId)) {
				found.add(r);
			}
		}
		return found;
	}

	/**
	 * The area the data covers: the communities' bounding box widened by margin degrees, as
	 * {minLat, maxLat, minLng, maxLng}.
	 */
	double[] area(double margin) {
		double[] a = { 90, -90, 180, -180 };
		for (Map<String, String> c : communities) {
			double lat = Double.parseDouble(c.get("Latitude")), lng = Double.parseDouble(c.get("Longitude"));
			a[0] = Math.min(a[0], lat); a[1] = Math.max(a[1], lat);
			a[2] = Math.min(a[2], lng); a[3] = Math.max(a[3], lng);
		}
		return new double[] { a[0] - margin, a[1] + margin, a[2] - margin, a[3] + margin };
	}

	/** A file from the class path under /stubdata/, or null when there is none. */
	static byte[] resource(String path) {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + path)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads a tab-separated file: lines starting with '#' are comments, the first other line is the
	 * header, missing trailing cells are empty.
	 */
	static List<Map<String, String>> table(String file) {
		List<Map<String, String>> rows = new ArrayList<>();
		String[] head = null;
		for (String line : new String(resource(file), StandardCharsets.UTF_8).split("\r?\n")) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			if (head == null) {
				head = cells;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < head.length; i++) {
				row.put(head[i], i < cells.length ? cells[i].trim() : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/** A JSON string literal. */
	static String str(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}

	/** A JSON array of row objects, every value a string; the column skip (may be null) is left out. */
	static String objects(List<Map<String, String>> rows, String skip) {
		List<String> items = new ArrayList<>();
		for (Map<String, String> row : rows) {
			List<String> fields = new ArrayList<>();
			for (Map.Entry<String, String> e : row.entrySet()) {
				if (!e.getKey().equals(skip)) {
					fields.add(str(e.getKey()) + ":" + str(e.getValue()));
				}
			}
			items.add("{" + String.join(",", fields) + "}");
		}
		return "[" + String.join(",", items) + "]";
	}

	/** A JSON array of string arrays, e.g. [["1","1 Bedroom"],["2","2 Bedrooms"]]. */
	static String rows(List<List<String>> rows) {
		List<String> items = new ArrayList<>();
		for (List<String> row : rows) {
			items.add("[" + String.join(",", row.stream().map(StubData::str).toList()) + "]");
		}
		return "[" + String.join(",", items) + "]";
	}
}
