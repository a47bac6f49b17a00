// Stands in for the app's .asmx web service and Google's directions service, for running the app on this machine.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * Serves, on the loopback address:
 * - /ws/&lt;Endpoint&gt;: the web service's endpoints (see the app's UrlUtil), JSON wrapped in a
 *   &lt;string&gt; element as the .asmx service did, computed from the data files in StubData;
 * - /images/&lt;name&gt;.png: the placeholder photos under /stubdata/images/;
 * - /maps/api/directions/json: Google's directions, reached through the JVM's http.proxyHost.
 * Leads are kept in memory only.
 */
public class StubServer {

	public static final int PORT = 18089;

	/** What the web service answers when nothing matches (not valid JSON; the app looks for it). */
	private static final String NO_MATCH = "{\"Table1\" : ]}";
	private static final double MILES_PER_METRE = 1 / 1609.344;

	private static StubServer instance;

	private final StubData data = new StubData();
	private final double[] area = data.area(1.5);
	private final List<Map<String, String>> leads = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final ExecutorService executor;

	private StubServer(int port) throws IOException, InterruptedException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ws/", this::serveWs);
		server.createContext("/images/", this::serveImage);
		server.createContext("/maps/api/directions/json", this::serveDirections);
		// daemon threads throughout, so a test JVM can end while the server still runs
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		// started from a daemon thread, so the server's dispatcher thread is a daemon too
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	/** Starts the server once per JVM; later calls return the running instance (whatever port). */
	public static synchronized StubServer start(int port) {
		if (instance == null) {
			try {
				instance = new StubServer(port);
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("Can't start the stub server on port " + port, e);
			}
		}
		return instance;
	}

	public void stop() {
		synchronized (StubServer.class) {
			server.stop(0);
			executor.shutdownNow();
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** The leads InesertLead stored, oldest first; each maps every query parameter (names ignore case). */
	public List<Map<String, String>> leads() {
		synchronized (leads) {
			return new ArrayList<>(leads);
		}
	}

	/** How many requests reached an endpoint: a /ws/ name such as "GetCities", "images" or "directions". */
	public int requestCount(String endpointName) {
		AtomicInteger n = counts.get(endpointName);
		return n == null ? 0 : n.get();
	}

	/** Runs the server on PORT, or the port in args[0], until the process is ended. */
	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("Stub server at http://localhost:" + s.server.getAddress().getPort() + "/ws/");
		Thread.currentThread().join();
	}

	private void count(String endpointName) {
		counts.computeIfAbsent(endpointName, k -> new AtomicInteger()).incrementAndGet();
	}

	private void serveWs(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/ws/".length());
		count(name);
		String json;
		try {
			json = answer(name, query(ex));
		} catch (IllegalArgumentException e) {
			// a number parameter that is no number, or a bad %-escape
			send(ex, 400, "text/plain; charset=utf-8", "Bad request: " + e.getMessage());
			return;
		}
		if (json == null) {
			send(ex, 404, "text/plain; charset=utf-8", "No such endpoint: " + name);
		} else {
			// exactly <string>: the app strips "<string>" and "</string>" literally
			send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>" + json + "</string>");
		}
	}

	/** The JSON (or plain) answer of a /ws/ endpoint, null for an unknown one. */
	private String answer(String name, Map<String, String> q) {
		String id = q.getOrDefault("PropertyID", "");
		return switch (name) {
			case "GetCities" -> cities();
			case "GetBedrooms" -> bedrooms();
			case "GetPriceFrom", "GetPriceTo" -> prices(name);
			case "GetFeatured" -> table1(data.communities.stream()
					.filter(c -> "True".equalsIgnoreCase(c.get("FeaturedProperty"))).toList());
			case "GetProperties" -> table1(search(q));
			case "GetPFavorites" -> table1(favorites(q.getOrDefault("propertyids", "")));
			case "GetPropertyImagesByID" -> "{\"Table1\":" + StubData.objects(StubData.of(data.images, id), "PropertyID") + "}";
			case "GetPropertyFloorplanByID" -> "{\"Table1\":" + StubData.objects(StubData.of(data.floorplans, id), "PropertyID") + "}";
			case "GetPropertyAFByID" -> "{\"Table1\":" + StubData.objects(features(id), "PropertyID") + "}";
			case "InesertLead" -> insertLead(q);
			case "GetBanner" -> "{\"Banners\":[]}";
			default -> null;
		};
	}

	private static String table1(List<Map<String, String>> rows) {
		return rows.isEmpty() ? NO_MATCH : "{\"Table1\":" + StubData.objects(rows, null) + "}";
	}

	/** The distinct cities of the communities, sorted. */
	private String cities() {
		Set<String> cities = new TreeSet<>();
		data.communities.forEach(c -> cities.add(c.get("City")));
		return StubData.rows(cities.stream().map(List::of).toList());
	}

	/** 1 up to the largest MaxBDR, as [sent, shown]. */
	private String bedrooms() {
		int max = (int) data.communities.stream().mapToDouble(c -> num(c, "MaxBDR")).max().orElse(0);
		List<List<String>> rows = new ArrayList<>();
		for (int n = 1; n <= max; n++) {
			rows.add(List.of(String.valueOf(n), n + (n == 1 ? " Bedroom" : " Bedrooms")));
		}
		return StubData.rows(rows);
	}

	/** The list of prices.tsv's row for this endpoint, as [sent, shown], e.g. ["1100","$1,100"]. */
	private String prices(String name) {
		List<List<String>> rows = new ArrayList<>();
		for (Map<String, String> p : data.prices) {
			if (p.get("List").equals(name)) {
				for (int v = (int) num(p, "From"); v <= num(p, "To"); v += (int) num(p, "Step")) {
					rows.add(List.of(String.valueOf(v), String.format(Locale.US, "$%,d", v)));
				}
			}
		}
		return StubData.rows(rows);
	}

	/**
	 * The communities every given parameter lets through (an empty one filters nothing), in file
	 * order. Throws NumberFormatException for a number parameter that is no number.
	 */
	private List<Map<String, String>> search(Map<String, String> q) {
		String city = q.getOrDefault("city", "").trim();
		String location = q.getOrDefault("location", "").trim().toLowerCase(Locale.ROOT);
		Double from = number(q, "priceRangeFrom"), to = number(q, "priceRangeTo"), beds = number(q, "BedRoomSize"),
				baths = number(q, "bathRooms"), lng = number(q, "Logitude"), lat = number(q, "Latitude"),
				miles = number(q, "locationdistance");
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> c : data.communities) {
			boolean near = lat == null || lng == null || miles == null || MILES_PER_METRE * Directions.metres(
					new double[] { lat, lng }, new double[] { num(c, "Latitude"), num(c, "Longitude") }) <= miles;
			if ((city.isEmpty() || city.equalsIgnoreCase(c.get("City")))
					&& (from == null || num(c, "MaxPrice") >= from)
					&& (to == null || num(c, "MinPrice") <= to)
					&& (beds == null || num(c, "MinBDR") <= beds && beds <= num(c, "MaxBDR"))
					&& (baths == null || num(c, "MaxBth") >= baths)
					&& (location.isEmpty() || matches(c, location))
					&& near) {
				found.add(c);
			}
		}
		return found;
	}

