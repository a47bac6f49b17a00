package com.quataren.aa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.quataren.aa.common.Constants;
import com.quataren.aa.common.FileUtil;
import com.quataren.aa.common.UrlUtil;
import com.quataren.aa.service.DataCache;
import com.quataren.rb.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StubServer;

/**
 * Runs the app in Robolectric the way Android runs it: the stub server up, a device with mounted
 * storage, MainActivity (the launcher) through the splash it starts for a result. Robolectric
 * makes a new Application for every test but keeps the classes' static fields, so newProcess()
 * gives them back the values a new process has.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** As a test's rule: newProcess() before the test, settle() after it. */
    public static final class NewProcess extends ExternalResource {
        @Override
        protected void before() throws Exception {
            newProcess();
        }

        @Override
        protected void after() {
            settle();
        }
    }

    public static StubServer server() {
        return StubServer.start(StubServer.PORT);
    }

    /**
     * First in every test: the server up, storage mounted, the app's statics as in a new process
     * (the Application's onCreate has already run in this one).
     */
    public static void newProcess() throws Exception {
        server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setStatic(DataCache.class, "cache", null);
        setStatic(FileUtil.class, "appDirectory", null);
        setStatic(FileUtil.class, "appDirCreated", false);
        setStatic(FileUtil.class, "noMediaFileCreated", false);
        MainActivity.willHideProgress = false;
        MainActivity.searchApartmentsProgressDialog = null;
        ResultsActivity.popupOnOverlayTouched = null;
        com.quataren.aa.overlay.SearchDrawMapOverlay.points = null;

        baseUrlOnce();
    }

    /** initUrls runs with each Application: the URLs get the base URL back just once. */
    private static void baseUrlOnce() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.url_basic);
        for (Field f : UrlUtil.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                String url = (String) f.get(null);
                while (url.startsWith(base)) {
                    url = url.substring(base.length());
                }
                f.set(null, base + url);
            }
        }
    }

    /**
     * The app's next process after every screen has stopped: the statics as newProcess() leaves
     * them, then the Application's onCreate as Android runs it (its second initUrls undone).
     */
    public static void restartProcess() throws Exception {
        newProcess();
        RuntimeEnvironment.getApplication().onCreate();
        baseUrlOnce();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Last in every test: waits for the background tasks (image downloads among them), so
     * none ends in the next test with this one's screens gone.
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && serialDone());
        idle();
    }

    /**
     * AsyncTask's serial executor (the one execute() uses) holds no task: its active one is
     * cleared only after the task has run and posted its result.
     */
    private static boolean serialDone() {
        Object serial = AsyncTask.SERIAL_EXECUTOR;
        try {
            Field active = serial.getClass().getDeclaredField("mActive");
            Field tasks = serial.getClass().getDeclaredField("mTasks");
            active.setAccessible(true);
            tasks.setAccessible(true);
            synchronized (serial) {
                return active.get(serial) == null && ((java.util.Collection<?>) tasks.get(serial)).isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock of the main looper move on by that many milliseconds. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper while background tasks work, until done holds; fails after 15 seconds.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher activity, through the splash, as a user sees it start. */
    public static ActivityController<MainActivity> startApp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        runSplash(main.get());
        await(() -> main.get().findViewById(R.id.idGallery) != null
                && ((android.widget.Gallery) main.get().findViewById(R.id.idGallery)).getAdapter() != null);
        // Animations off, as on a test device: Robolectric's clock stands still while a fling
        // re-posts itself, so the featured gallery's fling to the next item would never end.
        ((android.widget.Gallery) main.get().findViewById(R.id.idGallery)).setAnimationDuration(0);
        return main;
    }

    /**
     * Runs the splash that MainActivity started for a result until it ends, or until it shows a
     * dialog; an ended splash hands its result back to MainActivity.
     */
    public static ActivityController<SplashActivity> runSplash(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric lists the same start among the plain ones too
        shadowOf(main).getNextStartedActivity();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        if (intent.getIntExtra("action", 0) == Constants.ACTION_SPLASH_DELAY) {
            later(Constants.INTRO_DURATION);
        }
        await(() -> splash.get().isFinishing() || dialog() != null);
        if (splash.get().isFinishing()) {
            returnResult(main, splash);
        }
        return splash;
    }

    /** Hands an ended splash's result to MainActivity, as Android does. */
    public static void returnResult(MainActivity main, ActivityController<SplashActivity> splash) {
        shadowOf(main).receiveResult(splash.get().getIntent(), shadowOf(splash.get()).getResultCode(),
                shadowOf(splash.get()).getResultIntent());
        splash.pause().stop().destroy();
        idle();
    }

    /** The dialog on screen, or null. */
    public static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** Opens the activity the given one started last, as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }
}
