/*
 * Fetches one URL over HttpURLConnection and writes the response body to savePath plus fileName
 * through FileUtils, returning DOWNLOAD_OK or DOWNLOAD_FAIL rather than throwing.
 */
package com.soldarel.download;

import android.util.Log;

import com.soldarel.file.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Download {
	
	public static final int DOWNLOAD_OK = 1;           // DOWNLOAD OK
	public static final int DOWNLOAD_FAIL = 2;         // DOWNLOAD FAIL
	
	private String fileUrl;                                // 文件路径
	private String savePath;                               // 文件保存路径   
	private String fileName;                               // 文件名称
	
	// 空构造
	private Download(){};
	
	public Download(String pFileUrl, String pSavePath, String pFileName){
		this.fileUrl = pFileUrl;
		this.savePath = pSavePath;
		this.fileName = pFileName;
	}
	
	public int downloadFile(){
		// The result stays FAIL unless the write reports success, and any exception also leaves it
		// FAIL.
		int result = DOWNLOAD_FAIL;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(fileUrl);
			Log.d("dd","url=="+url);
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			conn.connect();
			// 创建文件夹
			File dirFile = new File(savePath);
			if(!dirFile.exists()){
				dirFile.mkdir();
			}		
			// 写入文件
			boolean writeFileResult = FileUtils.writeFile(savePath + fileName, is, false);
			if(writeFileResult){
				result = DOWNLOAD_OK;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// The stream and connection are released on both success and failure.
			if(is != null){
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(conn != null){
				conn.disconnect();
			}
		}
		return result;
	}

}
