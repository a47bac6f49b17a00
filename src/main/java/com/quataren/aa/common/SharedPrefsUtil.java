/*
 * Reads and writes strings in the app-private preferences file "settings". Each call opens the
 * file through the given Context, so callers need only a Context and no setup.
 */
package com.quataren.aa.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Strings kept in one private preferences file.
 */
public class SharedPrefsUtil {
	private static final String TAG = Logger.getClassTag(SharedPrefsUtil.class);
	private static final boolean debug = Logger.isDebugMode(SharedPrefsUtil.class);

	private static final String PREFERENCES_FILE = "settings";

	/**
	 * A key that was never set gives the empty string.
	 */
	public static String getString(Context ctx, String key) {
		if (debug)
			Log.d(TAG, Logger.descName() + key);

		// The default makes a missing key read as empty, never null.
		return getPreferences(ctx).getString(key, StringUtil.EMPTY);
	}

	public static void setString(Context ctx, String key, String value) {
		if (debug)
			Log.d(TAG, Logger.descName() + key);

		SharedPreferences.Editor editor = getPreferences(ctx).edit();
		editor.putString(key, value);
		// commit writes before returning on the calling thread, so a getString right after sees
		// the new value.
		editor.commit();
	}

	private static SharedPreferences getPreferences(Context ctx) {
		return ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}
}
