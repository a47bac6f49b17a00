/*
 * Drives the app's search screen under Robolectric the way a user would: each test starts on a
 * freshly launched main screen, picks spinner items by their shown text, types, ticks boxes, feeds
 * location fixes and taps map markers. It then follows the activity that main starts and checks
 * the results screen, any dialog, and the request URL that main keeps. `search` and `awaitResults`
 * wait for either a started activity or an alert before following to the results screen.
 * `gridNames` also asserts that the count label agrees with the listed cells. Selections and fixes
 * must therefore come before the search call they are meant to affect.
 */
package com.quataren.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.quataren.aa.model.Properties;
import com.quataren.aa.model.Property;
import com.quataren.aa.service.DataCache;
import com.quataren.aa.overlay.ResultsMapOverlay;
import com.quataren.rb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Search screen jobs: criteria search with its results grid and map, nearby, the featured gallery
 * and favourites, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Kept beside `main` so the favourites test can pause and resume the main screen to make it
     * redraw its star.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Rule
    public final AppDriver.NewProcess process = new AppDriver.NewProcess();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one begins on a newly started main screen; all helpers
        // below look views up on this `main`.
        mainController = AppDriver.startApp();
        main = mainController.get();
    }

    /** Job: search by city, prices, beds and baths; the results screen counts and lists the matches. */
    @Test
    public void criteriaSearchShowsCountAndGrid() {
        // Items are matched by their displayed text, so these strings must equal the spinner
        // entries exactly or `select` throws.
        select(R.id.idCity, "Birmingham");
        select(R.id.idPriceFrom, "$1,200");
        select(R.id.idPriceTo, "$1,500");
        select(R.id.idBeds, "3 Bedrooms");
        select(R.id.idBaths, "2+ Baths");

        ActivityController<ResultsActivity> controller = search();
        ResultsActivity results = controller.get();

        // One substring covers the whole query, which also pins the parameter order and shows that
        // "2+ Baths" is sent as 2 and "3 Bedrooms" as 3.
        assertSent("city=Birmingham&priceRangeFrom=1200&priceRangeTo=1500&BedRoomSize=3&bathRooms=2&location=&");
        assertEquals(Arrays.asList("Ironworks Lofts"), gridNames(results));
        View cell = ((GridView) results.findViewById(R.id.idGrid)).getChildAt(0);
        assertEquals("$850 - $1450", text(cell, R.id.idPrice));
        assertEquals("1 - 3 Beds / 1 - 2.5 Baths", text(cell, R.id.idBedroomsBathrooms));
        assertEquals("220 Furnace Row, Suite 100", text(cell, R.id.idAddress));
        // The cell's picture is checked only once its progress bar has gone, since the image
        // arrives after the cell is shown.
        AppDriver.await(() -> cell.findViewById(R.id.idProgressBar).getVisibility() == View.GONE);
        assertTrue(((ImageView) cell.findViewById(R.id.idImage)).getDrawable() instanceof BitmapDrawable);

        // recreated (say, rotated), the screen lists the same matches
        controller.recreate();
        // Reads the grid from `controller.get()`, the instance created by the recreate, not from
        // the stale `results`.
        assertEquals(Arrays.asList("Ironworks Lofts"), gridNames(controller.get()));
    }

    /** Job: typed text and city exclude each other, and the typed text alone searches names and places. */
    @Test
    public void typedTextAndCityExcludeEachOther() {
        EditText input = main.findViewById(R.id.idInput);
        Spinner city = main.findViewById(R.id.idCity);
        select(R.id.idCity, "Huntsville");
        input.setText("hollow");
        AppDriver.idle();
        // Typing text reset the city spinner to position 0, its placeholder entry.
        assertEquals(0, city.getSelectedItemPosition());

        select(R.id.idCity, "Huntsville");
        // The reverse also holds: picking a city cleared the typed text.
        assertEquals("", input.getText().toString());
        input.setText("hollow");
        AppDriver.idle();

        ResultsActivity results = search().get();
        // Two separate substring checks are used, because other parameters sit between `city` and
        // `location` in the URL.
        assertSent("city=&");
        assertSent("location=hollow&");
        assertEquals(Arrays.asList("Cedar Hollow Apartments", "Pine Hollow Apartments"), gridNames(results));
    }

    /** Job: no match shows the no-results dialog on the search screen; placeholders then filter nothing. */
    @Test
    public void searchWithoutMatchesShowsNoResultsDialog() {
        select(R.id.idCity, "Birmingham");
        select(R.id.idBeds, "4 Bedrooms");

        main.findViewById(R.id.idSearch).performClick();
        // No activity starts on a miss, so the test waits for the alert itself.
        AppDriver.await(() -> alert() != null);

        assertEquals(main.getString(R.string.warning_no_results), shadowOf(alert()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        // By the time the alert shows, no progress dialog may still be on screen.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Choosing the placeholder entries again sends empty values, so the search is unfiltered.
        select(R.id.idCity, "City");
        select(R.id.idBeds, "Beds");
        ResultsActivity results = search().get();
        // The leading "?" pins these empty parameters as the first ones after the path.
        assertSent("?city=&priceRangeFrom=&priceRangeTo=&BedRoomSize=&bathRooms=&");
        assertEquals("13 apartments", countText(results));
    }

    /** Job: nearby blanks city and text, sends the fix with the distance, and unchecking restores them. */
    @Test
    public void nearbySearchSendsTheFixAndDistance() {
        EditText input = main.findViewById(R.id.idInput);
        Spinner city = main.findViewById(R.id.idCity);
        CheckBox nearby = main.findViewById(R.id.idCheckBox);
        input.setText("Lofts");
        AppDriver.idle();

        // Ticking nearby clears and disables the text box and resets and disables the city
        // spinner.
        nearby.performClick();
        assertEquals("", input.getText().toString());
        assertFalse(input.isEnabled());
        assertEquals(0, city.getSelectedItemPosition());
        assertFalse(city.isEnabled());

        // Accuracy is in metres: the GPS fix (20) is tighter than the later network fix (500), so
        // the URL must carry the GPS coordinates, not Mobile's.
        locate(LocationManager.GPS_PROVIDER, 33.5007, -86.7935, 20);
        // a less accurate fix later does not replace it
        locate(LocationManager.NETWORK_PROVIDER, 30.6920, -88.0410, 500);
        select(R.id.idDistance, "5 miles");

        ResultsActivity results = search().get();
        assertSent("Logitude=-86.7935&Latitude=33.5007&locationdistance=5&");
        assertEquals(Arrays.asList("Magnolia Ridge Apartments", "Ironworks Lofts"), gridNames(results));

        // Unticking restores the text typed before ticking and enables both inputs again.
        nearby.performClick();
        assertEquals("Lofts", input.getText().toString());
        assertTrue(input.isEnabled());
        assertTrue(city.isEnabled());
        // Ticking and unticking again after choosing Huntsville restores Huntsville, so the value
        // restored is the one current when the box was ticked.
        select(R.id.idCity, "Huntsville");
        nearby.performClick();
        nearby.performClick();
        assertEquals("Huntsville", city.getSelectedItem().toString());
    }

    /** Job: results map: a marker per result, popup, details from popup and grid; Back closes the popup first. */
    @Test
    public void resultsMapMarkersPopupAndDetails() {
        select(R.id.idCity, "Birmingham");
        ResultsActivity results = search().get();

        ((ViewPager) results.findViewById(R.id.resultsViewPager)).setCurrentItem(1);
        // Page 1 of the pager is the results map; two Birmingham matches give two markers.
        AppDriver.idle();
        assertEquals(2, markers(results).size());
        // Going to the list and back to the map through the button must leave the marker count at
        // 2.
        results.findViewById(R.id.idCount).performClick();
        results.findViewById(R.id.idApartmentsOnMap).performClick();
        AppDriver.idle();
        List<Overlay> markers = markers(results);
        assertEquals(2, markers.size());

        // The popup for a tapped marker is held in the static `popupOnOverlayTouched`.
        tap(results, markers.get(1));
        PopupWindow popup = ResultsActivity.popupOnOverlayTouched;
        assertTrue(popup.isShowing());
        assertEquals("Ironworks Lofts", text(popup.getContentView(), R.id.idName));
        // With a popup open, Back only closes it and clears the static field; the activity stays.
        results.onBackPressed();
        assertFalse(popup.isShowing());
        assertNull(ResultsActivity.popupOnOverlayTouched);
        assertFalse(results.isFinishing());

        tap(results, markers.get(0));
        // Tapping the popup's content opens the details of that marker's community, here id 3.
        ResultsActivity.popupOnOverlayTouched.getContentView().performClick();
        assertEquals("3", startedProperty(results).propertyID);

        results.findViewById(R.id.idCount).performClick();
        AppDriver.idle();
        GridView grid = results.findViewById(R.id.idGrid);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("7", startedProperty(results).propertyID);

        // With no popup open, Back finishes the results screen.
        results.onBackPressed();
        assertTrue(results.isFinishing());

        // a community without coordinates gets no marker, the others do
        ((Properties) DataCache.get(results.getIntent().getStringExtra("requestUrl"), results)).data.get(0).latitude = "";
        // A new instance is built from the same intent, so it reads the same cached list in which
        // the first entry now has an empty latitude.
        ResultsActivity again = Robolectric.buildActivity(ResultsActivity.class, results.getIntent()).setup().get();
        ((ViewPager) again.findViewById(R.id.resultsViewPager)).setCurrentItem(1);
        AppDriver.idle();
        assertEquals(1, markers(again).size());
    }

    /** Job: the featured gallery shows the featured communities, moves every 6 s and opens a tapped one. */
    @Test
    public void featuredGalleryMovesAndOpensDetails() {
        Gallery gallery = main.findViewById(R.id.idGallery);
        assertEquals("Magnolia Ridge Apartments", text(gallery.getSelectedView(), R.id.idName));

        // One step per 6 s: position 0 becomes 1 after 6 s, 3 after 12 s more, wraps to 0 after
        // the next 6 s, and the last 6 s leave position 1 selected, whose id is 15.
        AppDriver.later(6000);
        assertEquals("Cedar Hollow Apartments", text(gallery.getSelectedView(), R.id.idName));
        AppDriver.later(12000);
        assertEquals(3, gallery.getSelectedItemPosition());
        AppDriver.later(6000);
        assertEquals(0, gallery.getSelectedItemPosition());
        AppDriver.later(6000);

        gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
        assertEquals("15", startedProperty(main).propertyID);
    }

    /** Job: favourites: a blank star does nothing; starred communities make it full and list them. */
    @Test
    public void favouritesStarListsStarredCommunities() {
        ImageView star = main.findViewById(R.id.idFavorites);
        // `performClick` returns false when no click listener is set, so a blank star has none.
        assertEquals(R.drawable.star_blank_50, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertFalse(star.performClick());

        Gallery gallery = main.findViewById(R.id.idGallery);
        // Stars the communities at gallery positions 0 and 2 from their details screens.
        for (int position : new int[] { 0, 2 }) {
            gallery.setSelection(position);
            AppDriver.idle();
            gallery.performItemClick(gallery.getSelectedView(), position, position);
            DetailsActivity details = AppDriver.follow(main, DetailsActivity.class).get();
            details.findViewById(R.id.idStar).performClick();
        }
        // The pause and resume let main refresh the star, which it does not do while it stays in
        // front.
        mainController.pause().resume();

        assertEquals(R.drawable.star_full_50, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        ResultsActivity results = awaitResults().get();
        // The ids appear in the order the communities were starred.
        assertSent("GetPFavorites?propertyids=3,25");
        assertEquals(Arrays.asList("Magnolia Ridge Apartments", "Capitol Oaks Apartments"), gridNames(results));
    }

    /**
     * A linear scan by `toString`; a missing entry throws an AssertionError naming it, so a
     * renamed item fails loudly.
     */
    private void select(int spinnerId, String item) {
        Spinner spinner = main.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError(item + " is not in the spinner");
    }

    private ActivityController<ResultsActivity> search() {
        main.findViewById(R.id.idSearch).performClick();
        return awaitResults();
    }

    private ActivityController<ResultsActivity> awaitResults() {
        // Waiting on either condition means a no-results alert ends the wait rather than letting
        // it run on.
        AppDriver.await(() -> shadowOf(main).peekNextStartedActivity() != null || alert() != null);
        ActivityController<ResultsActivity> results = AppDriver.follow(main, ResultsActivity.class);
        AppDriver.idle();
        return results;
    }

    /** The last search or favourites request holds that part. */
    private void assertSent(String part) {
        // The URL is the failure message, so a miss shows what was actually sent.
        assertTrue(main.requestUrl, main.requestUrl.contains(part));
    }

    /** The device reports a fix from that provider. */
    private void locate(String provider, double lat, double lng, float accuracy) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppDriver.idle();
    }

    /** The alert on screen that is no progress dialog, or null. */
    private static AlertDialog alert() {
        AlertDialog d = AppDriver.dialog();
        // A ProgressDialog is itself an AlertDialog, so the search's progress dialog has to be
        // filtered out here.
        return d instanceof ProgressDialog ? null : d;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> gridNames(ResultsActivity results) {
        GridView grid = results.findViewById(R.id.idGrid);
        List<String> names = new ArrayList<String>();
        // Counts the laid-out child views, so the names are those the grid has actually drawn.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.idName));
        }
        // Every call also checks that the count label says "N apartments" for the same N.
        assertEquals(names.size() + " apartments", countText(results));
        return names;
    }

    private static String countText(android.app.Activity results) {
        return text(results.findViewById(R.id.idResultsContainer), R.id.idCount);
    }

    private static List<Overlay> markers(ResultsActivity results) {
        return ((MapView) results.findViewById(R.id.idMapWithApartments)).getOverlays();
    }

    /** Taps the marker's point on the results map, as a finger would. */
    private static void tap(ResultsActivity results, Overlay marker) {
        MapView map = results.findViewById(R.id.idMapWithApartments);
        // Each marker overlay holds one item; its point is turned into screen pixels on this map.
        Point p = map.getProjection().toPixels(((ResultsMapOverlay) marker).getItem(0).getPoint(), null);
        // A down and an up at the same pixel 10 ms apart, with no move, make a tap rather than a
        // drag.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
        AppDriver.idle();
    }

    private static Property startedProperty(android.app.Activity from) {
        // `getNextStartedActivity` takes the intent off the queue, so each call checks the next
        // activity started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        return (Property) intent.getSerializableExtra("property");
    }
}
