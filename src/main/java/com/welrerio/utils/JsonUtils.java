/*
 * Reads a server reply shaped as {"success":{"status":…,"message":…,"content":…}}. It toasts the
 * message and, when status is 0, turns content into the requested class or generic Type with one
 * shared, lazily created Gson. Any parse failure or nonzero status gives null.
 */
package com.welrerio.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonUtils
{
    /**
     * Public and created on the first getGson call; later callers share the same instance.
     */
    public static Gson gson = null;

    public static Gson getGson()
    {
        if (gson == null)
        {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 解析接口返回的success节点，提示message，status为0时返回content对象
     * @param content
     * @param artType
     * @return
     */
    public static <T> T parseResponse(String content, Class<T> artType)
    {

        try
        {
            JSONObject root = new JSONObject(content);
            JSONObject success = root.getJSONObject("success");
            // The message toast appears for every reply that has a success node, whatever its
            // status; optString gives "" when message is absent.
            ToastUtils.showToast(success.optString("message"));
            int status = success.getInt("status");
            if (status == 0)
            {
                // Example: {"success":{"status":0,"message":"ok","content":"{…}"}} toasts "ok" and
                // returns the parsed content; status 1 toasts and returns null. A missing content
                // key is passed on as empty text.
                return getGson().fromJson(success.optString("content"), artType);
            }

        }
        catch (Exception e)
        {
        }

        return null;
    }

    /**
     * 解析接口返回的success节点，提示message，status为0时返回content对象
     * @param content
     * @param artType
     * @return
     */
    public static <T> T parseResponse(String content, Type artType)
    {

        try
        {
            JSONObject root = new JSONObject(content);
            JSONObject success = root.getJSONObject("success");
            ToastUtils.showToast(success.optString("message"));
            int status = success.getInt("status");
            if (status == 0)
            {
                // Unlike the Class overload, getString throws when content is absent; that is
                // caught below and gives null with the trace printed.
                return getGson().fromJson(success.getString("content"), artType);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
