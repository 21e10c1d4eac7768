/*
 * Date helpers built on the "yyyy-MM-dd HH:mm:ss" pattern. They compute differences between such
 * strings, give the current time as a string, test whether a time is in the future, and convert
 * between a school grade name and an entry year counted back from the current year. Each call
 * builds its own SimpleDateFormat.
 */
package com.zm.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	private static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

	/**
	 * For a gap of 1 day 2 h 3 min 4 s, flag "h" gives total hours, 26. Flag "m" gives 1443,
	 * because the minutes term adds only day-based minutes to the leftover 3 and drops the 2
	 * hours. Any other flag gives 86400 + 4: the largest nonzero unit in seconds plus the leftover
	 * seconds. A parse failure returns 0, and a null flag throws.
	 */
	public static Long dateDiff(String startTime, String endTime, String flag) {
		SimpleDateFormat sd = new SimpleDateFormat(yyyyMMddHHmmss);
		long nd = 1000 * 24 * 60 * 60;
		long nh = 1000 * 60 * 60;
		long nm = 1000 * 60;
		long ns = 1000;
		long diff;
		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		long second = 0;
		try {
			diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
			day = diff / nd;
			hour = diff % nd / nh + day * 24;
			min = diff % nd % nh / nm + day * 24 * 60;
			sec = diff % nd % nh % nm / ns;
			if (day > 0) {
				second = day * 24 * 60 * 60;
			} else if (hour > 0) {
				second = hour * 60 * 60;
			} else if (min > 0) {
				second = min * 60;
			} else {
				second = 0;
			}

			if (flag.equalsIgnoreCase("h")) {
				return hour;
			} else if (flag.equalsIgnoreCase("m")) {
				return min;
			} else {
				return second + sec;
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (flag.equalsIgnoreCase("h")) {
				return hour;
			} else if (flag.equalsIgnoreCase("m")) {
				return min;
			} else {
				return second;
			}
		}

	}

	public static long getTimeDelta(Date date1, Date date2) {
		// The result is the absolute difference in whole seconds; the division truncates, so 1999
		// ms gives 1.
		long timeDelta = (date1.getTime() - date2.getTime()) / 1000;
		return timeDelta > 0 ? timeDelta : Math.abs(timeDelta);
	}

	public static String getSysTime() {
		SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMddHHmmss);
		String time = sdf.format(new Date());
		return time;
	}

	/**
	 * Returns true only when invalid_time is strictly later than the current time cut to whole
	 * seconds.
	 */
	public static boolean compareTime(String invalid_time) {
		DateFormat.getDateTimeInstance();
		SimpleDateFormat sd = new SimpleDateFormat(yyyyMMddHHmmss);
		Date sysTime = new Date();
		Date invalidTime = new Date();
		try {
			sysTime = sd.parse(getSysTime());
			invalidTime = sd.parse(invalid_time);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return invalidTime.after(sysTime);
	}

	public static long getTimeDelta(String dateStr1, String dateStr2) {
		Date date1 = TimeUtils.parseDateByPattern(dateStr1, yyyyMMddHHmmss);
		Date date2 = TimeUtils.parseDateByPattern(dateStr2, yyyyMMddHHmmss);
		return TimeUtils.getTimeDelta(date1, date2);
	}

	/**
	 * Returns null when the string does not fit the pattern; getTimeDelta(String, String) then
	 * throws when it reads that null date.
	 */
	public static Date parseDateByPattern(String dateStr, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Takes milliseconds, not seconds, and prints the parts without zero padding: 3723000 gives
	 * "1:2:3". intValue limits correct input to about 24 days.
	 */
	public static String formatLongToTimeStr(Long sec) {
		int hour = 0;
		int minute = 0;
		int second = sec.intValue() / 1000;

		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		String strtime = hour + ":" + minute + ":" + second;
		return strtime;
	}

	/**
	 * "新生" and "大一" give the current year, and "大二" to "大四+" subtract 1 to 4 from it. Any other
	 * name gives "", and a null grade throws.
	 */
	public static String StrToData(String grade) {
		String date = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		date = sdf.format(new Date());
		if (grade.equals("新生")) {
		} else if (grade.equals("大一")) {
		} else if (grade.equals("大二")) {
			date = String.valueOf(Integer.valueOf(date) - 1);
		} else if (grade.equals("大三")) {
			date = String.valueOf(Integer.valueOf(date) - 2);

		} else if (grade.equals("大四")) {
			date = String.valueOf(Integer.valueOf(date) - 3);

		} else if (grade.equals("大四+")) {
			date = String.valueOf(Integer.valueOf(date) - 4);
		} else {
			date = "";
		}
		return date;
	}

	/**
	 * A difference of 0 gives "新生", 1 to 3 give "大二" to "大四" (as StrToData writes them), and more than 3 gives "大四+".
	 * Other values give "". A non-numeric year throws NumberFormatException.
	 */
	public static String dataToStr(String year) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String date = sdf.format(new Date());
		Integer strYear = Integer.valueOf(date)
				- Integer.valueOf(year);
		return strYear == 0 ? "新生"
				: Integer.valueOf(date)
						- Integer.valueOf(year) == 0 ? "大一"
						: Integer.valueOf(date)
								- Integer.valueOf(year) == 1 ? "大二"
								: Integer.valueOf(date)
										- Integer.valueOf(year) == 2 ? "大三"
										: Integer.valueOf(date)
												- Integer.valueOf(year) == 3 ? "大四"
												: Integer.valueOf(date)
														- Integer.valueOf(year) > 3 ? "大四+"
														: "";
	}
}
