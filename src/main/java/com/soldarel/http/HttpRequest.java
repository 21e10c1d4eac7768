/*
 * Public settings for one request, read by HttpUtils; only url is set by the constructor, so the
 * int timeouts start at 0.
 */
package com.soldarel.http;

import android.os.Handler;

import java.io.InputStream;
import java.util.HashMap;

public class HttpRequest 
{
	public int connectionTimeOut;
	public int readTimeOut;
	public HashMap<String, String> parasMap;
	public Handler handler;
	public static final int HTTP_GET = 0X01;
	public static final int HTTP_POST = 0X02;
	/**
	 * When true, httpPost sends a multipart body built from parasMap and is.
	 */
	public boolean isPostFile = false;
	public InputStream is;
	public String fileParamName;
	public String fileName;
	public String url;
	
	public HttpRequest(String url)
	{
		this.url = url;
	}	
}
