/*
 * Application object that, at process start, runs the shared base setup, initializes the URL table
 * and checks the data cache. It also writes that cache out whenever no activity of the app remains
 * started. The base class calls back into initLogger and onNoVisibleActivities, so the order of
 * steps in onCreate matters.
 */
package com.quataren.aa;

import android.util.Log;

import com.quataren.aa.common.Constants;
import com.quataren.aa.common.Logger;
import com.quataren.aa.common.UrlUtil;
import com.quataren.aa.service.DataCache;

public class ApartmentsAlabamaApp extends BasicApplication {

    private static final Class<?> appClass = ApartmentsAlabamaApp.class;
    private static final String TAG = Logger.getClassTag(appClass);

    @Override
    public void onCreate() {
        super.onCreate();

        // debug here still holds the static value from before onCreate(appClass) sets it, so on a
        // fresh process this line does not log.
        if (debug)
            Log.i(TAG, Logger.descName());

        // Runs the base setup, which calls initLogger below before reading the debug flag and the
        // screen density. It has to come after super.onCreate and before the URL and cache calls.
        onCreate(appClass);

        UrlUtil.initUrls(this);
        DataCache.checkAndClear(this);
    }

    @Override
    protected void onNoVisibleActivities() {
        if (debug)
            Log.i(TAG, Logger.descName());

        // Reached from BasicApplication when the started-activity count drops to zero, so the
        // cache is persisted each time the app leaves the screen.
        DataCache.persist(this);
    }

    @Override
    protected void initLogger() {
        // Called from BasicApplication.onCreate(Class) just before Logger.isDebugMode is read for
        // this class. The tag and class names registered here are set in place before that check.
        Logger.setApplicationTag(Constants.APPLICATION_TAG);
        Logger.setDeveloperMode(false);
        Logger.log("com.quataren.aa.ApartmentsAlabamaPromoApp");
        Logger.log("com.quataren.aa.BasicActivity");
        Logger.log("com.quataren.aa.BasicApplication");
        Logger.log("com.quataren.aa.CheckAvailabilityActivity");
        Logger.log("com.quataren.aa.DetailsActivity");
        Logger.log("com.quataren.aa.MainActivity");
        Logger.log("com.quataren.aa.ResultsActivity");
        Logger.log("com.quataren.aa.SplashActivity");
        Logger.log("com.quataren.aa.comm.DataParser");
        Logger.log("com.quataren.aa.comm.GetDataTask");
        Logger.log("com.quataren.aa.common.SharedPrefsUtil");
        Logger.log("com.quataren.aa.imagedownloader.ImageDownloader");
        Logger.log("com.quataren.aa.imagedownloader.ImageDownloader2");
        Logger.log("com.quataren.aa.service.DataCache");
    }
}
