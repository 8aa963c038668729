package com.ralnoro.ibiomatics.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns dates into display strings.
 */
public class DateUtils {

	/**
	 * @return the date and time in the long style of the default locale, or "" for null
	 */
	public static String dateToLongString(Date date) {
		if (date == null)
			return "";
		// A new formatter is made per call, so no DateFormat instance is shared between threads.
		return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(date);
	}

	/**
	 * @param pattern a SimpleDateFormat pattern
	 * @return the date formatted with the pattern in the given time zone and locale, or "" for null
	 */
	public static String dateToShortString(Date date, String pattern, TimeZone timeZone, Locale locale) {
		if (date == null)
			return "";
		// A null locale means the default locale, and a null time zone leaves the formatter in the
		// JVM's default zone. An invalid pattern throws IllegalArgumentException.
		SimpleDateFormat format = new SimpleDateFormat(pattern, locale == null ? Locale.getDefault() : locale);
		if (timeZone != null)
			format.setTimeZone(timeZone);
		return format.format(date);
	}
}
