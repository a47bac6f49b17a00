/*
 * Base for the app's screens: shared alert dialogs chosen by the DIALOG_ID constants, progress
 * dialogs whose cancel also cancels the current GetDataTask, readiness checks against DataCache,
 * and start/stop reporting to BasicApplication. Subclasses react to an alert's OK button by
 * overriding onDialogOk or onLeadSentDialogOk. Before the user can cancel a running request, they
 * register it with setTask. It extends MapActivity, so it has to answer isRouteDisplayed. The
 * application object must be a BasicApplication, since onStart and onStop cast to it.
 */
package com.quataren.aa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.maps.MapActivity;
import com.quataren.aa.comm.GetDataTask;
import com.quataren.aa.common.Logger;
import com.quataren.aa.common.UrlUtil;
import com.quataren.aa.service.DataCache;
import com.quataren.rb.R;

public class BasicActivity extends MapActivity {

    private static final String TAG = Logger.getClassTag(BasicActivity.class);
    private static final boolean debug = Logger.isDebugMode(BasicActivity.class);

    /**
     * Shows a managed dialog only when the context is an Activity. Any exception from showDialog,
     * such as from an activity that is no longer running, is logged as a warning instead of
     * thrown, so late callbacks can call this without checks.
     */
    public static void showDialogSafely(Context ctx, int id) {
        if (ctx != null) {
            if (ctx instanceof Activity) {
                try {
                    ((Activity) ctx).showDialog(id);
                } catch (Exception e) {
                    Log.w(TAG, Logger.descName() + "can't show dialog; activity not running probably; error: ", e);
                }
            } else {
                if (debug)
                    Log.i(TAG, Logger.descName() + "can't show dialog; activity instance is null");
            }
        } else {
            if (debug)
                Log.i(TAG, Logger.descName() + "can't show dialog; context instance is null");
        }
    }

    /**
     * Mirror of showDialogSafely for dismissDialog: null or non-Activity contexts are only logged,
     * and exceptions are caught and logged.
     */
    public static void dismissDialogSafely(Context ctx, int id) {
        if (ctx != null) {
            if (ctx instanceof Activity) {
                try {
                    ((Activity) ctx).dismissDialog(id);
                } catch (Exception e) {
                    Log.w(TAG, Logger.descName() + "can't dismiss dialog; activity not running probably; error: ", e);
                }
            } else {
                if (debug)
                    Log.i(TAG, Logger.descName() + "can't dismiss dialog; activity instance is null");
            }
        } else {
            if (debug)
                Log.i(TAG, Logger.descName() + "can't dismiss dialog; context instance is null");
        }
    }

    /**
     * Ids handled by onCreateDialog; the first two both produce the same no-internet dialog.
     */
    public static final int DIALOG_ID_INTERNET_CONNECTION_PROBLEM = 0;
    public static final int DIALOG_ID_INTERNET_UNAVAILABLE = 1;
    public static final int DIALOG_ID_PROBLEM = 2;
    public static final int DIALOG_ID_NO_RESULTS = 4;
    public static final int DIALOG_ID_LEAD_SENT = 5;
    public static final int DIALOG_ID_LEAD_ERROR = 6;
    public static final int DIALOG_ID_LEAD_FORM_INVALID = 7;

    protected static final int ACTION_SPLASH = 10;
    protected static final int ACTION_SPLASH_DELAY = 11;

    /**
     * Holds only the most recent progress dialog; each show method overwrites it, so hideProgress
     * dismisses just the last one shown.
     */
    private ProgressDialog pd;

    /**
     * Request registered by a subclass through setTask; cancelled when the user cancels a progress
     * dialog.
     */
    private GetDataTask task;

    /**
     * Hook run after OK on every alert except the lead-sent one; does nothing unless overridden.
     */
    protected void onDialogOk(){}

    /**
     * Hook run after OK on the lead-sent dialog only.
     */
    protected void onLeadSentDialogOk(){}

    @Override
    protected void onStart() {
        // Each started activity adds one to the application's count and onStop takes it away. When
        // the count reaches zero, the application treats the app as having no visible screen.
        super.onStart();
        ((BasicApplication) getApplication()).incrementStartedActivities();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((BasicApplication) getApplication()).decrementStartedActivities();
    }