	private static boolean matches(Map<String, String> c, String text) {
		for (String key : new String[] { "PropertyName", "Address1", "City", "Area", "County", "Zip" }) {
			if (c.get(key).toLowerCase(Locale.ROOT).contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The communities whose PropertyID is in the comma list, in file order. */
	private List<Map<String, String>> favorites(String ids) {
		Set<String> wanted = new HashSet<>(Arrays.asList(ids.replace(" ", "").split(",")));
		return data.communities.stream().filter(c -> wanted.contains(c.get("PropertyID"))).toList();
	}

	/** A community's features ordered by group name, file order within a group. */
	private List<Map<String, String>> features(String id) {
		List<Map<String, String>> rows = StubData.of(data.features, id);
		rows.sort(Comparator.comparing(r -> r.get("GroupName")));
		return rows;
	}

	/** Stores the lead and answers 1 when the community is known, the names are given and the email is an address, else 0. */
	private String insertLead(Map<String, String> q) {
		boolean ok = !StubData.of(data.communities, q.getOrDefault("PropertyID", "")).isEmpty()
				&& Stream.of("FirstName", "LastName").noneMatch(k -> q.getOrDefault(k, "").isBlank())
				&& q.getOrDefault("Email", "").trim().matches("[^@\\s]+@[^@\\s]+");
		if (ok) {
			leads.add(Collections.unmodifiableMap(q));
		}
		return ok ? "1" : "0";
	}

	private void serveImage(HttpExchange ex) throws IOException {
		count("images");
		String name = ex.getRequestURI().getPath().substring("/images/".length());
		byte[] png = name.matches("[A-Za-z0-9_-]+\\.png") ? StubData.resource("images/" + name) : null;
		if (png == null) {
			send(ex, 404, "text/plain; charset=utf-8", "No such image: " + name);
		} else {
			send(ex, 200, "image/png", png);
		}
	}

	/**
	 * The request line holds the absolute URI when it comes through the proxy setting; its query
	 * is read the same way.
	 */
	private void serveDirections(HttpExchange ex) throws IOException {
		count("directions");
		Map<String, String> q;
		try {
			q = query(ex);
		} catch (IllegalArgumentException e) {
			q = Map.of();
		}
		send(ex, 200, "application/json; charset=utf-8", Directions.answer(q.get("origin"), q.get("destination"), area));
	}

	/** The URL-decoded (UTF-8) query parameters; names ignore case, as the .asmx service's did. */
	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	/** A number parameter: null when empty or missing. */
	private static Double number(Map<String, String> q, String key) {
		String s = q.getOrDefault(key, "").trim();
		return s.isEmpty() ? null : Double.valueOf(s);
	}

	private static double num(Map<String, String> row, String key) {
		return Double.parseDouble(row.get(key));
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
