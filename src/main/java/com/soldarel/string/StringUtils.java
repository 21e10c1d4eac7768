package com.soldarel.string;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils
{
	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	public static String nullStringToEmpty(String str)
	{
		return str == null ? "" : str;
	}

	/**
	 * URL-encodes value in charset; returns it unchanged when the charset is unknown.
	 */
	public static String encodeString(String value, String charset)
	{
		try
		{
			return URLEncoder.encode(value, charset);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return value;
		}
	}
}
