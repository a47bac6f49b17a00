/*
 * Keeps a process-wide map from request URL to parsed AbstractData, held in memory and saved to an
 * internal file between runs. Every public method except checkAndClear first runs check. check
 * loads the map from the file once and falls back to an empty map, so callers never see it null.
 * put, get and remove only change the in-memory copy, and persist writes a snapshot of it in the
 * background. checkAndClear compares the time stored in shared preferences with now and may call
 * forceClear, which stamps a new time, empties the map and removes the file.
 */
package com.quataren.aa.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.quataren.aa.common.Constants;
import com.quataren.aa.common.FileUtil;
import com.quataren.aa.common.Logger;
import com.quataren.aa.common.TimeUtil;
import com.quataren.aa.model.AbstractData;

import java.util.HashMap;
import java.util.Map;

public class DataCache {

	private final static String TAG = Logger.getClassTag(DataCache.class);
	private final static boolean debug = Logger.isDebugMode(DataCache.class);

	/**
	 * Null until the first check. After that it is shared by every method below and touched only
	 * under the class lock, since each is static synchronized or is called from one that is.
	 */
	private static Map<String, AbstractData> cache;

	private DataCache() {
		// Do nothing.
	}

	/**
	 * load runs only while the map is null, so the file is read on the first call alone. If the
	 * file is absent or unreadable, or holds null, load leaves the map null and a new empty one is
	 * used instead.
	 */
	private static synchronized void check(Context ctx) {

		if (cache == null) {
			DataCache.load(ctx);

			if (cache == null) {
				// First use.
				cache = new HashMap<String, AbstractData>();
			}
		}
	}

	public static synchronized void put(String url, AbstractData data, Context ctx) {

		if (debug) {
			Log.i(TAG, Logger.descName() + "put in cache response for " + url);
		}

		// Force load.
		check(ctx);

		cache.put(url, data);

		if (debug) {
			Log.d(TAG, Logger.desc() + "putting in cache... done");
		}
	}

	/**
	 * HashMap allows null values, so a null result means either no entry or an entry stored with
	 * null data.
	 */
	public static synchronized AbstractData get(String url, Context ctx) {

		if (debug) {
			Log.i(TAG, Logger.descName());
		}

		// Force load.
		check(ctx);

		Object cacheResponse = cache.get(url);

		if (debug) {
			if (cacheResponse == null) {
				Log.d(TAG, Logger.desc() + "cached value is NOT found for\n" + url);
			} else {
				Log.d(TAG, Logger.desc() + "cached value IS found for\n" + url);
			}
		}

		return cache.get(url);
	}

	public static synchronized void remove(String url, Context ctx) {

		if (debug) {
			Log.i(TAG, Logger.descName());
		}

		// Force load.
		check(ctx);

		cache.remove(url);
	}

	public static synchronized void forceClear(Context ctx) {

		if (debug) {
			Log.i(TAG, Logger.descName());
		}

		// The time is stamped before clearing so that checkAndClear measures the next period from
		// this clear. commit writes synchronously.
		SharedPreferences preferences = ctx.getSharedPreferences(Constants.SHARED_FILE_CACHE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(Constants.SHARED_CACHE_TIMESTAMP, System.currentTimeMillis());
		editor.commit();

		// Force load.
		check(ctx);

		cache.clear();

		FileUtil.removeInternalFile(Constants.FILE_CACHE, ctx);
	}

	public static synchronized void persist(final Context ctx) {

		if (debug) {
			Log.i(TAG, Logger.descName());
		}

		// Writes a copy of the map on a background thread, so this method returns before the file
		// is written and later changes to the map do not reach the write. Failures are logged only
		// in debug mode.
		final Map<String, AbstractData> copy = cache == null ? null : new HashMap<String, AbstractData>(cache);
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				if (debug) {
					Log.i(TAG, Logger.descName() + "persisting...");
				}				
				
				try {
					FileUtil.writeClass(copy, Constants.FILE_CACHE, ctx, true);					
				} catch (Exception e) {
					if (debug) {
						Log.w(TAG, Logger.descName() + "can't persist data cache to internal phone memory.", e);
					}
				}
				
				if (debug) {
					Log.i(TAG, Logger.desc() + "persisting... done");
				}
				
				return null;
			}
		};
				
		task.execute();
	}
	
	/**
	 * Checks if cache has never been cleared or cleared more than 1 day ago.
	 * @param ctx
	 */
	public static synchronized void checkAndClear(Context ctx) {		
		
		if (debug) {
			Log.i(TAG, Logger.descName());
		}
		
		SharedPreferences preferences = ctx.getSharedPreferences(Constants.SHARED_FILE_CACHE, Context.MODE_PRIVATE);
		// Defaults to 0 when no clear was ever stamped. On a first run the elapsed time then
		// equals the whole current epoch time, so the cache is cleared.
		final long prevTimestamp = preferences.getLong(Constants.SHARED_CACHE_TIMESTAMP, 0);		
		final long currentTimestamp = System.currentTimeMillis();		
		
		// 24 hours in milliseconds.
		if (currentTimestamp - prevTimestamp > Constants.DATA_CACHE_CLEANUP_PERIOD) {
			
			if (debug) {
				Log.d(TAG, Logger.desc() + "new timestamp: " + currentTimestamp + ", old timestamp: " + prevTimestamp
						+ ", passed: " + TimeUtil.formatTimeInterval(currentTimestamp - prevTimestamp));
			}					
			
			// forceClear takes the same class lock. Java monitors are reentrant, so this nested
			// call does not block.
			DataCache.forceClear(ctx);
		}
	}
	
	/**
	 * Any exception is caught, including a ClassCastException from a file that holds another type,
	 * and the map is left unchanged. When called from check, that null map is then replaced with
	 * an empty one.
	 */
	@SuppressWarnings("unchecked")
	private static void load(Context ctx) {
		
		if (debug) {
			Log.i(TAG, Logger.descName());
		}
		
		try {
			DataCache.cache = (HashMap<String, AbstractData>) FileUtil.readClass(Constants.FILE_CACHE, ctx, true);					
		} catch (Exception e) {
			if (debug) {
				Log.w(TAG, Logger.descName() + "can't read data cache from internal phone memory.", e);
			}
		}		
	}
}
