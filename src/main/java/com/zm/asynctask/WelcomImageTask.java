/*
 * Asks the server for the current start-screen image, sending the name of the image already
 * cached. If the server offers one, the task downloads it into the cache image folder and deletes
 * the old cached file. It then records the new file name under the preference key "welcomImg". The
 * caller passes the current image name and a Context. The JSON reply is read step by step:
 * success, code 200, content, result 1, startimg. Any missing or failing step ends the task
 * quietly. The task returns null whatever happens.
 */
package com.zm.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.http.HttpUtils;
import com.soldarel.json.JsonUtils;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.welrerio.R;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WelcomImageTask extends AsyncTask<Object, Object, Object> {

    @Override
    protected Object doInBackground(Object... param) {
    	String welcomeImg = (String)param[0];
    	Context context = (Context)param[1];
		HttpRequest httpRequest = ZmNetUtils.getStartimg(context, R.string.startimg, welcomeImg);
		HttpResponse httpResponse = HttpUtils.httpPost(httpRequest,"utf-8");
		// A missing key or a body that cannot be parsed gives the empty default object, so the
		// length check ends the task without error.
		JSONObject object = JsonUtils.getJSONObject(httpResponse.responseBody, "success", new JSONObject());
		if (object.length() > 0) {
			int code = JsonUtils.getInt(object, "code", 0);
			if (code == 200) {
				JSONObject contentObject = JsonUtils.getJSONObject(object,"content", new JSONObject());
				if (contentObject.length() > 0) {
					int result = JsonUtils.getInt(contentObject, "result", 0);
					if (result == 1) {
						JSONObject startimgObject = JsonUtils.getJSONObject(contentObject, "startimg", new JSONObject());
						if (startimgObject.length() > 0) {
							String url = JsonUtils.getString(startimgObject, "url", "");
							String picServer = JsonUtils.getString(startimgObject, "pic_server", "");
							String imgName = JsonUtils.getString(startimgObject,"img_name", "");
							//下载图片并保存
							try {
							    // The download address is pic_server followed by url, joined as
							    // plain strings.
							    URL path = new URL(picServer+url);
							    HttpURLConnection conn =(HttpURLConnection) path.openConnection();
							    conn.setRequestMethod("GET");
								// The new image is written only when img_name resolves to a path
								// inside the cache folder. For example, "../x.jpg" resolves
								// outside it, so nothing is written and the stored name stays as
								// it was.
								if(conn.getResponseCode()==200 && isInDirectory(BussinessUtils.getCacheImagePath(context), imgName)){
						            FileUtils.writeFile(BussinessUtils.getCacheImagePath(context)+imgName, conn.getInputStream(), false);
						            //删除图片，在分享数据中存保存的文件名
						            if (isInDirectory(BussinessUtils.getCacheImagePath(context), welcomeImg)) {
						                File file = new File(BussinessUtils.getCacheImagePath(context)+welcomeImg);
						                file.delete();
						            }
						            // The name is recorded only after the write call has run, so
						            // later starts look for the new file.
						            SharedPreferenceUtils.setString(context, Constant.SHARE_NAME,Context.MODE_PRIVATE,"welcomImg", imgName);
								}
								conn.disconnect();
							} catch (Exception e) {
							   e.printStackTrace();
							}
						}
					}
				}
		    }
		}
		return null;
	}

	/**
	 * Canonicalises the folder and the joined path, then walks up the target's parents until one
	 * equals the folder. Example: dir "/c/img/" with name "a.png" has parent /c/img, which equals
	 * the base, so the result is true. Name "../a.png" gives /c, then /, then null, so the result
	 * is false. The two are joined as plain strings, so dir must end with a separator. With
	 * "/c/img" and "a.png" the path becomes "/c/imga.png", and the result is false.
	 */
	private static boolean isInDirectory(String dir, String name) throws IOException {
		File base = new File(dir).getCanonicalFile();
		File parent = new File(dir + name).getCanonicalFile().getParentFile();
		// The walk ends at the filesystem root, where getParentFile returns null.
		while (parent != null) {
			if (parent.equals(base)) {
				return true;
			}
			parent = parent.getParentFile();
		}
		return false;
	}
}
