/*
 * Turns times into display strings. formatDuration splits a span in milliseconds into days, hours,
 * minutes and seconds and keeps at most maxUnitCount non-zero units, named by strings from
 * resources. formatDate picks a format by how far the date lies before the start of today: today,
 * yesterday, within a week, or older, with the year added when it differs from the current one.
 * The unit names are read when the class loads, so AppUtils.init must have run first.
 */
package com.albevex.core.util;

import com.albevex.core.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateFormatter {
	public static final SimpleDateFormat defaultFormat = new SimpleDateFormat("");
	public static final SimpleDateFormat blankFormat = new SimpleDateFormat("");

	public static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat(
			"dd MMM");
	public static final SimpleDateFormat weekdayFormat = new SimpleDateFormat(
			"EEEE");
	public static final SimpleDateFormat monthFormat = new SimpleDateFormat(
			"MMMM");

	public static final SimpleDateFormat yearFormat = new SimpleDateFormat(
			" yyyy");
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat fullFormat = new SimpleDateFormat("dd MMM HH:mm");

	private static final String[] UNIT_NAMES = { 
		AppUtils.getString(R.string.day),  
		AppUtils.getString(R.string.hour),  
		AppUtils.getString(R.string.minute),  
		AppUtils.getString(R.string.second) 
	};

	public static String formatTimeAgo(long time) {
		// A future time gives a negative span, for which formatDuration returns an empty string.
		return formatDuration(System.currentTimeMillis() - time, 1);
	}

	public static String formatDuration(long duration, int maxUnitCount) {
		String ret = "";
		// Negative durations skip all the work and return "".
		if (duration >= 0) { 
			// Worked example: 93,784,000 ms gives 1 day, 26 % 24 = 2 hours, 3 minutes and 4
			// seconds.
			long unitValues[] = {
					// days
					duration / (1000 * 60 * 60 * 24),
					// hours
					(duration / (1000 * 60 * 60)) % 24,
					// minutes
					(duration / (1000 * 60)) % 60, 
					// seconds
					(duration / (1000)) % 60 
			};
			
			int curUnitCount = 0;
			int unitIndex = 0;
			// Units are visited from largest to smallest, so with maxUnitCount 1 only the largest
			// non-zero unit appears; zero units are skipped without using up the count.
			for (String unitName : UNIT_NAMES) {
				String curUnit = formatUnit(unitValues[unitIndex++], unitName, curUnitCount, maxUnitCount);
				if (curUnit != null) {
					ret += curUnit;
					curUnitCount++;
				}
			}
		}
		
		return ret; 
	}

	public static String formatDate(long date, SimpleDateFormat todayFmt,
			SimpleDateFormat yesterdayFmt, SimpleDateFormat weekFmt,
			SimpleDateFormat fmt) {

		Date d = new Date(date);
		String result = "";

		// Clearing every time-of-day field, including both hour fields and AM_PM, leaves now at
		// the start of the current local day.
		Calendar c = Calendar.getInstance();
		c.clear(Calendar.MILLISECOND);
		c.clear(Calendar.SECOND);
		c.clear(Calendar.MINUTE);
		c.clear(Calendar.HOUR);
		c.clear(Calendar.HOUR_OF_DAY);
		c.clear(Calendar.AM_PM);

		long now = c.getTimeInMillis();

		// Passing defaultFormat as fmt turns off the year suffix, and for older dates it also
		// leaves the day text empty.
		boolean appendYear = (fmt != DateFormatter.defaultFormat);

		if (date >= now) {
			if (todayFmt == null) {
				result = AppUtils.getString(R.string.today);
			} else {
				result = todayFmt.format(d);
			}
		} else if (date >= now - 1000 * 60 * 60 * 24) {
			if (yesterdayFmt == null) {
				result = AppUtils.getString(R.string.yesterday);
			} else {
				result = yesterdayFmt.format(d);
			}
		} else if (date >= now - 1000 * 60 * 60 * 24 * 7) {
			if (weekFmt == null) {
				result = weekdayFormat.format(d);
			} else {
				result = weekFmt.format(d);
			}
		} else {
			if (fmt == null) {
				result = dayMonthFormat.format(d);
			} else if (fmt != defaultFormat) {
				result = fmt.format(d);
			}
			if (appendYear) {
				try {
					String year = yearFormat.format(d);
					Date curDate = new Date();
					// The year pattern starts with a space, so the suffix joins the day text
					// cleanly; it is added only when the date's year differs from the current
					// year.
					if (!year.equals(yearFormat.format(curDate)))
						result += year;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return result;
	}

	private static String formatUnit(long value, String name, int curCount,
			int maxCount) {
		// Once maxCount units have been emitted, every later unit is dropped.
		if (curCount >= maxCount) return null;
		if (value > 0 || (value == 0 && name.equals("second"))) {
			StringBuilder sb = new StringBuilder(20);
			sb.append(value);
			sb.append(" ");
			sb.append(name);
			if (value > 1) sb.append("");
			// Each unit ends with a space, so the whole duration string does too.
			sb.append(" ");
			
			return sb.toString();
		}
		
		return null;
	}
}
