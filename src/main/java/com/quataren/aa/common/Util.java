/*
 * Static helpers for formatting a time of day and for building an AlertDialog builder with a title
 * and message.
 */
package com.quataren.aa.common;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Util {

	/**
	 * Reads the time in the default time zone and delegates.
	 */
	public static String getTimeFormatted(Long timeInMillis) {
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTimeInMillis(timeInMillis);
		return getTimeFormatted(cal);
	}

	/**
	 * Pads minutes and seconds only: 9:05:03 gives "9:05:03:", with a trailing colon.
	 */
	public static String getTimeFormatted(Calendar cal) {
		String res = "";
		res += cal.get(Calendar.HOUR_OF_DAY)+":";
		int minute = cal.get(Calendar.MINUTE);
		res += (minute < 10) ? "0":"";
		res += minute+":";
		int second = cal.get(Calendar.SECOND);
		res += (second < 10) ? "0":"";
		res += second+":";
		return res;
	}
	
	public static AlertDialog.Builder createAlertDialogBuilder(Context ctx, String title, String message) {
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
		adb.setTitle(title);
		adb.setMessage(message);
		return adb;
	}
}
