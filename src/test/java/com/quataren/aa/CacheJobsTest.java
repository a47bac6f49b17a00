/*
 * Drives the whole app through AppDriver against the stub server and judges the data cache by the
 * server's request counts and what the screens show. A repeated search, a stale entry while online
 * or offline, a cache written to storage and read back by the next process, and a day-old cache
 * cleared at start are each traced that way. Tests that span two processes call endAllScreens so
 * the cache file is written, then restartProcess and runSplash. Tests that stop the server start
 * it again in a finally block, so later steps and the next test find it on the same port.
 */
package com.quataren.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Spinner;

import com.quataren.aa.comm.Callback;
import com.quataren.aa.common.Constants;
import com.quataren.aa.common.FileUtil;
import com.quataren.aa.common.UrlUtil;
import com.quataren.aa.model.AbstractData;
import com.quataren.aa.service.DataCache;
import com.quataren.aa.service.DataService;
import com.quataren.rb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StubServer;

/**
 * The data cache (by URL, daily expiry, kept across runs, cleared daily) and GetDataTask's error
 * dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheJobsTest {

    /**
     * Twice the cleanup period, so a timestamp moved back by this much is past a one-period limit
     * with room to spare, whatever the period is set to.
     */
    private static final long TWO_DAYS = 2L * Constants.DATA_CACHE_CLEANUP_PERIOD;

    /**
     * Reassigned when a test restarts the server, so later request counts are read from the live
     * instance.
     */
    private StubServer server;

    /**
     * Resets the app's statics before each test and waits out background tasks after it, so one
     * test's late downloads never land in the next.
     */
    @Rule
    public final AppDriver.NewProcess process = new AppDriver.NewProcess();

    @Before
    public void setUp() throws Exception {
        // Holds the server handle whose request counts the tests compare.
        server = AppDriver.server();
    }

    /** Answers are cached by URL: the same search again asks the server nothing, another one does. */
    @Test
    public void sameRequestIsServedFromTheCache() {
        MainActivity main = AppDriver.startApp().get();
        // Counted after start-up so that only the searches below are measured.
        int before = server.requestCount("GetProperties");

        search(main);
        search(main);
        // Two identical searches add exactly one request: the second answer comes from the cache,
        // keyed by the request URL.
        assertEquals(before + 1, server.requestCount("GetProperties"));

        ((Spinner) main.findViewById(R.id.idCity)).setSelection(1);
        // Another city makes another URL, so it misses the cache and adds the second request.
        search(main);
        assertEquals(before + 2, server.requestCount("GetProperties"));
    }

    /** An entry older than a day is fetched again while online and kept while offline. */
    @Test
    public void entryOlderThanADayIsFetchedAgainOnlyWhileOnline() {
        MainActivity main = AppDriver.startApp().get();
        String url = search(main);
        int before = server.requestCount("GetProperties");

        // Ages the cached entry in place; the next search sees it stale and refetches, and the
        // fresh entry's timestamp falls within the last minute.
        DataCache.get(url, main).timestamp -= TWO_DAYS;
        search(main);
        assertEquals(before + 1, server.requestCount("GetProperties"));
        assertTrue(DataCache.get(url, main).timestamp > System.currentTimeMillis() - 60000);

        // Kept by reference: offline, the stale entry must be served as it is, so the count stays
        // and the cache still holds this same object.
        AbstractData old = DataCache.get(url, main);
        old.timestamp -= TWO_DAYS;
        shadowOf(connectivity(main)).setActiveNetworkInfo(null);
        search(main);
        assertEquals(before + 1, server.requestCount("GetProperties"));
        assertTrue(old == DataCache.get(url, main));
    }

    /** No screen left visible writes the cache; the next start reads it and the splash only waits. */
    @Test
    public void cacheWrittenWhenNoScreenIsVisibleIsReadOnTheNextStart() throws Exception {
        // endAllScreens only returns once the cache file exists; cities is the count after this
        // run's own downloads.
        endAllScreens(AppDriver.startApp());
        int cities = server.requestCount("GetCities");

        // A new process whose cached lists must come from the file, not from the statics
        // newProcess just cleared.
        AppDriver.restartProcess();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<SplashActivity> splash = AppDriver.runSplash(main.get());

        // ACTION_SPLASH_DELAY is the splash that only waits its intro; with it the city spinner
        // fills (more than 4 entries) and GetCities is not asked again.
        assertEquals(Constants.ACTION_SPLASH_DELAY, splash.get().getIntent().getIntExtra("action", 0));
        assertTrue(((Spinner) main.get().findViewById(R.id.idCity)).getCount() > 4);
        assertEquals(cities, server.requestCount("GetCities"));
    }

    /** Without a storage card the cache is written to the phone's memory, and the next start reads it there. */
    @Test
    public void withoutACardTheCacheIsKeptInThePhone() throws Exception {
        // With no card mounted during the first run, the cache file goes to the phone's memory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        endAllScreens(AppDriver.startApp());
        int cities = server.requestCount("GetCities");

        AppDriver.restartProcess();
        // Set again because restartProcess, through newProcess, mounts storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<SplashActivity> splash = AppDriver.runSplash(main.get());

        assertEquals(Constants.ACTION_SPLASH_DELAY, splash.get().getIntent().getIntExtra("action", 0));
        assertEquals(cities, server.requestCount("GetCities"));
    }

    /** A cache file on the card holding other types than the app's lists is not read: the splash downloads them. */
    @Test
    public void cacheFileOfOtherTypesIsNotRead() throws Exception {
        endAllScreens(AppDriver.startApp());
        int cities = server.requestCount("GetCities");
        // Same URL keys as the real cache, but Date values, so the file exists and reads as a map
        // yet holds none of the app's lists.
        Map<String, Object> other = new HashMap<>();
        for (String url : new String[] {UrlUtil.URL_GET_CITIES, UrlUtil.URL_GET_BEDROOMS, UrlUtil.URL_GET_PRICE_FROM,
                UrlUtil.URL_GET_PRICE_TO, UrlUtil.URL_GET_FEATURED}) {
            other.put(url, new Date());
        }
        // Written under the name "cache" in the app directory, the same name endAllScreens reads
        // through FileUtil.readClass.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                new File(FileUtil.getAppDirectory(RuntimeEnvironment.getApplication()), "cache")))) {
            out.writeObject(other);
        }

        AppDriver.restartProcess();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.runSplash(main.get());

        // One more GetCities: the splash rejected the file and downloaded the cities again.
        assertEquals(cities + 1, server.requestCount("GetCities"));
        assertTrue(((Spinner) main.get().findViewById(R.id.idCity)).getCount() > 4);
    }

    /** checkAndClear at the app's start: a day after the last clear the splash downloads again. */
    @Test
    public void dayOldCacheIsClearedAtStartAndSplashDownloads() throws Exception {
        endAllScreens(AppDriver.startApp());
        int cities = server.requestCount("GetCities");
        // Moves the last-clear time in the "cache" preferences back two periods, so the next start
        // finds a clear due.
        RuntimeEnvironment.getApplication().getSharedPreferences("cache", Context.MODE_PRIVATE).edit()
                .putLong("timestamp", System.currentTimeMillis() - TWO_DAYS).commit();

        AppDriver.restartProcess();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<SplashActivity> splash = AppDriver.runSplash(main.get());

        // ACTION_SPLASH is also the fallback, so an intent without the extra counts as the
        // downloading splash.
        assertEquals(Constants.ACTION_SPLASH, splash.get().getIntent().getIntExtra("action", Constants.ACTION_SPLASH));
        assertEquals(cities + 1, server.requestCount("GetCities"));
        assertTrue(((Spinner) main.get().findViewById(R.id.idCity)).getCount() > 4);
    }

    /** GetDataTask's failures: no connectivity and no server warn of the internet, a bad answer of the backend. */
    @Test
    public void failuresShowTheirWarnings() {
        MainActivity main = AppDriver.startApp().get();
        String noInternet = main.getString(R.string.warning_no_internet);

        ConnectivityManager cm = connectivity(main);
        // Kept so the connection can be given back after the no-network case.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.idSearch).performClick();
        assertEquals(noInternet, ok(awaitAlert(main)));
        shadowOf(cm).setActiveNetworkInfo(online);

        // Connectivity now reports online, but requests fail, and the app must give the same
        // no-internet warning.
        server.stop();
        try {
            main.findViewById(R.id.idSearch).performClick();
            assertEquals(noInternet, ok(awaitAlert(main)));
            // search by map: the warning, and the request's "loading" dialog gone
            main.findViewById(R.id.searchByMapButton).performClick();
            assertEquals(noInternet, ok(awaitAlert(main)));
            // The map search's static progress dialog is cleared once the failure shows its
            // warning.
            assertNull(MainActivity.searchApartmentsProgressDialog);
        } finally {
            // Restarted in finally, so even a failed assertion leaves a server for the rest of the
            // suite.
            server = StubServer.start(StubServer.PORT);
        }

        // A getProperties request with "abc" as its second argument; the stub server's answer to
        // it must bring the backend-problems warning, and the main screen stays open.
        DataService.getProperties(main, new Callback() {
            public void onSuccess(AbstractData data) {
            }
        }, "", "abc", "", "", "", "", "", "", "");
        assertEquals(main.getString(R.string.warning_backend_problems), ok(awaitAlert(main)));
        assertFalse(main.isFinishing());
    }

    /** On the splash, OK on the failure's warning closes the app. */
    @Test
    public void okOnTheSplashWarningClosesTheApp() {
        // Stopped before launch, so the splash's downloads fail; runSplash returns as soon as the
        // warning shows.
        server.stop();
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ActivityController<SplashActivity> splash = AppDriver.runSplash(main.get());
            AlertDialog warning = awaitAlert(splash.get());
            assertEquals(main.get().getString(R.string.warning_no_internet), ok(warning));

            assertTrue(splash.get().isFinishing());
            // Hands the finished splash's result to MainActivity, which must then finish as well.
            AppDriver.returnResult(main.get(), splash);
            assertTrue(main.get().isFinishing());
        } finally {
            server = StubServer.start(StubServer.PORT);
        }
    }

    /** Clicks Search and waits for the results screen; returns the request's URL. */
    private static String search(MainActivity main) {
        // Cleared first, so the activity read after the click is the one this search started.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.idSearch).performClick();
        // Waits for either outcome, so a warning fails the assertion below instead of timing out.
        AppDriver.await(() -> shadowOf(main).peekNextStartedActivity() != null || alertOf(main) != null);
        assertNull("a warning instead of the results", alertOf(main));
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        // requestUrl is the key DataCache stores the answer under, as the stale-entry test uses
        // it.
        return results.getStringExtra("requestUrl");
    }

    /** Stops every screen, as when the user leaves the app, and waits for the cache file. */
    private static void endAllScreens(ActivityController<MainActivity> main) {
        main.pause().stop();
        Context app = RuntimeEnvironment.getApplication();
        AppDriver.await(() -> {
            try {
                // The file counts as written once its map holds the featured URL; any read failure
                // (no file yet, half written) means keep waiting.
                return ((Map<?, ?>) FileUtil.readClass("cache", app, true)).containsKey(UrlUtil.URL_GET_FEATURED);
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static ConnectivityManager connectivity(Context ctx) {
        return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Waits for a warning (no progress dialog) of that screen. */
    private static AlertDialog awaitAlert(android.app.Activity owner) {
        AppDriver.await(() -> alertOf(owner) != null);
        return alertOf(owner);
    }

    private static AlertDialog alertOf(android.app.Activity owner) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is an AlertDialog too, so it is excluded to keep a loading dialog
            // from passing as a warning; only the given screen's dialogs count.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() && d.getOwnerActivity() == owner) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The warning's text, after clicking its OK. */
    private static String ok(AlertDialog warning) {
        assertNotNull(warning);
        // Read before OK is clicked, since the click closes the dialog and may finish the screen.
        String text = shadowOf(warning).getMessage().toString();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        return text;
    }
}
