/*
 * Checks the details screen and the screens it opens, reaching a DetailsActivity either from the
 * featured gallery (featuredDetails) or from a name search's first result (searchedDetails).
 * Several views are read at once as "|"-joined text, so one assertion compares a whole row of
 * fields with the stub server's data. Each screen a click starts is built by AppDriver.follow from
 * the intent that click recorded, and since the image, floor plans and features load in the
 * background, AppDriver.await polls until they show. The rule gives every test fresh statics and
 * waits out its background tasks at the end.
 */
package com.quataren.aa;

import static com.quataren.aa.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quataren.aa.common.UrlUtil;
import com.quataren.aa.db.PropertyRepository;
import com.quataren.aa.model.Properties;
import com.quataren.aa.model.Property;
import com.quataren.aa.service.DataCache;
import com.quataren.rb.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Details screen, favourite star, gallery, floor-plan image and check-availability jobs. */
@RunWith(RobolectricTestRunner.class)
public class DetailsJobsTest {

    /**
     * The launched main screen, set after its splash has run, before each test.
     */
    private MainActivity main;

    @Rule
    public final AppDriver.NewProcess process = new AppDriver.NewProcess();

    @Before
    public void setUp() throws Exception {
        main = AppDriver.startApp().get();
    }

    /** Info tab: name, price, main image, phone, toll-free and mobile rows, each dialling. */
    @Test
    public void infoTabShowsTheCommunityAndDialsItsNumbers() {
        // Position 2 of the featured gallery; the expected strings are that community's data on
        // the stub server.
        DetailsActivity d = featuredDetails(2).get();
        assertEquals("Capitol Oaks Apartments|$675 - $1100|(334) 555-0112|(888) 555-0113|(334) 555-0114",
                texts(d, R.id.idTitle, R.id.idPrice, R.id.idPhone, R.id.idTollFree, R.id.idMobile));
        assertTrue(shown(d, R.id.idInfo));
        // The image arrives in the background; a BitmapDrawable in the view shows it has loaded.
        AppDriver.await(() -> hasBitmap(d.findViewById(R.id.idImage)));
        assertFalse(shown(d, R.id.idProgressBar));   // the spinner goes once the image shows

        // dial returns "action data": the digits lose their punctuation, so "(334) 555-0112" dials
        // tel:3345550112.
        assertEquals(Intent.ACTION_DIAL + " tel:3345550112", dial(d, R.id.idPhoneHolder, true));
        assertEquals(Intent.ACTION_DIAL + " tel:8885550113", dial(d, R.id.idTollFreeHolder, true));
        assertEquals(Intent.ACTION_DIAL + " tel:3345550114", dial(d, R.id.idMobileHolder, true));
    }

    /** Info tab rules: a row without a number is hidden; without telephony nothing dials. */
    @Test
    public void missingNumberIsHiddenAndNoTelephonyDoesNotDial() {
        DetailsActivity d = featuredDetails(0).get();
        assertFalse(shown(d, R.id.idMobileHolder));   // Magnolia Ridge has no mobile number
        // With telephony off the tap starts nothing, so dial returns null.
        assertNull(dial(d, R.id.idPhoneHolder, false));
    }

    /** Details tab rule: a whole count keeps its zeros, a decimal one loses its trailing zeros. */
    @Test
    public void countsLoseOnlyTrailingDecimalZeros() {
        // Edits the cached featured Property in place before opening it, so the screen reads these
        // values: "1" and "10" stay as they are, "1.0" becomes "1" and "2.50" becomes "2.5".
        Property p = ((Properties) DataCache.get(UrlUtil.URL_GET_FEATURED, main)).data.get(0);
        p.minBDR = "1";
        p.maxBDR = "10";
        p.minBth = "1.0";
        p.maxBth = "2.50";
        DetailsActivity d = featuredDetails(0).get();
        assertEquals("1 - 10 Beds|1 - 2.5 Baths", texts(d, R.id.idBedrooms, R.id.idBathrooms));
    }

