/*
 * Base Application holding the process-wide debug flag and screen density, both set by
 * onCreate(Class), which subclasses call from their own onCreate. It counts started activities,
 * which BasicActivity reports from onStart and onStop. When the count falls to zero it calls
 * onNoVisibleActivities. Subclasses supply initLogger, which runs before the debug flag is read.
 */
package com.quataren.aa;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.quataren.aa.common.Logger;

public abstract class BasicApplication extends Application {

    private static final Class<?> appClass = ApartmentsAlabamaApp.class;
    private static final String TAG = Logger.getClassTag(appClass);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Static and false until onCreate(Class) reads it from Logger after initLogger has run.
     */
    protected static boolean debug = false;

    /**
     * Returned as 1.0 by getDensity until onCreate(Class) has read the display metrics.
     */
    private static float density = 1.0f;

    protected void onCreate(Class<?> appClass) {
        if (debug) Log.i(TAG, Logger.descName());

        initLogger();
        debug = Logger.isDebugMode(appClass);

        density = getResources().getDisplayMetrics().density;
        if (debug) Log.d(TAG, Logger.desc() + "density: " + density);
    }

    protected abstract void initLogger();

    public static float getDensity() {
        return density;
    }

    // ============================================ visible activities tracking =============================================
    private int startedActivitiesCount;

    public void incrementStartedActivities() {
        if (debug) Log.i(TAG, Logger.descName());

        startedActivitiesCount++;
    }

    /**
     * The count never goes below zero; a stop arriving at zero is only logged, and the hook still
     * runs. With two screens the count goes 2 to 1 to 0, and the hook runs once at 0. When
     * switching screens, the new onStart comes before the old onStop, so the count goes 1, 2, 1
     * and the hook does not run.
     */
    public void decrementStartedActivities() {
        if (debug) Log.i(TAG, Logger.descName());

        if (startedActivitiesCount == 0) {
            if (debug) Log.d(TAG, Logger.desc() + "number of resumed activities is already 0; it seems that application is already in background!?");
        } else {
            startedActivitiesCount = startedActivitiesCount - 1;
        }
        if (startedActivitiesCount == 0) {
            if (debug) Log.d(TAG, Logger.desc() + "no visible activities");

            onNoVisibleActivities();
        }
    }

    protected void onNoVisibleActivities() {
    }

    /**
     * Asks the PackageManager whether the device declares the given system feature name, and logs
     * the answer when debugging.
     */
    public boolean hasFeature(String feature) {
        PackageManager pm = getApplicationContext().getPackageManager();
        boolean result = pm.hasSystemFeature(feature);
        if (debug) Log.d(TAG, Logger.descName() + "feature " + feature + (result ? " IS supported" : " is NOT supported"));
        return result;
    }
}
