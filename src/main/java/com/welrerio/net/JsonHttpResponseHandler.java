/*
 * Extends the string success path by parsing the body as JSON and passing a JSONObject or
 * JSONArray to its own onSuccess; onSuccess(String) still fires first through super.
 */
package com.welrerio.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {
	protected void handleSuccessMessage(String responseBody) {
		super.handleSuccessMessage(responseBody);
		try {
			// A null body becomes an empty string and a scalar value matches neither branch, so no
			// typed callback runs; a parse error goes to onFailure with the raw body.
			Object jsonResponse = parseResponse(responseBody);
			if (jsonResponse instanceof JSONObject) {
				onSuccess((JSONObject) jsonResponse);
			} else if (jsonResponse instanceof JSONArray) {
				onSuccess((JSONArray) jsonResponse);
			}
		} catch (JSONException e) {
			onFailure(e, responseBody);
		}
	}

	protected Object parseResponse(String responseBody) throws JSONException {
		Object result = null;
		if (responseBody != null) {
			result = new JSONTokener(responseBody).nextValue();
		}else{
			result = "";
		}
		return result;
	}

	public void onSuccess(JSONObject response) {
	}

	public void onSuccess(JSONArray response) {
	}

}
