/*
 * Reads typed values from JSON without throwing: each getter returns the given default when the
 * object is null, the name is empty, the key is missing or JSON null, or org.json cannot convert
 * the value. Each String overload parses the text into a JSONObject and delegates to the matching
 * JSONObject overload, so malformed or empty text also yields the default. Exceptions are printed
 * and never rethrown.
 */
package com.soldarel.json;

import com.soldarel.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils 
{
	/**
	 * Example: for {"n":5} and name "n" it returns 5, while for {"n":null} or {} it returns
	 * defaultValue.
	 */
	public static long getLong(JSONObject jsonObject, String name,
			long defaultValue) 
	{
		if (jsonObject != null && !StringUtils.isEmpty(name)) 
		{
			try 
			{
				// isNull is true both for absent keys and for JSON null, so this one check covers
				// both cases before the typed getter, which would throw on either.
				if (!jsonObject.isNull(name)) 
				{
					defaultValue = jsonObject.getLong(name);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	/**
	 * A null or empty json skips parsing entirely; text that is not a JSON object throws in the
	 * constructor, and the default is returned.
	 */
	public static long getLong(String json, String name,long defaultValue) 
	{
		if(!StringUtils.isEmpty(json))
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				defaultValue = getLong(jsonObject, name, defaultValue);
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	/**
	 * Follows the same rules as getLong; a value org.json cannot express as an int, such as "abc",
	 * keeps the default.
	 */
	public static int getInt(JSONObject jsonObject, String name, int defaultValue) 
	{
		if (jsonObject != null && !StringUtils.isEmpty(name)) 
		{
			try 
			{
				if (!jsonObject.isNull(name)) 
				{
					defaultValue = jsonObject.getInt(name);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	public static int getInt(String json, String name,
			int defaultValue) 
	{
		if(!StringUtils.isEmpty(json))
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				defaultValue = getInt(jsonObject, name, defaultValue);
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	/**
	 * A JSON null never reaches getString, because isNull catches it first.
	 */
	public static String getString(JSONObject jsonObject, String name,
			String defaultValue) 
	{
		if (jsonObject != null && !StringUtils.isEmpty(name)) 
		{
			try 
			{
				if (!jsonObject.isNull(name)) 
				{
					defaultValue = jsonObject.getString(name);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	public static String getString(String json, String name,
			String defaultValue) 
	{
		if(!StringUtils.isEmpty(json))
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				defaultValue = getString(jsonObject, name, defaultValue);
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	/**
	 * Uses the same lookup path as getInt, returning the default for missing, null or non-numeric
	 * values.
	 */
	public static double getDouble(JSONObject jsonObject, String name,
			double defaultValue) 
	{
		if (jsonObject != null && !StringUtils.isEmpty(name)) 
		{
			try 
			{
				if (!jsonObject.isNull(name)) 
				{
					defaultValue = jsonObject.getDouble(name);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	public static double getDouble(String json, String name,
			double defaultValue) 
	{
		if(!StringUtils.isEmpty(json))
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				defaultValue = getDouble(jsonObject, name, defaultValue);
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	/**
	 * Returns defaultValue unless the value converts to a boolean, so a missing key never yields
	 * false on its own.
	 */
	public static boolean getBoolean(JSONObject jsonObject, String name,
			boolean defaultValue) 
	{
		if (jsonObject != null && !StringUtils.isEmpty(name)) 
		{
			try 
			{
				if (!jsonObject.isNull(name)) 
				{
					defaultValue = jsonObject.getBoolean(name);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	public static boolean getBoolean(String json, String name,
			boolean defaultValue) 
	{
		if(!StringUtils.isEmpty(json))
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				defaultValue = getBoolean(jsonObject, name, defaultValue);
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	/**
	 * A value that is not an array, such as a string, throws, and the default is returned.
	 */
	public static JSONArray getJSONArray(JSONObject jsonObject, String name,
			JSONArray defaultValue) 
	{
		if (jsonObject != null && !StringUtils.isEmpty(name)) 
		{
			try 
			{
				if (!jsonObject.isNull(name)) 
				{
					defaultValue = jsonObject.getJSONArray(name);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	public static JSONArray getJSONArray(String json, String name,
			JSONArray defaultValue) 
	{
		if(!StringUtils.isEmpty(json))
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				defaultValue = getJSONArray(jsonObject, name, defaultValue);
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	/**
	 * Works the same way as getJSONArray, but for a nested object.
	 */
	public static JSONObject getJSONObject(JSONObject jsonObject, String name,
			JSONObject defaultValue) 
	{
		if (jsonObject != null && !StringUtils.isEmpty(name)) 
		{
			try 
			{
				if (!jsonObject.isNull(name)) 
				{
					defaultValue = jsonObject.getJSONObject(name);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
	
	/**
	 * Parses json on every call, so reading several keys from one text is cheaper through the
	 * JSONObject overloads.
	 */
	public static JSONObject getJSONObject(String json, String name,
			JSONObject defaultValue) 
	{
		if(!StringUtils.isEmpty(json))
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				defaultValue = getJSONObject(jsonObject, name, defaultValue);
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
}
