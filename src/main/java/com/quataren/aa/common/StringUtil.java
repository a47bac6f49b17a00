/*
 * Null-tolerant string helpers for listing data, where the literal text "null" counts as a missing
 * value, plus formatting from string resources and cleanup of escaped HTML and phone numbers.
 */
package com.quataren.aa.common;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;

import com.quataren.rb.R;

public class StringUtil {
    private static final String TAG = Logger.getClassTag(StringUtil.class);
	public static final String TRUE = "true";
	public static final String EMPTY = "";
	public static final String NULL = "null";


	/**
	 * Trims only for the check: "  NULL " gives "", while "  " is returned unchanged.
	 */
	public static String nullToEmpty(String string) {
		if (string == null || string.trim().equalsIgnoreCase(NULL)) {
			return EMPTY;
		}
		return string;
	}

	public static boolean isEmpty(String string) {
		if (string==null || string.trim().equals(EMPTY) || string.trim().equalsIgnoreCase(NULL)) {
			return true;
		}
		return false;
	}

	public static boolean isBooleanTrue(String boolString) {
		return isEmpty(boolString) ? false : boolString.equalsIgnoreCase(TRUE);
	}

	/**
	 * "2.0" and "2.000" become "2", "2.50" becomes "2.5", and text without a dot is returned as
	 * is.
	 */
	public static String stripZeros(String number) {
		if (isEmpty(number)) {
			number = EMPTY;
		} else {
			if (number.contains(".0")) {
				number = number.replaceFirst("(?s)\\.0+$", "");
			} else if (number.contains(".")) {
				number = number.replaceFirst("(?s)0+$", "");
			}
		}
		return number;
	}

	/**
	 * Every '%' in the resource's HTML form is replaced, so the resource's styling survives around
	 * the inserted text.
	 */
	public static Spanned getHtml(Context context, int idStringResource, String replaceAndText) {
		SpannableString ss = new SpannableString(context.getText(idStringResource));
		Spanned html = Html.fromHtml(Html.toHtml(ss).replace("%", replaceAndText));
		return html;
	}

	/**
	 * "2" and "2" use the single format, "1" and "3" use the range format, and both empty gives
	 * "".
	 */
	public static String formatBedroomsBathrooms(Context context, String minNumber, String maxNumber, int idSingleFormat, int idRangeFormat) {
		return isEmpty(minNumber) && isEmpty(maxNumber) ? EMPTY :
			   (minNumber.equals(maxNumber) ? String.format(context.getString(idSingleFormat), minNumber) :
			   String.format(context.getString(idRangeFormat), minNumber, maxNumber));
	}

	/**
	 * An empty minimum shows the call text whatever the maximum is.
	 */
	public static String formatPrices(Context context, String minNumber, String maxNumber) {
		return isEmpty(minNumber) ? context.getString(R.string.call) : (minNumber.equals(maxNumber) ?
				String.format(context.getString(R.string.format_prices_from), minNumber):
				String.format(context.getString(R.string.format_prices_from_to), minNumber, maxNumber)
			   );
	}

	public static String removeSpecialHtmlCharacters(String string) {
		try {
		// The double-escaped tag patterns must run before "&amp;" becomes "&"; otherwise
		// "&amp;lt;strong&amp;gt;" would turn into "&lt;strong&gt;" and survive. A null input is
		// caught and returned as null.
		string = string.replaceAll("&amp;lt;.?strong&amp;gt;", "")
				   .replaceAll("&amp;lt;.?div.*?&amp;gt;", "")
				   .replaceAll("&amp;amp;", "&")
				   .replaceAll("&amp;#39;", "'")
				   .replaceAll("&amp;quot;", "\"")
				   .replaceAll("&amp;nbsp;", " ")
				   .replaceAll("&#39;", "'")
				   .replaceAll("&quot;", "\"")
				   .replaceAll("&nbsp;", " ")
				   .replaceAll("&amp;", "&")
				   .trim();
		} catch (Exception e) {
			Log.w(TAG,Logger.desc() + "Can't remove special HTML characters in: " + string, e);
		}
		return string;
	}
	
	public static String removeNonNumbers(String string) {
		if (string == null)
			string = "";
		else {
			try {
				// For example, "(555) 123-4567" becomes "5551234567"; null gives "".
				string = string.replaceAll("[^\\d]", "");
			} catch (Exception e) {
				Log.w(Constants.APPLICATION_TAG,Logger.descName() + "Can't remove non-numbers from phone! Exception: " + e, e);
			}
		}
		return string;
	}
}
