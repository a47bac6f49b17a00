package com.quataren.aa.common;

public class TimeUtil {

	/**
	 * Formats a duration in milliseconds as days, hours, minutes and seconds, leaving out the
	 * leading units that are zero: 93784000 gives "1d 2h 3m 4s", 65000 gives "1m 5s" and 0 gives
	 * "0s". The milliseconds are dropped.
	 */
	public static String formatTimeInterval(long millis) {
		long seconds = millis / 1000;
		long days = seconds / 86400;
		long hours = (seconds % 86400) / 3600;
		long minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;

		StringBuilder sb = new StringBuilder();
		if (days != 0)
			sb.append(days).append("d ");
		if (days != 0 || hours != 0)
			sb.append(hours).append("h ");
		if (days != 0 || hours != 0 || minutes != 0)
			sb.append(minutes).append("m ");
		sb.append(seconds).append("s");
		return sb.toString();
	}
}
