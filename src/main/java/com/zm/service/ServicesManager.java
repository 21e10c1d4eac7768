/*
 * Starts the report-upload service through an implicit action intent, passing the PublishMsgBean
 * as a serializable extra under "pushlistBean".
 */
package com.zm.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zm.bean.PublishMsgBean;

public class ServicesManager {
	/**
	 * 启动上传举报服务
	 */
	public static void openUpLoadReportService(Activity context, PublishMsgBean publishMsgBean) {
		Intent intent = new Intent("com.zm.service.original.UpLoadReportServices");
		Bundle bundle = new Bundle();
		bundle.putSerializable("pushlistBean", publishMsgBean);
		intent.putExtras(bundle);
		context.startService(intent);
	}
}
