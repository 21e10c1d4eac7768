/*
 * Holds the result of one request as HttpUtils fills it in: status code, body text, and a map of
 * selected headers keyed by the lowercase constants. parseJson hands the body to a BaseParse.
 */
package com.soldarel.http;

import com.soldarel.parse.BaseParse;

import java.util.HashMap;

public class HttpResponse 
{
	public static final String EXPIRES = "expires";
	public static final String CACHE_CONTROL = "cache-control";
	public String url;
	public HashMap<String, String> responseHeaders;
	public int responseCode;
	public String responseBody;
	public String userId;
	public int donwloadResult;
	
	public HttpResponse(String url)
	{
		responseHeaders = new HashMap<String, String>();
		this.url = url;
	}
	
	public void setResponseHeader(String key, String values)
	{
		responseHeaders.put(key, values);
	}
	
	public String getResponseHeader(String key)
	{
		return responseHeaders.get(key);
	}
	
	/**
	 * responseBody is null until a request fills it, and bp receives it as it stands.
	 */
	public <T> T parseJson(BaseParse<T> bp)
	{
		return bp.parseJson(responseBody);
	}
}
