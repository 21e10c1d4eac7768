/*
 * Turns millisecond timestamps into "yyyy-MM-dd HH:mm:ss" text and into Chinese relative-time
 * labels. The String overloads parse their input and hand off to the long versions. Formatting or
 * parsing failures give an empty string instead of an exception.
 */
package com.welrerio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具
 */
public class DateUtils {
	/**
	 * 将时间戳转换为：yyyy-MM-dd HH:mm:ss格式的时间
	 * @param timestamp
	 *            yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String formatDateTime(long timestamp) {
		String formatTime = "";
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(timestamp);
			formatTime = sdf.format(date);
		}
		catch(Exception e){}
		return formatTime;
	}
	/**
	 * create_time为毫秒时间戳时转换为yyyy-MM-dd HH:mm:ss, 已是日期文字时原样返回
	 */
	public static String formatDateTime(String time) {
		// Text that passes the numeric check is read as epoch milliseconds and formatted; any
		// other text comes back unchanged.
		return StringUtils.isNumeric(time) ? formatDateTime(Long.parseLong(time)) : time;
	}
	/**
	 * 获取相对时间
	 * @param strDate 参数格式为：yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getRelativeTime(String strDate) {
		String date_relative = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(strDate);
			// The text is parsed in the device's default time zone; unparseable text leaves the
			// result as "".
			date_relative = getRelativeTime(date.getTime());
		} catch (Exception e) {}
		return date_relative;
	}
    /**
     * 获取相对时间
     * @param timestamp
     * @return
     */
    public static String getRelativeTime(long timestamp) {
        String date_relative="";
        long currentTime = System.currentTimeMillis();
        // Whole seconds elapsed, truncated; a timestamp in the future gives a negative count and
        // lands in the first branch.
        long msecond = (currentTime - timestamp) / 1000;
        if (msecond <= 10) {
            date_relative="刚刚";
        } else if (msecond < 60) {
            date_relative=msecond + "秒前";
        } else if (msecond < 60 * 60) {
            // Example: 90 s gives 90/60 = 1 → "1分钟前", and 7200 s reaches the hour branch as 2 →
            // "2小时前".
            date_relative=msecond / (60) + "分钟前";
        } else if (msecond < 60 * 60 * 24) {
            date_relative=msecond / (60 * 60) + "小时前";
        } //one month
        else if (msecond < 60 * 60 * 24 * 30) {
            date_relative=msecond / (60 * 60 * 24) + "天前";
        } //12 months
        else if (msecond < 60 * 60 * 24 * 30 * 12) {
            // Months count as 30 days and years as 360 days; e.g. 400 days = 34,560,000 s, which
            // passes 31,104,000 s and gives "1年前". All limits fit in int.
            date_relative=msecond / (60 * 60 * 24 * 30) + "月前";
        } else {
            date_relative=msecond / (60 * 60 * 24 * 30 * 12) + "年前";
        }
        return date_relative;
    }
}
