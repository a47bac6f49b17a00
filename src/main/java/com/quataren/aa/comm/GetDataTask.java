/*
 * Fetches data for a screen as a background task, from a local cache keyed by URL when a fresh
 * entry exists, otherwise by an HTTP GET whose body is unwrapped and parsed by subclass hooks. A
 * subclass supplies the URL and turns a JSON array, JSON object or plain string into AbstractData.
 * doInBackground runs off the UI thread and returns one of the status codes below. onPostExecute
 * then runs on the UI thread, hides the activity's progress, calls the matching Callback method
 * and, for failures, shows a dialog. mData and mDataString carry the result from the background
 * step to onPostExecute.
 */
package com.quataren.aa.comm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quataren.aa.BasicActivity;
import com.quataren.aa.common.Connectivity;
import com.quataren.aa.common.Constants;
import com.quataren.aa.common.Logger;
import com.quataren.aa.model.AbstractData;
import com.quataren.aa.service.DataCache;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetDataTask extends AsyncTask<Void, Void, Integer> {

    private static final String TAG = Logger.getClassTag(GetDataTask.class);
    private static final boolean debug = Logger.isDebugMode(GetDataTask.class);
    /**
     * The status codes form the consecutive range 0 to 5, each being the previous plus one.
     * onPostExecute switches on them, so a new code needs its own case there or it gets neither a
     * callback nor a dialog.
     */
    public static final int SUCCEED = 0;
    public static final int CANCELED = SUCCEED + 1;
    public static final int ERROR_PARSER_FAILED = CANCELED + 1;
    public static final int ERROR_CONNECTION_FAILED = ERROR_PARSER_FAILED + 1;
    public static final int ERROR_NETWORK_CONNECTIVITY_UNAVAILABLE = ERROR_CONNECTION_FAILED + 1;
    public static final int UNKNOWN_ERROR = ERROR_NETWORK_CONNECTIVITY_UNAVAILABLE + 1;
    /**
     * When true, a cached entry is tried first, and a freshly parsed result is written back under
     * the same URL key.
     */
    protected boolean mUseCache;
    protected Context mCtx;
    protected AbstractData mData;
    protected Callback mCallback;
    /**
     * Holds the response body after the wrapper is stripped. It stays null on a cache hit or when
     * the response has no entity, and onPostExecute only reads it after a parser failure.
     */
    protected String mDataString;
    /**
     * Set once per run from getUrl() and used both as the request address and as the cache key.
     */
    private String mUrl;
    /**
     * Cleared by setDoNotHideProgressOnFinished, so that onPostExecute leaves the activity's
     * progress showing.
     */
    private boolean mHideProgress = true;

    public GetDataTask(Context context, Callback callback, boolean useCache) {
        if (debug) {
            Log.i(TAG, Logger.descName());
        }

        this.mCtx = context;
        this.mCallback = callback;

        this.mUseCache = useCache;
    }

    /**
     * Uses the cache by default.
     */
    public GetDataTask(Context context, Callback callback) {
        this(context, callback, true);
    }

    public abstract String getUrl();

    public void setDoNotHideProgressOnFinished() {
        this.mHideProgress = false;
    }

    /**
     * Both timeouts come from Constants and are 40000 ms each. A stalled connect or read surfaces
     * as an IOException, which doInBackground maps to ERROR_CONNECTION_FAILED.
     */
    public static HttpClient createHttpClient() {
        if (debug) {
            Log.i(TAG, Logger.descName());
        }

        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, Constants.CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, Constants.SOCKET_TIMEOUT);

        return new DefaultHttpClient(params);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (debug) {
            Log.i(TAG, Logger.descName());
        }

        // getUrl() is called on the background thread, so implementations must not touch views.
        mUrl = getUrl();

        if (debug) {
            Log.d(TAG, Logger.desc() + mUrl);
        }

        // try to get data from cache
        if (mUseCache) {
            if (debug) {
                Log.d(TAG, Logger.desc() + "getting from cache...");
            }
            mData = DataCache.get(mUrl, mCtx);
            if (debug) {
                Log.d(TAG, Logger.desc() + "getting from cache... done");
            }
        }

        // A cached entry older than DATA_CACHE_CLEANUP_PERIOD (24 h) is dropped only when the
        // device is connected, or when ALWAYS_CLEAN_CACHE is set. For example, an entry 25 hours
        // old is still returned as SUCCEED while offline, but is refetched once a network is
        // available.
        if (mData != null && mData.timestamp < (System.currentTimeMillis() - Constants.DATA_CACHE_CLEANUP_PERIOD) && (Connectivity.isConnected(mCtx) || Constants.ALWAYS_CLEAN_CACHE)) {
            if (debug) {
                Log.d(TAG, Logger.desc() + "cached data expired");
            }
            mData = null;
        }

        if (mData != null) {
            if (debug) {
                Log.d(TAG, Logger.desc() + "get data from cache");
            }
            // A cache hit returns before publishProgress, so the progress hook is never switched
            // on for it.
            return SUCCEED;

        } else {
            // try to get data from network
            publishProgress();
            if (mCtx == null) {
                Log.w(TAG, Logger.desc() + "context is null, activity is probably not running");
                return CANCELED;
            }

            if (!Connectivity.isConnected(mCtx)) {
                return ERROR_NETWORK_CONNECTIVITY_UNAVAILABLE;
            }

            HttpClient httpclient = createHttpClient();
            HttpResponse response;
            HttpEntity entity = null;
            try {
                if (debug) {
                    Log.d(TAG, Logger.desc() + "getting from ws...");
                }
                try {
                    HttpGet httpGet = new HttpGet(mUrl);
                    response = httpclient.execute(httpGet);
                } catch (ClientProtocolException e) {
                    Log.e(TAG, Logger.descName() + "can't execute HttpClient instance! Exception: " + e.toString(), e);
                    return ERROR_CONNECTION_FAILED;

                } catch (IOException e) {
                    Log.e(TAG, Logger.descName() + "can't execute HttpClient instance! Exception: " + e.toString(), e);
                    return ERROR_CONNECTION_FAILED;
                }

                if (debug) {
                    Log.d(TAG, Logger.desc() + "getting from ws... done");
                }

                if (debug) {
                    Log.d(TAG, Logger.desc() + "parsing response...");
                }
                entity = response.getEntity();

                if (debug) {
                    Log.d(TAG, Logger.descName() + "response data size: " + (entity != null ? entity.getContentLength() : -1));
                }

                // With no entity nothing is parsed, mData stays null and the method still returns
                // SUCCEED, so onSuccess receives null.
                if (entity != null) {
                    try {
                        mDataString = EntityUtils.toString(entity,
                                "utf-8");
                        Log.d("M URL",  "mUrl = " + mUrl);
                        Log.d("M DATA STRING", "mDataString = " + mDataString);
                        // strip the XML <string> wrapper around the payload
                        mDataString = mDataString.replaceFirst("(?s).*\\<string\\>", "");
                        mDataString = mDataString.replaceFirst("\\</string\\>", "");
                        // URLs containing "InesertLead" are handed to getDataFromString as they
                        // are. They are never cached, and JSON parsing is skipped.
                        if (mUrl.contains("InesertLead")) {
                            mData = getDataFromString(mDataString);
                            return SUCCEED;
                        }

                        // An array is tried first and an object second. If the object constructor
                        // also throws, the enclosing catch turns that into ERROR_PARSER_FAILED.
                        try {
                            JSONArray jsa = new JSONArray(mDataString);
                            mData = getDataFromJSONArray(jsa);
                        } catch (JSONException e) {
                            JSONObject jso = new JSONObject(mDataString);
                            mData = getDataFromJSONObject(jso);
                        }

                        // Only a result that parsed without an exception reaches the cache.
                        if (mUseCache) {
                            DataCache.put(mUrl, mData, mCtx);
                        }
                       
                    } catch (Exception e) {
                        Log.e(TAG, Logger.descName() + "can't parse data! Exception: " + e.toString(), e);
                        return ERROR_PARSER_FAILED;
                    }
                }
                if (debug) {
                    Log.d(TAG, Logger.desc() + "parsing response... done");
                }

            } catch (Exception e) {
                Log.w(TAG, Logger.descName() + "can't get data! Exception: " + e.toString(), e);
                return UNKNOWN_ERROR;
            }

            return SUCCEED;
        }
    }

    protected abstract AbstractData getDataFromJSONObject(JSONObject jso);

    protected abstract AbstractData getDataFromJSONArray(JSONArray jsa);

    protected abstract AbstractData getDataFromString(String dataString);


    @Override
    protected void onPostExecute(Integer status) {
        if (debug) {
            Log.i(TAG, Logger.descName());
        }

        // The activity progress is hidden before the callbacks run, so a callback can show it
        // again.
        if (mCtx != null && mCtx instanceof BasicActivity && mHideProgress) {
            ((BasicActivity) mCtx).hideProgress();
        }

        super.onPostExecute(status);

        // For each status the callback, if there is one, runs first and any dialog is shown after
        // it. SUCCEED and CANCELED show no dialog.
        switch (status) {
            case SUCCEED:
                if (debug) {
                    Log.d(TAG, Logger.desc() + "status: succeed");
                }
                if (mCallback != null) {
                    mCallback.onSuccess(mData);
                }
                break;

            // Only reached when doInBackground found a null context. cancelTask does not lead
            // here, because a cancelled AsyncTask calls onCancelled instead of onPostExecute.
            case CANCELED:
                if (debug) {
                    Log.d(TAG, Logger.desc() + "status: canceled");
                }
                if (mCallback != null) {
                    mCallback.onCancel();
                }
                break;

            case ERROR_PARSER_FAILED:
                if (debug) {
                    Log.d(TAG, Logger.desc() + "status: parser failed");
                }
                if (mCallback != null) {
                	mCallback.onParserFail();
                }

                // The matched text is not valid JSON. A response containing it gets the no-results
                // dialog, while every other parse failure gets the problem dialog, as UNKNOWN_ERROR does.
                if (mDataString != null && mDataString.contains("{\"Table1\" : ]}")) {
                    BasicActivity.showDialogSafely(mCtx, BasicActivity.DIALOG_ID_NO_RESULTS);
                } else {
                    BasicActivity.showDialogSafely(mCtx, BasicActivity.DIALOG_ID_PROBLEM);
                }

                break;

            case ERROR_CONNECTION_FAILED:
                if (debug) {
                    Log.d(TAG, Logger.desc() + "status: internet connection failed");
                }
                if (mCallback != null) {
                	mCallback.onConnectionFail();
                }

                BasicActivity.showDialogSafely(mCtx, BasicActivity.DIALOG_ID_INTERNET_CONNECTION_PROBLEM);

                break;

            case ERROR_NETWORK_CONNECTIVITY_UNAVAILABLE:
                if (debug) {
                    Log.d(TAG, Logger.desc() + "status: connectivity disabled");
                }
                if (mCallback != null) {
                	mCallback.onNetworkConnectivityUnavailable();
                }

                BasicActivity.showDialogSafely(mCtx, BasicActivity.DIALOG_ID_INTERNET_UNAVAILABLE);

                break;

            case UNKNOWN_ERROR:
                if (debug) {
                    Log.d(TAG, Logger.desc() + "status: unknown error");
                }
                if (mCallback != null) {
                	mCallback.onUnknowError();
                }

                BasicActivity.showDialogSafely(mCtx, BasicActivity.DIALOG_ID_PROBLEM);

                break;
        }

        // Mirrors the setProgressVisibility(true) made from onProgressUpdate.
        if (mHideProgress) {
            setProgressVisibility(false);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        setProgressVisibility(true);

        super.onProgressUpdate(values);
    }

    private void setProgressVisibility(boolean progressVisibility) {
    }

    /**
     * Runs instead of onPostExecute after cancel(), so no Callback method runs and
     * BasicActivity.hideProgress is not called.
     */
    @Override
    protected void onCancelled() {
        if (debug) {
            Log.i(TAG, Logger.descName());
        }

        super.onCancelled();

        setProgressVisibility(false);
    }

    /**
     * Passing true allows the background thread to be interrupted, including during a blocking
     * HTTP call.
     */
    public void cancelTask() {
        if (debug) {
            Log.i(TAG, Logger.descName());
        }

        this.cancel(true);
    }
}
