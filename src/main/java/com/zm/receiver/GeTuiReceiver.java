/*
 * Turns push broadcasts into in-app badges, live message polling or system notifications.
 * onReceive reads an action code from the extras. For 10001 it parses the payload as JSON into the
 * type, target, title and message fields. It then checks the static page flags of HomeActivity,
 * PrivateMessageActivity and ReportDetailActivity to decide whether to show a badge view, poll the
 * open conversation, do nothing, or call showNotification. For 10002 it passes the pushed client
 * id and the stored cuser_id to SendGeTuiPushId. Notification ids come from a static synchronized
 * counter, so each push gets its own entry.
 */
package com.zm.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldarel.json.JsonUtils;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.activity.HomeActivity;
import com.zm.activity.PrivateMessageActivity;
import com.zm.activity.ReportDetailActivity;
import com.zm.activity.ZhaDuiListActivity;
import com.zm.asynctask.SendGeTuiPushId;
import com.zm.info.Constant;
import com.zm.utils.zLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiReceiver extends BroadcastReceiver {
	
	private String push_client_id;
	private String cuser_id;
	private String client_id;
	private String school_id;
	
	/**
	 * Overwritten on every onReceive, so it always refers to the context of the broadcast being
	 * handled.
	 */
	private Context context;
	/**
	 * Filled from the payload JSON on each 10001 broadcast, with "" passed as the fallback for
	 * missing keys; the routing below compares against "" to detect an empty target.
	 */
	private String type,target,title,message;
	/** 定义NotificationManager Service */
	public static final int NOTIFY_ID = 0;	//标示 和页面交互
	public static final String NOTIFICATION_SERVICE = "notification";
	
	public static final int POLLING_RESULT =3;	//标示 轮询 消息 结果
	
	public static final int REQUEST_SUCCESS = 1; //请求消息成功
	public static final int REQUEST_FAIL = 2;		//请求消息失败
	
	public static final int DOWNLOAD_FINISH = 4; //下载完毕
	
	/**
	 * Seeded from the clock, keeping the low 32 bits of the long, so the value may be negative; ++
	 * wraps at Integer.MAX_VALUE rather than failing.
	 */
	private static int lastNotifyId = (int) System.currentTimeMillis();
	
	/**
	 * Synchronized so two callers never get the same id, which keeps one notification from
	 * replacing another.
	 */
	private static synchronized int nextNotifyId() {
		return ++lastNotifyId;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		this.context = context;
		zLog.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// 获取shareplits中的cuser_id 进行区分
		cuser_id = SharedPreferenceUtils.getString(context, Constant.SHARE_NAME, 0, "cuser_id", "");
		client_id = SharedPreferenceUtils.getString(context, Constant.SHARE_NAME, 0, "client_id", "");
		school_id = SharedPreferenceUtils.getString(context, Constant.SHARE_NAME, 0, "school_id", "");
		
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			zLog.i("test","payload:" + payload);
			
			// A broadcast with no payload falls through to break and shows nothing.
			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				zLog.i("test", "data:" + data);
					
				try {
					JSONObject jsObject = new JSONObject(data);
					type = JsonUtils.getString(jsObject, "type", "");
					target = JsonUtils.getString(jsObject, "target", "");
					title = JsonUtils.getString(jsObject, "title", "");
					message = JsonUtils.getString(jsObject, "message", "");
				
					//当处在首页的时候：type:3 私信；target为""表示没有关注，
					if (HomeActivity.home_page_status) {	//处在首页的时候
						if ("3".equals(type)) {
							// On the home page a type 3 push only reveals the badge instead of
							// posting a notification.
							HomeActivity.imgMessageNew.setVisibility(View.VISIBLE);
						}else if ("4".equals(type)&&"".equals(target)) {
							
								HomeActivity.imgZmNew.setVisibility(View.VISIBLE);
						}else {
							showNotification(context, type, target, title, message, nextNotifyId());
						}
					}else if (PrivateMessageActivity.message_page_status) {
						/**
						 * 当处在私信界面的时候：
						 * 1.如果是当前对话的用户，进行轮询显示；
						 * 2.其他情况显示通知
						 */
						if ("3".equals(type)||"2".equals(type)) {	//私信 或者 首次聊天
							//获取 私信的 cuser_id 防止空指针
							if (PrivateMessageActivity.pm_cuser_id != null && target.equals(PrivateMessageActivity.pm_cuser_id)) {
								PrivateMessageActivity.pollMessage();	//进行持续轮询显示与自动回复
							}
							else if ("4".equals(type)&&"".equals(target)) {
								//zm动态有更新请提示用户
								HomeActivity.imgZmNew.setVisibility(View.VISIBLE);
							}
							else {
								showNotification(context, type, target, title, message, nextNotifyId());
							}
						} else if ("4".equals(type)&&"".equals(target)&&HomeActivity.imgZmNew != null) {
							//zm动态有更新请提示用户
							HomeActivity.imgZmNew.setVisibility(View.VISIBLE);
						} else {
							showNotification(context, type, target, title, message, nextNotifyId());
						}
					}else if(ReportDetailActivity.report_page_status){
						//处于report_id界面的时候所有的推送过来的只对report_id有效
						if ("1".equals(type)&&target.equals(ReportDetailActivity.report_id)) {
							
						}else if ("4".equals(type)&&!"".equals(target)&&target.equals(ReportDetailActivity.report_id)) {
							
						}else if ("4".equals(type)&&"".equals(target)) {
							//zm动态有更新请提示用户
							HomeActivity.imgZmNew.setVisibility(View.VISIBLE);
						} else {
							showNotification(context, type, target, title, message, nextNotifyId());
						}
					} else {
						//这里接受通知信息
						zLog.i("test", "type:" + type);
						zLog.i("test", "target:" + target);
						zLog.i("test", "title:" + title);
						zLog.i("test", "message:" + message);
						
						if ("6".equals(type)) {
							showNotification(context, type, target, title, message, nextNotifyId());
						}else if ("7".equals(type)) {
							showNotification(context, type, target, title, message, nextNotifyId());
						}else {
							showNotification(context, type, target, title, message, nextNotifyId());
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;
		case 10002:

			// 获取ClientID(CID)
			// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
			
			push_client_id = bundle.getString("clientid");	
			
			// 上传推送id
			SendGeTuiPushId sgp = new SendGeTuiPushId();
			sgp.execute(context, push_client_id, cuser_id);
			
			break;
		case 10006:
			String cell = bundle.getString("cell");
			break;

		default:
			break;
		}
	}

	/**
	 * Chooses the activity by type: 1 opens ReportDetailActivity with report_id, 2 opens
	 * PrivateMessageActivity with the peer id and picture server, 3 opens HomeActivity flagged
	 * isFromPush, 4 opens HomeActivity for an empty target and the report otherwise, and 6 opens
	 * ZhaDuiListActivity. Other types leave the intent without a class.
	 */
	public void showNotification(Context context, String type,String target, String title, String message, int notifyId) {
		long when = System.currentTimeMillis();	
		Notification notification = new Notification(R.drawable.zm, message.subSequence(0, message.length()), when);
		
		notification.icon = R.drawable.zm;
		notification.tickerText = message;	//滚动显示的文字
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		notification.defaults = Notification.DEFAULT_ALL;	//是否震动 振动等
		
		// FLAG_AUTO_CANCEL removes the entry once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;	//点击削除
		// Every call builds a fresh Notification, so number goes from 0 to 1.
		notification.number += 1;	//发送多条消息的时候显示数量
		Intent intent = new Intent();
		
		if("1".equals(type)){
			MobclickAgent.onEvent(context,"PushReportDetail");	//测试 自定义参数
			//跳转到report_id 界面
			intent.putExtra("report_id", target);
			intent.setClass(context, ReportDetailActivity.class);
			
		}else if ("2".equals(type)) {
			
			MobclickAgent.onEvent(context,"PushToPre");	//测试 自定义参数
			intent.putExtra("pm_cuser_id", target);		//接受信息的人为rel_cuser_id,想对话的cuser_id
			intent.putExtra("picServer", SharedPreferenceUtils.getString(context, Constant.SHARE_NAME, 0, "pic_server", ""));
			intent.setClass(context, PrivateMessageActivity.class);
			
		}else if ("3".equals(type)) {
			intent.putExtra("isFromPush", true);
			//筛选消息 交给主界面
			intent.setClass(context, HomeActivity.class);
		}
		else if ("4".equals(type)) {
			if ("".equals(target)) {
				intent.setClass(context, HomeActivity.class);
			}else {
				intent.putExtra("report_id", target);
				intent.setClass(context, ReportDetailActivity.class);
			}
		}
		else if ("5".equals(type)) {
			
		}
		else if ("6".equals(type)) {	//搜索列表
			intent.putExtra("cuser_id", "");
			intent.putExtra("methink_status", "");
			intent.putExtra("id", target);
			intent.putExtra("pageFrom", "relUserMore");
			intent.setClass(context, ZhaDuiListActivity.class);
		}
	
		// The notify id as request code gives each notification its own PendingIntent and extras.
		PendingIntent pt = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
		// request code, so the tap opens this push's target.
		notification.setLatestEventInfo(context, title, message, pt);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		// Posting under the per-call id adds a new entry instead of updating an earlier one.
		notificationManager.notify(notifyId, notification);
	}
}
