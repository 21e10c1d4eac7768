/*
 * Handles push broadcasts by their "action" extra. For 10001 it decodes the payload bytes as JSON
 * into a PushMsgBean and sends an analytics event. Only when the message's school equals the
 * stored school id does it go further: it updates unread counters or flags by type, shows a system
 * notification, and posts the bean on the default EventBus. For 10002 it stores the client id in
 * preferences and then asks for push-client registration.
 */
package com.welrerio.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.MainActivity;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.PushMsgBean;
import com.welrerio.utils.ActivityStack;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个推消息接收
 * 
 */
public class GeTuiPushReceiver extends BroadcastReceiver {

	/**
	 * 发送通知
	 */
	private void doNotify(Context context, PushMsgBean bean) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
		notiBuilder.setAutoCancel(true).setWhen(System.currentTimeMillis())
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setSmallIcon(R.drawable.icon_ticker).setTicker(bean.message).setContentTitle(bean.title)
				.setContentText(bean.message);
		// Tapping the notification opens MainActivity with the bean under "msgBean". NEW_TASK is
		// needed because a receiver context has no activity task, and FLAG_UPDATE_CURRENT with
		// request code 0 makes each new push overwrite the extras of the pending intent already
		// issued.
		Intent intent = new Intent();
		intent.putExtra("msgBean", bean);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setPackage(context.getPackageName());
		intent.setClass(context, MainActivity.class);
		notiBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		// The fixed id means a new push replaces the previous notification instead of adding
		// another.
		manager.notify(R.id.notification_push_id, notiBuilder.build());
	}

	/**
	 * Compares package names, not activity names: true when the top activity of the most recent
	 * task belongs to the given package; an empty task list gives false.
	 */
	private boolean isTopActivity(Context context, String activityName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos.size() > 0 && activityName.equals(runningTaskInfos.get(0).topActivity.getPackageName())) {
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		WelrerioApplication.log("GeTuiPush onReceive");
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				WelrerioApplication.log("GeTuiPush===" + data);
				PushMsgBean msgBean = null;
				// A parse failure leaves msgBean null, so the analytics call skips it and the
				// school check below drops the message.
				try {
					msgBean = JsonUtils.getGson().fromJson(data, PushMsgBean.class);
				} catch (Exception e) {
				}
				doUMEvent(context, msgBean);
				// When no school id is stored or the school differs, the message only reaches the
				// log and analytics.
				if (msgBean != null && UserPrefs.getSchoolId() != null && UserPrefs.getSchoolId().equals(msgBean.school)) {
					// 更新小红点
					if (msgBean.type == 1) {
						UserPrefs.setUnreadNewsCount(UserPrefs.getUnreadNewsCount() + 1);
					}
					if (msgBean.type == 6) {// 推荐标签有新提醒
						PrefsUtils.putPrefs(null, "push_rcd_has_key", "1");
					}
					// The chat counter is not raised while ChatActivity is on top of the app's own
					// activity stack.
					if (msgBean.type == 7 && !"ChatActivity".equals(ActivityStack.getInstance().getTopActivityName())) {
						UserPrefs.setUnreadChatCount(UserPrefs.getUnreadChatCount() + 1);
					}
					// Type 2 always notifies; other types notify only when some other package is
					// in front.
					if (msgBean.type == 2 || !isTopActivity(context, context.getPackageName())) { // 不在主界面发通知,由主界面自己刷新状态栏
						doNotify(context, msgBean);
					}
					// 触发消息接收事件
					EventBus.getDefault().post(msgBean);
				}

			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			WelrerioApplication.log("GeTuiPush " + cid);
			// The id is stored before registration is requested, so it is already in preferences
			// when registerPushClient runs.
			PrefsUtils.putPrefs(null, "push_cilent_id", cid);
			ApiRequestUtils.registerPushClient();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends a "PushReceived" event with the school name plus a type label for types 1 to 7; other
	 * types carry only the school name, and a null bean sends nothing.
	 */
	private void doUMEvent(Context context, PushMsgBean msgBean) {
		if (msgBean != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("school_name", UserPrefs.getSchoolName());
			switch (msgBean.type) {
			case 1:
				map.put("type_name", "评论");
				break;
			case 2:
				map.put("type_name", "metoo");
				break;
			case 3:
				map.put("type_name", "升级");
				break;
			case 4:
				map.put("type_name", "唤醒");
				break;
			case 5:
				map.put("type_name", "跳转url");
				break;
			case 6:
				map.put("type_name", "推荐标签");
				break;
			case 7:
				map.put("type_name", "私聊");
				break;
			default:
				break;
			}
			MobclickAgent.onEvent(context, "PushReceived", map);
		}
	}

}
