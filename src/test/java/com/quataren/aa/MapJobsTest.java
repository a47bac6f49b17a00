package com.quataren.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.quataren.aa.common.UrlUtil;
import com.quataren.aa.googledirections.RouteOverlay;
import com.quataren.aa.model.Properties;
import com.quataren.aa.model.Property;
import com.quataren.aa.service.DataCache;
import com.quataren.aa.overlay.SearchDrawMapOverlay;
import com.quataren.rb.R;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map jobs: searching by drawing on the map, and the route on the details map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    private LocationManager locationManager;
    private ActivityController<SearchByMapActivity> searchController;

    @Rule
    public final AppDriver.NewProcess process = new AppDriver.NewProcess();

    @Before
    public void setUp() throws Exception {
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** Search by map: located by the network, a rectangle drawn around Birmingham and Hoover finds the communities inside. */
    @Test
    public void drawingAnAreaFindsTheCommunitiesInside() {
        openSearchByMap();
        // recreated (say, rotated), the screen keeps the communities it searches
        searchController.recreate();
        SearchByMapActivity search = searchController.get();
        MapView map = search.findViewById(R.id.map);
        fix(LocationManager.NETWORK_PROVIDER, 33.45, -86.80);
        assertEquals(point(33.45, -86.80), map.getMapCenter());

        search.findViewById(R.id.drawMode).performClick();
        Point from = drag(map, 34.0, -87.1, 33.0, -86.4);
        fix(LocationManager.NETWORK_PROVIDER, 33.46, -86.81);   // a later fix leaves the drawing
        Point to = map.getProjection().toPixels(point(33.0, -86.4), null);
        List<Object[]> drawn = draw(map);
        assertTrue(drawn.stream().anyMatch(d -> d[0] instanceof RectF && (int) d[1] == Color.RED
                && d[0].equals(new RectF(from.x - 3, from.y + 3, to.x + 3, to.y - 3))));

        // a community without coordinates (Auburn's, the last) is left out
        Properties all = (Properties) DataCache.get(search.getIntent().getStringExtra("requestUrl"), search);
        all.data.get(all.data.size() - 1).longitude = null;
        search.findViewById(R.id.findInAreaButton).performClick();
        ResultsActivity results = AppDriver.follow(search, ResultsActivity.class).get();
        assertEquals("3 apartments", ((Button) results.findViewById(R.id.idCount)).getText().toString());
        GridView grid = results.findViewById(R.id.idGrid);
        TreeSet<String> ids = new TreeSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((Property) grid.getAdapter().getItem(i)).propertyID);
        }
        assertEquals(new TreeSet<>(Arrays.asList("3", "7", "12")), ids);
    }

    /** Search by map's other branches: nothing drawn, nothing inside, map mode, and back to search by criteria. */
    @Test
    public void searchWithoutAMatchAlertsAndReturnsToMapMode() {
        openSearchByMap();
        // recreated (say, rotated), the screen keeps the communities it searches
        searchController.recreate();
        SearchByMapActivity search = searchController.get();
        MapView map = search.findViewById(R.id.map);
        fix(LocationManager.NETWORK_PROVIDER, 33.45, -86.80);

        search.findViewById(R.id.findInAreaButton).performClick();
        assertEquals("No search criteria provided.", title(AppDriver.dialog()));
        AppDriver.dialog().dismiss();
        assertMapMode(search, map);

        // a rectangle over the Gulf of Mexico
        search.findViewById(R.id.drawMode).performClick();
        drag(map, 29.5, -90.0, 29.0, -89.0);
        search.findViewById(R.id.findInAreaButton).performClick();
        assertEquals("There are no apartments within drawn area.", title(AppDriver.dialog()));
        AppDriver.dialog().dismiss();
        assertMapMode(search, map);

        // map mode drops the drawing, and touches no longer draw
        search.findViewById(R.id.drawMode).performClick();
        drag(map, 34.0, -87.1, 33.0, -86.4);
        search.findViewById(R.id.mapMode).performClick();
        assertMapMode(search, map);
        drag(map, 34.0, -87.1, 33.0, -86.4);
        assertNull(SearchDrawMapOverlay.points);

        search.findViewById(R.id.searchByCriteriaButton).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("CAME_HERE_FROM_SEARCH_BY_MAP", false));
    }

    /** Locating without the network provider: the settings prompt, and GPS fixes centre the map. */
    @Test
    public void locatingWithoutTheNetworkPromptsForSettingsAndUsesGps() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SearchByMapActivity search = openSearchByMap();
        AlertDialog prompt = AppDriver.dialog();
        assertEquals("Settings", title(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(search).getNextStartedActivity().getAction());

        // behind the settings screen it goes on locating; destroyed, it stops
        searchController.pause().stop();
        fix(LocationManager.GPS_PROVIDER, 32.37, -86.30);
        assertEquals(point(32.37, -86.30), ((MapView) search.findViewById(R.id.map)).getMapCenter());
        searchController.destroy();
        fix(LocationManager.GPS_PROVIDER, 33.00, -86.00);
        assertEquals(point(32.37, -86.30), ((MapView) search.findViewById(R.id.map)).getMapCenter());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    /** Route on the details map: the GPS button locates, and the map shows both markers and the route from the stub server. */
    @Test
    public void gpsFixShowsTheRouteToTheCommunity() {
        ActivityController<DetailsActivity> controller = openFeaturedDetailsMap();
        DetailsActivity details = controller.get();
        Property property = (Property) details.getIntent().getSerializableExtra("property");
        MapView map = details.findViewById(R.id.idMap);
        int asked = AppDriver.server().requestCount("directions");

        // with both providers off a tap only prompts; once one is on, the next tap locates
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gpsButton().performClick();
        assertEquals("Settings", title(AppDriver.dialog()));
        AppDriver.dialog().dismiss();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // the route is asked for off the UI thread
        List<Thread> askedFrom = new CopyOnWriteArrayList<>();
        ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getHost().equals("maps.googleapis.com")) {
                    askedFrom.add(Thread.currentThread());
                }
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
        try {
            gpsButton().performClick();
            fix(LocationManager.NETWORK_PROVIDER, 33.40, -86.85);
        } finally {
            ProxySelector.setDefault(proxies);
        }
        assertEquals(1, askedFrom.size());
        assertNotEquals(Thread.currentThread(), askedFrom.get(0));
        assertEquals(asked + 1, AppDriver.server().requestCount("directions"));
        assertNull(AppDriver.dialog());

        GeoPoint start = point(33.40, -86.85);
        GeoPoint community = point(Double.parseDouble(property.latitude), Double.parseDouble(property.longitude));
        List<Overlay> overlays = map.getOverlays();
        assertEquals(3, overlays.size());
        assertEquals(community, ((ItemizedOverlay<?>) overlays.get(0)).getItem(0).getPoint());
        assertEquals(start, ((ItemizedOverlay<?>) overlays.get(1)).getItem(0).getPoint());
        assertTrue(overlays.get(2) instanceof RouteOverlay);

        // the green line runs from the start to the community
        Point a = map.getProjection().toPixels(start, null);
        Point b = map.getProjection().toPixels(community, null);
        RectF bounds = (RectF) draw(map).stream().filter(d -> (int) d[1] == Color.GREEN).findFirst().get()[0];
        assertEquals(Math.min(a.x, b.x), bounds.left, 1);
        assertEquals(Math.max(a.x, b.x), bounds.right, 1);
        assertEquals(Math.min(a.y, b.y), bounds.top, 1);
        assertEquals(Math.max(a.y, b.y), bounds.bottom, 1);

        // paused it goes on locating; destroyed, a fix asks for no route
        controller.pause().stop();
        fix(LocationManager.NETWORK_PROVIDER, 33.41, -86.85);
        controller.destroy();
        fix(LocationManager.NETWORK_PROVIDER, 33.42, -86.85);
        assertEquals(asked + 2, AppDriver.server().requestCount("directions"));
    }

    /** A fix the server cannot route from: the alert, Back keeps the Map tab once, no more requests; a later route lets Back leave. */
    @Test
    public void noRouteAlertsAndBackKeepsTheMapTab() {
        DetailsActivity details = openFeaturedDetailsMap().get();
        MapView map = details.findViewById(R.id.idMap);
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int asked = AppDriver.server().requestCount("directions");

        gpsButton().performClick();
        fix(LocationManager.NETWORK_PROVIDER, 40.71, -74.00);
        assertEquals("The route cannot be displayed!", title(AppDriver.dialog()));
        assertFalse(map.getOverlays().stream().anyMatch(o -> o instanceof RouteOverlay));
        AppDriver.dialog().dismiss();
        fix(LocationManager.NETWORK_PROVIDER, 40.72, -74.00);
        assertEquals(asked + 1, AppDriver.server().requestCount("directions"));

        details.onBackPressed();
        assertFalse(details.isFinishing());
        assertTrue(((ToggleButton) details.findViewById(R.id.idToggleMap)).isChecked());
        assertEquals(View.VISIBLE, map.getVisibility());
        assertFalse(first.isShowing());   // one directions popup at a time

        gpsButton().performClick();
        fix(LocationManager.NETWORK_PROVIDER, 33.40, -86.85);
        assertTrue(map.getOverlays().stream().anyMatch(o -> o instanceof RouteOverlay));
        details.onBackPressed();
        assertTrue(details.isFinishing());

        // a community without coordinates has no route; the first Back keeps the Map tab, the next one leaves
        ((Properties) DataCache.get(UrlUtil.URL_GET_FEATURED, details)).data.get(0).latitude = null;
        DetailsActivity again = openFeaturedDetailsMap().get();
        gpsButton().performClick();
        fix(LocationManager.NETWORK_PROVIDER, 33.40, -86.85);
        assertEquals("The route cannot be displayed!", title(AppDriver.dialog()));
        AppDriver.dialog().dismiss();
        again.onBackPressed();
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    private SearchByMapActivity openSearchByMap() {
        MainActivity main = AppDriver.startApp().get();
        main.findViewById(R.id.searchByMapButton).performClick();
        AppDriver.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        searchController = AppDriver.follow(main, SearchByMapActivity.class);
        SearchByMapActivity search = searchController.get();
        shadowOf(search).clearNextStartedActivities();
        return search;
    }

    /** The first featured community's details, on the Map tab. */
    private static ActivityController<DetailsActivity> openFeaturedDetailsMap() {
        MainActivity main = AppDriver.startApp().get();
        Gallery gallery = main.findViewById(R.id.idGallery);
        gallery.performItemClick(null, 0, 0);
        ActivityController<DetailsActivity> details = AppDriver.follow(main, DetailsActivity.class);
        details.get().findViewById(R.id.idToggleMap).performClick();
        return details;
    }

    /** The button in the popup that the Map tab shows. */
    private static View gpsButton() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        AppDriver.settle();
    }

    /** Map mode: no drawing, and only the location marker on the map. */
    private static void assertMapMode(Activity search, MapView map) {
        assertNull(SearchDrawMapOverlay.points);
        assertEquals(1, map.getOverlays().size());
        assertTrue(map.getOverlays().get(0) instanceof ItemizedOverlay);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** A finger pressed at the first point, moved, and lifted at the second; returns the first pixel. */
    private static Point drag(MapView map, double lat1, double lng1, double lat2, double lng2) {
        Point a = map.getProjection().toPixels(point(lat1, lng1), null);
        Point b = map.getProjection().toPixels(point(lat2, lng2), null);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.x, a.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (a.x + b.x) / 2f, (a.y + b.y) / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, b.x, b.y, 0));
        return a;
    }

    /** The rectangles and the bounds of the paths the map draws, each with its paint's colour. */
    private static List<Object[]> draw(MapView map) {
        List<Object[]> drawn = new ArrayList<>();
        map.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawn.add(new Object[] { new RectF(left, top, right, bottom), paint.getColor() });
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                drawn.add(new Object[] { bounds, paint.getColor() });
            }
        });
        return drawn;
    }

    /** Degrees in microdegrees, cut as the app cuts them. */
    private static GeoPoint point(double lat, double lng) {
        return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }
}
