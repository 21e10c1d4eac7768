/*
 * Downloads one voice file over HTTP GET off the main thread and saves it as an .amr file in the
 * voice message folder on external storage. The caller passes five values to execute, in this
 * order: a base file name, a server prefix, a remote file name, a Handler and a user id. When the
 * file is saved, onPostExecute sends that Handler a message with what 6, carrying an HttpResponse
 * built from the base name with userId set. When it is not saved, nothing is sent.
 */
package com.zm.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpResponse;
import com.zm.info.Constant;
import com.zm.utils.SysInfoUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载音频
 */
public class DownloadVoice extends AsyncTask<Object, Object, Boolean> {
	/**
	 * Kept from doInBackground so that onPostExecute can name the saved file in its message.
	 */
	private String fileLastName;
	private Handler handler;
	private String userId;
	@Override
	protected Boolean doInBackground(Object ... params) {
        boolean isSuccess = false;
		this.fileLastName = (String)params[0];
		String fileServer = (String)params[1];
		String fileName = (String)params[2];
		handler = (Handler)params[3];
		userId = (String)params[4];
		HttpURLConnection conn = null;
		try {
			URL path = new URL(fileServer+fileName);
			conn =(HttpURLConnection) path.openConnection();
			conn.setRequestMethod("GET");
			// Only status 200 counts; any other code skips the write and leaves isSuccess false.
			if(conn.getResponseCode()==200){
				File f = new File(SysInfoUtils.getSDPath()+Constant.C_VOICE_MESSAGE);
			   	if (!f.exists()) {
			   	    f.mkdirs();
			   	}
			   	// 以fileLastName为文件名保存为amr文件
			   	isSuccess = FileUtils.writeFile(SysInfoUtils.getSDPath()+Constant.C_VOICE_MESSAGE+fileLastName+".amr", conn.getInputStream(), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			// Runs on success and on exception, so the connection is released either way.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return isSuccess;
	}
	@Override
    protected void onPostExecute(Boolean isSuccess){
		// A failed download posts no message, so the Handler cannot tell a failure from a download
		// that is still running.
		if(isSuccess){
           Message msg = Message.obtain();
		   msg.what = 6;
		   HttpResponse response = new HttpResponse(fileLastName);
		   response.userId = this.userId;
		   msg.obj = response;
		   handler.sendMessage(msg);
		}
    }
}
