/*
 * Offers null-tolerant string checks and a length measure in which each ASCII char weighs half and
 * every other char weighs one.
 */
package com.welrerio.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** 汉字等全角字符算1, 字母数字等半角字符算0.5 */
	public static float getLength(CharSequence str) {
		if (str == null) {
			return 0;
		}
		float length = 0;
		for (int i = 0; i < str.length(); i++) {
			// Only chars below 128 count as half, so any non-ASCII char counts as one. Example:
			// "ab中" gives 0.5+0.5+1=2.0, and calcLength("abc") is ceil(1.5)=2.
			length += str.charAt(i) < 128 ? 0.5f : 1;
		}
		return length;
	}

	public static float getTextLength(String str) {
		return getLength(str);
	}

	/** 汉字算1, 其他字符算0.5, 向上取整 */
	public static int calcLength(String str) {
		return (int) Math.ceil(getLength(str));
	}

	/** 汉字算1, 其他字符算0.5, 向上取整 */
	public static int getCharLength(String str) {
		return calcLength(str);
	}

	public static boolean isNumeric(String str) {
		// matches requires the whole string to be digits, and \d covers only ASCII 0-9.
		return !isEmpty(str) && Pattern.matches("\\d+", str);
	}

	/** 11位手机号 */
	public static boolean isPhoneNumber(String str) {
		// Requires a "1" followed by exactly ten more digits, eleven in all.
		return !isEmpty(str) && Pattern.matches("1\\d{10}", str);
	}

	public static boolean isMobileNumber(String str) {
		return isPhoneNumber(str);
	}
}