    /**
     * Required by MapActivity; these screens report that no route is shown.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Builds a cancelable alert for each known id, and each OK button cancels the dialog
        // before calling its hook. An id not listed falls through to an alert with no message,
        // title or buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(true);

        switch (id) {
            case DIALOG_ID_INTERNET_CONNECTION_PROBLEM:
            case DIALOG_ID_INTERNET_UNAVAILABLE:
                builder.setMessage(getText(R.string.warning_no_internet));
                builder.setTitle(getText(R.string.warning_title));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(getText(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        onDialogOk();
                    }
                });
                break;
            case DIALOG_ID_PROBLEM:
                builder.setMessage(getText(R.string.warning_backend_problems));
                builder.setTitle(getText(R.string.warning_title));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(getText(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        onDialogOk();
                    }
                });
                break;
            case DIALOG_ID_NO_RESULTS:
                builder.setMessage(getText(R.string.warning_no_results));
                builder.setTitle(getText(R.string.warning_title));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(getText(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        onDialogOk();
                    }
                });
                break;
            // The only success case: info icon and title, and its OK calls onLeadSentDialogOk
            // instead of onDialogOk.
            case DIALOG_ID_LEAD_SENT:
                builder.setMessage(getText(R.string.info_lead_sent));
                builder.setTitle(getText(R.string.info_title));
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setPositiveButton(getText(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        onLeadSentDialogOk();
                    }
                });
                break;
            case DIALOG_ID_LEAD_ERROR:
                builder.setMessage(getText(R.string.warning_lead_error));
                builder.setTitle(getText(R.string.warning_title));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(getText(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        onDialogOk();
                    }
                });
                break;
            case DIALOG_ID_LEAD_FORM_INVALID:
                builder.setMessage(getText(R.string.warning_form_invalid));
                builder.setTitle(getText(R.string.warning_title));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(getText(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        onDialogOk();
                    }
                });
                break;
        }

        return builder.create();
    }

    /**
     * True only when the cached responses for all five URLs (cities, bedrooms, price-from,
     * price-to and featured) are present. A null from any one lookup makes the whole result false.
     */
    public boolean isDataReady() {
        if (debug)
            Log.d(TAG, Logger.descName());

        boolean areCitiesLoaded = DataCache.get(UrlUtil.URL_GET_CITIES, this) != null;
        boolean areBedsLoaded = DataCache.get(UrlUtil.URL_GET_BEDROOMS, this) != null;
        boolean arePricesFromLoaded = DataCache.get(UrlUtil.URL_GET_PRICE_FROM, this) != null;
        boolean arePricesToLoaded = DataCache.get(UrlUtil.URL_GET_PRICE_TO, this) != null;
        boolean areFeaturedLoaded = DataCache.get(UrlUtil.URL_GET_FEATURED, this) != null;

        return areCitiesLoaded && areBedsLoaded && arePricesFromLoaded && arePricesToLoaded && areFeaturedLoaded;
    }

    /**
     * True when the properties response is present in DataCache under its URL key.
     */
    public boolean arePropertiesReady() {
        if (debug)
            Log.d(TAG, Logger.descName());

        return DataCache.get(UrlUtil.URL_GET_PROPERTIES, this) != null;
    }

    public void showProgress() {
        // Indeterminate and cancelable; cancelling goes through listenerCancel, which cancels the
        // task and hides the dialog.
        pd = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.loading), true, true, listenerCancel);
    }

    public void showGpsProgress(String gpsInfo) {
        // The given text serves as both title and message.
        pd = ProgressDialog.show(this, gpsInfo, gpsInfo, true, true, listenerCancel);
    }

    public void showSubmitingProgress() {
        pd = ProgressDialog.show(this, getString(R.string.submitting_title), getString(R.string.submitting), true, true, listenerCancel);
    }

    /**
     * Dismiss can throw once the window is gone, so the exception is caught and logged. pd is not
     * cleared, so a later call tries the same dialog again.
     */
    public void hideProgress() {
        if (debug)
            Log.d(TAG, Logger.descName());

        if (pd != null) {

            try {
                pd.dismiss();
            } catch (Exception e) {
                Log.w(TAG, Logger.desc() + "Can't dismiss progress dialog! Exception: ", e);
            }
        }
    }

    /**
     * Initialized when the activity is constructed, so it is already set before any show method
     * passes it to a progress dialog.
     */
    private DialogInterface.OnCancelListener listenerCancel = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            if (debug)
                Log.d(TAG, Logger.descName());

            BasicActivity.this.onCancel();
        }
    };

    /**
     * Overridable cancel path: stops the registered task first, then hides the progress dialog.
     */
    protected void onCancel() {
        if (debug)
            Log.d(TAG, Logger.descName());

        cancelTask();
        hideProgress();
    }

    /**
     * Replaces any earlier task without cancelling it; only the latest one is reached by
     * cancelTask.
     */
    public void setTask(GetDataTask task) {
        this.task = task;
    }

    public void cancelTask() {
        // Does nothing when no task has been registered.
        if (task != null) {
            task.cancel(true);
        }
    }
}
