/*
 * Turns byte counts, percentages and the current clock into display strings. The size formatters
 * pick the largest 1024-based unit the value reaches. They show GB with two decimals, and MB or KB
 * with one decimal up to 100 and none above it. formatSizeParts returns the number and the unit as
 * a two-element list, while formatSize joins them with a space. The date methods read the calendar
 * in the GMT+8 zone.
 */
package com.privera.assistant.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FormatUtil {
	public static List<String> formatSizeParts(long size){
		List<String> ls = new ArrayList<String>();
		String s = "";
		String unit = "";
		// For example, 5,242,880 bytes is exactly 5 MB and gives "5.0" "MB", while 157,286,400
		// bytes is 150 MB and gives "150" "MB"; String.format uses the default locale, so the
		// separator can be a comma.
		if (size >= 1024 * 1024 * 1024L) {
			float v = (size / (float) (1024 * 1024 * 1024L));
			s = String.format("%.2f", v);
			unit = "GB";
		} else if (size >= 1024 * 1024L) {
			float v = (size / (float) (1024 * 1024L));
			s = String.format((v > 100) ? "%.0f" : "%.1f", v);
			unit = "MB";
		} else if (size >= 1024L) {
			float v = (size / (float) (1024L));
			s = String.format((v > 100) ? "%.0f" : "%.1f", v);
			unit = "KB";
		} else {
			// Values under 1024, including negative ones, are printed as whole bytes.
			s = String.format("%d", size);
			unit = "B";
		}
		ls.add(s);
		ls.add(unit);
		return ls;
	}

	public static String formatSize(long size) {
		if (size >= 1024 * 1024 * 1024L) {
			return String.format("%.2f GB",
					(size / (float) (1024 * 1024 * 1024L)));
		} else if (size >= 1024 * 1024L) {
			float v = (size / (float) (1024 * 1024L));
			return String.format((v > 100) ? "%.0f MB" : "%.1f MB", v);
		} else if (size >= 1024L) {
			float v = (size / (float) (1024L));
			return String.format((v > 100) ? "%.0f KB" : "%.1f KB", v);
		} else
			return String.format("%d B", size);
	}
	
	public static String formatPercent(float p){
		// The pattern has no required integer digit, so 0.5f gives ".50" and 45.678f gives
		// "45.68".
		return new DecimalFormat(".00").format(p);
	}

	/**
	 * Returns two strings: the month and day followed by a weekday character, then the time as
	 * HH:mm.
	 */
	public static List<String> getDateTimeText() {

		Calendar c = Calendar.getInstance();
		// Fields are recomputed for the new zone when next read, so the values below are in GMT+8
		// whatever the device zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday)
		String week = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		// Each day number is mapped to one fixed escaped character, which then ends the date text.
		if ("1".equals(week)) {
			week = "\u5929";
		} else if ("2".equals(week)) {
			week = "\u4e00";
		} else if ("3".equals(week)) {
			week = "\u4e8c";
		} else if ("4".equals(week)) {
			week = "\u4e09";
		} else if ("5".equals(week)) {
			week = "\u56db";
		} else if ("6".equals(week)) {
			week = "\u4e94";
		} else if ("7".equals(week)) {
			week = "\u516d";
		}

		String dateText = month + "\u6708" + day + "\u65e5    \u661f\u671f"
				+ week;
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		// Pads to two digits, so hour 9 and minute 5 give "09:05".
		if (hour.length() == 1)
			hour = "0" + hour;

		String minute = String.valueOf(c.get(Calendar.MINUTE));
		if (minute.length() == 1)
			minute = "0" + minute;

		String timeText = hour + ":" + minute;

		List<String> list = new ArrayList<String>();
		list.add(dateText);
		list.add(timeText);

		return list;
	}
	public static String getDateText() {

		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

		// Single-digit month and day are not padded, unlike the hour and minute in
		// getDateTimeText.
		return year + "-" + month + "-" + day;
	}
}
