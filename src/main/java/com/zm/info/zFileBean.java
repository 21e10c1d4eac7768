package com.zm.info;

import android.content.Context;
import android.os.Handler;

/**
 * One file to download: where from, where to, and how far along (in bytes). zMthreadDownLoad
 * reports to mHandler with a copy of this bean, as it was then, as the message's obj.
 */
public class zFileBean {
	public Context mContext;
	public Handler mHandler;
	public String mSavePath;
	public String mSaveFullPath;
	public String mUrl;
	public int mFileSize;
	public int mCompleteSize;
}
