/*
 * Wraps org.json lookups so that a missing key or a mismatched value returns a default (null,
 * empty string, 0, false or an empty list) instead of throwing. The cause is logged only when
 * debug mode is on for this class.
 */
package com.quataren.aa.common;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to do common json stuff
 *
 */
public class JsonUtil {
	private static final String TAG = Logger.getClassTag(JsonUtil.class);
	private static final boolean debug = Logger.isDebugMode(JsonUtil.class);

	/**
	 * A null jo is also caught here, as in getArray and getString, and yields null; the numeric
	 * and boolean getters catch only JSONException.
	 */
	public static JSONObject getObject(JSONObject jo, String key) {
		JSONObject jso = null;
		try {
			jso = jo.getJSONObject(key);
		} catch (JSONException e) {
			if (debug)
				Log.w(TAG, Logger.desc(), e);
		} catch (NullPointerException npe) {
			if (debug)
				Log.w(TAG, Logger.desc() + "npe", npe);
		}
		return jso;
	}

	public static JSONArray getArray(JSONObject jo, String key) {
		JSONArray jsa = null;
		try {
			jsa = jo.getJSONArray(key);
		} catch (JSONException e) {
			if (debug)
				Log.w(TAG, Logger.desc(), e);
		} catch (NullPointerException npe) {
			if (debug)
				Log.w(TAG, Logger.desc() + "npe", npe);
		}
		return jsa;
	}

	/**
	 * Returns null when i is outside the array, since get throws JSONException then.
	 */
	public static JSONObject getArrayObject(JSONArray ja, int i) {
		JSONObject jso = null;
		try {
			jso = (JSONObject) ja.get(i);
		} catch (JSONException e) {
			if (debug)
				Log.w(TAG, Logger.desc() + "error: " + e.getMessage(), e);
		}
		return jso;
	}

	/**
	 * The empty-string default means callers can't tell a missing key from an empty value.
	 */
	public static String getString(JSONObject jo, String key) {
		String val = "";
		try {
			val = jo.getString(key);
			if (debug)
				Log.d(TAG, Logger.desc() + key + ": " + val);
		} catch (JSONException e) {
			if (debug)
				Log.w(TAG, Logger.desc() + "error: " + e.getMessage(), e);
		} catch (NullPointerException npe) {
			if (debug)
				Log.w(TAG, Logger.desc() + "npe", npe);
		}
		return val;
	}

	/**
	 * Returns 0 both for a missing key and for a stored 0, and likewise for getLong and getDouble.
	 */
	public static int getInteger(JSONObject jo, String key) {
		int val = 0;
		try {
			val = jo.getInt(key);
			if (debug)
				Log.d(TAG, Logger.desc() + key + ": " + val);
		} catch (JSONException e) {
			if (debug)
				Log.w(TAG, Logger.desc() + "error: " + e.getMessage(), e);
		}
		return val;
	}

	public static long getLong(JSONObject jo, String key) {
		long val = 0;
		try {
			val = jo.getLong(key);
			if (debug)
				Log.d(TAG, Logger.desc() + key + ": " + val);
		} catch (JSONException e) {
			if (debug)
				Log.w(TAG, Logger.desc() + "error: " + e.getMessage(), e);
		}
		return val;
	}

	public static double getDouble(JSONObject jo, String key) {
		double val = 0.0;
		try {
			val = jo.getDouble(key);
			if (debug)
				Log.d(TAG, Logger.desc() + key + ": " + val);
		} catch (JSONException e) {
			if (debug)
				Log.w(TAG, Logger.desc() + "error: " + e.getMessage(), e);
		}
		return val;
	}

	/**
	 * Elements are added one at a time, so a non-integer at index i leaves the list holding
	 * elements 0 to i-1; a missing key gives an empty list.
	 */
	public static ArrayList<Integer> getIntegerArrayList(JSONObject jo, String key) {
		ArrayList<Integer> values = new ArrayList<Integer>();
		try {
			JSONArray jsa = jo.getJSONArray(key);
			for (int i = 0; i < jsa.length(); i++) {
				values.add(jsa.getInt(i));
				if (debug)
					Log.d(TAG, Logger.desc() + i + ": " + jsa.getInt(i));
			}
		} catch (JSONException e) {
			if (debug)
				Log.w(TAG, Logger.desc() + "error: " + e.getMessage(), e);
		}

		return values;
	}

	/**
	 * Reads the value as text and accepts only "true" in any letter case: "True" gives true, while
	 * "1", "yes" or a missing key give false.
	 */
	public static boolean getBoolean(JSONObject jo, String key) {
		boolean val = false;
		try {
			String valString = jo.getString(key);
			val = StringUtil.isBooleanTrue(valString);
			if (debug)
				Log.d(TAG, Logger.desc() + key + ": " + val);
		} catch (JSONException e) {
			if (debug)
				Log.w(TAG, Logger.desc() + "error: " + e.getMessage(), e);
		}
		return val;
	}
}