    /** Details tab (data, floor plans, features), Map tab (marker), the tab surviving recreation. */
    @Test
    public void tabsShowTheCommunityAndSurviveRecreation() {
        // The controller is kept so the same screen can be recreated below.
        ActivityController<DetailsActivity> c = searchedDetails("Ironworks");
        DetailsActivity d = c.get();
        d.findViewById(R.id.idToggleDetails).performClick();
        assertTrue(shown(d, R.id.idDetails) && !shown(d, R.id.idInfo));
        assertEquals("Ironworks Lofts|220 Furnace Row|Birmingham, AL 35203|Downtown|Jefferson|1 - 3 Beds|1 - 2.5 Baths|$850 - $1450",
                texts(d, R.id.idPropertyName, R.id.idAddress, R.id.idCityStateZip, R.id.idArea, R.id.idCounty,
                        R.id.idBedrooms, R.id.idBathrooms, R.id.idPrices));
        assertTrue(texts(d, R.id.idPropertyDescription).startsWith("Converted warehouse lofts"));
        awaitSections(d);
        // Child 1 is a plan's name row and child 5 its rents row; five plans at 10 rows each give
        // the 50 children checked after recreation.
        ViewGroup plans = d.findViewById(R.id.idFloorplansHolder);   // 10 rows a plan: space, 8 rows, space
        assertEquals("Plan|Studio Loft", planRow(plans, 1));
        assertEquals("Rents|$850", planRow(plans, 5));
        ViewGroup features = d.findViewById(R.id.idFeaturesHolder);
        // 12 children are 3 group titles plus 9 features: child 0 is a group title, child 1 its
        // first bulleted feature.
        assertEquals(12, features.getChildCount());   // 3 groups, 9 features
        assertEquals("Apartment Features|• Exposed brick", str(features.getChildAt(0)) + "|" + str(features.getChildAt(1)));

        d.findViewById(R.id.idToggleMap).performClick();
        AppDriver.idle();
        assertTrue(shown(d, R.id.idMap) && !shown(d, R.id.idDetails));
        View map = d.findViewById(R.id.idMap);
        // A down and an up 50 ms apart at the same point make a tap, aimed 5 pixels above the
        // map's centre; the marker's dialog then shows the name and full address.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 5;   // the marker, at the map's center
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
        var marker = shadowOf(AppDriver.dialog());
        assertEquals("Ironworks Lofts|220 Furnace Row, Suite 100", marker.getTitle() + "|" + marker.getMessage());

        d.findViewById(R.id.idToggleDetails).performClick();
        // Counted before recreation: unchanged after it proves floor plans and features came back
        // without asking the server.
        int requests = sectionRequests();
        // Recreated on the Details tab, the screen must reopen on that tab with both sections
        // filled.
        d = c.recreate().get();
        AppDriver.idle();
        assertTrue(shown(d, R.id.idDetails) && !shown(d, R.id.idInfo));
        assertEquals(50, ((ViewGroup) d.findViewById(R.id.idFloorplansHolder)).getChildCount());
        assertEquals(12, ((ViewGroup) d.findViewById(R.id.idFeaturesHolder)).getChildCount());
        assertEquals(requests, sectionRequests());

        // recreated on the Map tab, the directions popup shows in the screen's window
        d.findViewById(R.id.idToggleMap).performClick();
        // Recreated on the Map tab, the directions popup must have a window token, that is, be
        // attached to the new screen's window.
        d = c.recreate().get();
        AppDriver.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token);
    }

    /** Details tab rule: without floor plans or features both sections are hidden. */
    @Test
    public void emptySectionsAreHidden() {
        DetailsActivity d = searchedDetails("Spring Street").get();
        awaitSections(d);
        assertFalse(shown(d, R.id.idFloorplansTitle));
        assertFalse(shown(d, R.id.idFeaturesTitle));
    }

    /** The star saves the community in the favourites; a second tap removes it. */
    @Test
    public void starSavesAndRemovesTheFavourite() {
        DetailsActivity d = featuredDetails(0).get();
        ImageView star = d.findViewById(R.id.idStar);
        // findPropertyId gives the id back while the community is saved and null once removed; "3"
        // is featured item 0's id.
        PropertyRepository favourites = new PropertyRepository(d);
        assertEquals(R.drawable.star_blank, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals("3", favourites.findPropertyId("3"));
        assertEquals(R.drawable.star_full, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertNull(favourites.findPropertyId("3"));
        assertEquals(R.drawable.star_blank, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /** The main image opens the images full screen, movable; a second visit fills from the cache. */
    @Test
    public void imageOpensTheGallery() {
        DetailsActivity d = searchedDetails("Ironworks").get();
        d.findViewById(R.id.idImage).performClick();
        // follow also checks that the click started GalleryActivity.
        Gallery pictures = AppDriver.follow(d, GalleryActivity.class).get().findViewById(R.id.idGallery);
        AppDriver.await(() -> pictures.getAdapter() != null && pictures.getSelectedView() != null);
        assertEquals(4, pictures.getAdapter().getCount());
        View first = pictures.getSelectedView();
        // An item as wide as the gallery means each picture fills the screen.
        assertEquals(pictures.getWidth(), first.getWidth());
        assertEquals("Building", str(first.findViewById(R.id.idName)));
        AppDriver.await(() -> hasBitmap(first.findViewById(R.id.idImage)));
        pictures.setAnimationDuration(0);   // as in AppDriver.startApp
        // From x 220 to 30 over four seconds: slow enough to count as a drag, not a fling, yet far
        // enough to move to the next picture.
        float y = pictures.getHeight() / 2f;   // a slow swipe to the left:
        pictures.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 220, y, 0));
        pictures.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_MOVE, 30, y, 0));
        pictures.dispatchTouchEvent(MotionEvent.obtain(0, 4000, MotionEvent.ACTION_UP, 30, y, 0));
        AppDriver.idle();
        assertEquals("Loft interior", str(pictures.getSelectedView().findViewById(R.id.idName)));

        // The latest dialog before the second visit; the same one after it means no loading
        // progress showed, the adapter being filled from the cache at once.
        Dialog latest = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.idImage).performClick();
        Gallery again = AppDriver.follow(d, GalleryActivity.class).get().findViewById(R.id.idGallery);
        assertEquals(4, again.getAdapter().getCount());
        assertEquals(latest, ShadowDialog.getLatestDialog());   // filled at once, no loading progress
    }

    /** A floor plan's link shows its image, then its name on the broadcast; no URL closes it. */
    @Test
    public void floorplanLinkShowsTheImage() {
        DetailsActivity d = searchedDetails("Ironworks").get();
        awaitSections(d);
        ViewGroup plans = d.findViewById(R.id.idFloorplansHolder);
        // Plan 2 takes children 10 to 19, space first, so child 18 is its eighth row, the link.
        plans.getChildAt(18).findViewById(R.id.idValue).performClick();   // plan 2's "View floorplan"
        ActivityController<FloorplanImageActivity> controller = AppDriver.follow(d, FloorplanImageActivity.class);
        FloorplanImageActivity plan = controller.get();
        TextView name = plan.findViewById(R.id.idName);
        // The name turns visible only after the image has loaded, so the image is checked once it
        // shows.
        AppDriver.await(() -> name.getVisibility() == View.VISIBLE);
        assertEquals("Foundry One", str(name));
        assertTrue(hasBitmap(plan.findViewById(R.id.idImage)));
        // recreated (say, rotated), the screen shows the same plan
        controller.recreate();
        // Runs what the recreated screen posted before its name is read.
        AppDriver.idle();
        assertEquals("Foundry One", str(controller.get().findViewById(R.id.idName)));

        // An intent with a name but no image URL: the screen finishes at once.
        Intent noUrl = new Intent(d, FloorplanImageActivity.class).putExtra("imageName", "Penthouse");
        assertTrue(Robolectric.buildActivity(FloorplanImageActivity.class, noUrl).setup().get().isFinishing());
    }

    /** A valid form sends the lead, stored by the server; OK closes the form; the next visit remembers it. */
    @Test
    public void validFormSendsTheLeadAndIsRemembered() {
        DetailsActivity d = featuredDetails(0).get();
        ActivityController<CheckAvailabilityActivity> c = openForm(d);
        CheckAvailabilityActivity form = c.get();
        // Values go in the order of fill's ids: first name, last name, email, phone.
        fill(form, "Ann Marie", "Lee", "ann@example.com", "2055550100");
        // The index of the next lead, so get(leads) below is this submission.
        int leads = server().leads().size();
        form.findViewById(R.id.idSubmit).performClick();
        AppDriver.await(() -> shownDialog(form, BasicActivity.DIALOG_ID_LEAD_SENT));

        var lead = server().leads().get(leads);
        assertEquals("3|Ann Marie|Lee|ann@example.com|2055550100", String.join("|", lead.get("PropertyID"),
                lead.get("FirstName"), lead.get("LastName"), lead.get("Email"), lead.get("HomePhone")));
        // OK on the lead-sent dialog finishes the form; after destroying it, a new form shows the
        // same four values.
        AppDriver.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(form.isFinishing());
        c.pause().stop().destroy();
        assertEquals("Ann Marie|Lee|ann@example.com|2055550100", texts(openForm(d).get(),
                R.id.idFirst_name, R.id.idLast_name, R.id.idEmail, R.id.idPhone));
    }

    /** A blank required field is never sent; a lead the server refuses (no email address) shows the error. */
    @Test
    public void invalidOrRefusedLeadIsNotSent() {
        CheckAvailabilityActivity form = openForm(featuredDetails(0).get()).get();
        // "InesertLead" is the stub server's request name, spelt as it stands.
        int requests = server().requestCount("InesertLead");
        // A blank email and an empty phone: the invalid-form dialog shows and the request count
        // stays.
        fill(form, "Ann", "Lee", " ", "");
        form.findViewById(R.id.idSubmit).performClick();
        AppDriver.idle();
        assertTrue(shownDialog(form, BasicActivity.DIALOG_ID_LEAD_FORM_INVALID));
        assertEquals(requests, server().requestCount("InesertLead"));
        AppDriver.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A malformed email passes the form's own check but the server refuses it: one more
        // request, and the error dialog.
        fill(form, "Ann", "Lee", "ann.example.com", "");
        form.findViewById(R.id.idSubmit).performClick();
        AppDriver.await(() -> shownDialog(form, BasicActivity.DIALOG_ID_LEAD_ERROR));
        assertEquals(requests + 1, server().requestCount("InesertLead"));
    }

    private ActivityController<DetailsActivity> featuredDetails(int position) {
        Gallery gallery = main.findViewById(R.id.idGallery);
        // Clicks the given position whatever item the gallery has selected.
        gallery.performItemClick(gallery.getSelectedView(), position, position);
        return AppDriver.follow(main, DetailsActivity.class);
    }

    private ActivityController<DetailsActivity> searchedDetails(String name) {
        ((EditText) main.findViewById(R.id.idInput)).setText(name);
        // Cleared so the wait below sees this search's start, not an earlier one.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.idSearch).performClick();
        AppDriver.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        ResultsActivity results = AppDriver.follow(main, ResultsActivity.class).get();
        AppDriver.idle();
        AdapterView<?> grid = results.findViewById(R.id.idGrid);
        // Opens the first result in the grid.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return AppDriver.follow(results, DetailsActivity.class);
    }

    private static void awaitSections(DetailsActivity d) {
        // Both section progress bars hidden means floor plans and features have finished loading.
        AppDriver.await(() -> !shown(d, R.id.idProgressBarRentsAndFloorplans)
                && !shown(d, R.id.idProgressBarFeaturesAndAmenities));
    }

    private static int sectionRequests() {
        return server().requestCount("GetPropertyAFByID") + server().requestCount("GetPropertyFloorplanByID");
    }

    private static String planRow(ViewGroup plans, int i) {
        View row = plans.getChildAt(i);
        return str(row.findViewById(R.id.idLabel)) + "|" + str(row.findViewById(R.id.idValue));
    }

    /** Taps a shown phone row, with or without telephony; the action and number started, or null. */
    private static String dial(DetailsActivity d, int row, boolean telephony) {
        shadowOf(d.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, telephony);
        assertTrue(shown(d, row));
        shadowOf(d).clearNextStartedActivities();
        d.findViewById(row).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        return i == null ? null : i.getAction() + " " + i.getDataString();
    }

    private static ActivityController<CheckAvailabilityActivity> openForm(DetailsActivity d) {
        d.findViewById(R.id.idCheckAvailability).performClick();
        return AppDriver.follow(d, CheckAvailabilityActivity.class);
    }

    private static void fill(Activity form, String... values) {
        int[] ids = { R.id.idFirst_name, R.id.idLast_name, R.id.idEmail, R.id.idPhone };
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static boolean shownDialog(Activity a, int id) {
        // True only when the dialog on screen is the very one the activity made for that id, so
        // another dialog showing never matches.
        return AppDriver.dialog() != null && AppDriver.dialog() == shadowOf(a).getDialogById(id);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String texts(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between values, so one id gives its text alone.
            sb.append(sb.length() > 0 ? "|" : "").append(str(a.findViewById(id)));
        }
        return sb.toString();
    }

    private static String str(View v) {
        return ((TextView) v).getText().toString();
    }

    private static boolean hasBitmap(View image) {
        return ((ImageView) image).getDrawable() instanceof BitmapDrawable;
    }
}
