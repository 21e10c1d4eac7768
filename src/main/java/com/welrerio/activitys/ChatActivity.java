/*
 * Private chat screen with one other user, passed in as the "data" intent extra. init shows any
 * cached conversation, then requests the newest page from the server, and pull-to-refresh requests
 * the page before the oldest confirmed message. The messages list is shared with ChatMsgAdapter:
 * sent messages are added to it at once with progress -2, set to 0 when the server accepts them or
 * -1 on network failure, and removed when the server rejects them. A type 7 push from this same
 * user reloads the newest page, and text, picture and input taps all check login first.
 */
package com.welrerio.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.adpater.ChatMsgAdapter;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.ChatMessageBean;
import com.welrerio.bean.ChatUserBean;
import com.welrerio.bean.PushMsgBean;
import com.welrerio.custom.ConfirmDialog;
import com.welrerio.custom.GetPhotoDialog;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.DateUtils;
import com.welrerio.utils.ImageCompressUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChatActivity extends WelrerioAty implements SwipeRefreshLayout.OnRefreshListener, GetPhotoDialog.OnPhotoListener {

	/**
	 * The adapter is built around this exact list object, so the list is edited in place
	 * everywhere except loadCachedMessages, which swaps it during init before any adapter exists.
	 */
	ArrayList<ChatMessageBean> messages = new ArrayList<ChatMessageBean>();
	EditText                   inputEdit;
	private SwipeRefreshLayout refreshLayout;
	private ListView           messageList;
	private TextView           sendButton;
	private ImageView          picButton;
	private GetPhotoDialog     photoDialog;
	private ChatMsgAdapter msgAdapter;
	private ChatUserBean chatUser;

	private void sendText(String msgText) {
		ChatMessageBean bean = new ChatMessageBean();
		bean.direct = 1;
		bean.msgText = msgText;
		sendMessage(bean);
	}

	private void sendImage(String msgImg) {
		ChatMessageBean bean = new ChatMessageBean();
		bean.direct = 1;
		// sendMessage strips this prefix again to get a filesystem path for compression.
		bean.msgImg = "file://" + msgImg;
		sendMessage(bean);
	}

	private void loadCachedMessages() {
		// The cache key joins the current user id, "chat_list" and the peer's id, so each pair of
		// users has its own cached conversation.
		String cache = PageCache.readCache(UserPrefs.getUserId() + "chat_list" + chatUser.userid);
		if (cache == null || !(cache instanceof String)) {
			return;
		}
		Object pageResult = JsonUtils.getGson().fromJson(cache.toString(),
				new TypeToken<ArrayList<ChatMessageBean>>() {
				}.getType());
		if (pageResult == null || !(pageResult instanceof ArrayList)) {
			return;
		}
		// Replaces the list before the adapter exists, so the scrollToMessage call below builds
		// the adapter on this cached list.
		messages = (ArrayList<ChatMessageBean>) pageResult;
		scrollToMessage(messages.size() - 1);
	}

	/**
	 * Returns null when the response is not JSON, lacks "success" or has a non-zero status; a
	 * parse error inside "content" returns null after a toast. On success it also refreshes the
	 * peer's icon, name and title as a side effect. The server's message is toasted for any
	 * response that parses.
	 */
	public Object parseMessages(String response) {
		ArrayList<ChatMessageBean> items = null;
		JSONObject obj = null;
		try {
			obj = new JSONObject(response);
			obj = obj.getJSONObject("success");
			ToastUtils.showToast(obj.optString("message"));
		} catch (Exception e1) {
			return null;
		}
		try {
			if (obj.getInt("status") != 0) {
				return null;
			}
			obj = obj.getJSONObject("content");
			chatUser.usericon = obj.optString("usericon");
			chatUser.username = obj.optString("username");
			setTopTitle(chatUser.username);
			items = JsonUtils.getGson().fromJson(obj.getString("pmlist"),
					new TypeToken<ArrayList<ChatMessageBean>>() {
			}.getType());
		} catch (Exception e1) {
			ToastUtils.showToastResId(R.string.resolve_server_data_error);
		}
		return items;
	}

	/**
	 * Builds the adapter lazily on the first non-empty list and only notifies it afterwards; an
	 * empty or null list returns before either step, so the adapter may not exist yet.
	 */
	public void scrollToMessage(int lastIndex) {
		if (messages == null || messages.size() <= 0) {
			return;
		}
		if (msgAdapter == null) {
			messageList.setAdapter(msgAdapter = new ChatMsgAdapter(this, chatUser, messages));
		}
		else {
			msgAdapter.notifyDataSetChanged();
		}
		messageList.setSelection(lastIndex);
	}

	/**
	 * Image messages go as message_type 2 with the compressed file, and text messages as type 1
	 * with the text. The bean appears in the list only when the request starts, and it does not
	 * appear at all if there is no network or the picture fails to compress.
	 */
	public void sendMessage(final ChatMessageBean bean) {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.no_network_error);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.setNeedStream(true);
		params.put("cuser_id", UserPrefs.getUserId());
		params.put("pm_cuser_id", chatUser.userid);
		if (!StringUtils.isEmpty(bean.msgImg)) {
			params.put("message_type", "2");
			try {
				// Compresses the local file first and uploads the compressed copy.
				String compressedImg = ImageCompressUtils.saveCompressedBitmap(bean.msgImg.replace("file://", ""));
				params.put("message", new File(compressedImg));
			} catch (Exception e) {
				ToastUtils.showToast("没有找到图片");
				return;
			}
		}
		else {
			params.put("message_type", "1");
			params.put("message", bean.msgText);
		}
		client.post("http://api.example/app/service.do?m=PrivateMessage", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// A bean already in the list is not added a second time.
				if (!messages.contains(bean)) {
					messages.add(bean);
				}
				// The input is cleared for picture sends too.
				inputEdit.setText(null);
				updateSendProgress(bean, -2);
				scrollToMessage(messages.size() - 1);
			};

			@Override
			public void onFinish() {};

			@Override
			public void onFailure(Throwable error, String content) {
				updateSendProgress(bean, -1);
			}

			@Override
			public void onSuccess(String result) {
				JSONObject obj = null;
				try {
					obj = new JSONObject(result);
					obj = obj.getJSONObject("success");
					ToastUtils.showToast(obj.optString("message"));
					// Status 0 marks the bean delivered and gives it the server's message id and a
					// local timestamp; any other status or a parse failure drops the bean from the
					// list.
					if (obj.getInt("status") == 0) {
						updateSendProgress(bean, 0);
						obj = obj.getJSONObject("content");
						bean.id = obj.getString("messageid");
						bean.message_time = DateUtils.formatDateTime(System.currentTimeMillis());
						scrollToMessage(messages.size() - 1);
					} else {
						removeMessage(bean);
					}
				} catch (Exception e1) {
					removeMessage(bean);
					ToastUtils.showToastResId(R.string.resolve_server_data_error);
				}
			}
		});
	}

	/**
	 * Progress values set in this class are -2 when a send starts, -1 on network failure and 0
	 * once the server accepts it; loadMessages and getPendingMessageId treat only 0 as a confirmed
	 * server message.
	 */
	public void updateSendProgress(ChatMessageBean bean, int progress) {
		if (bean != null) {
			bean.progress = progress;
			if (msgAdapter != null) {
				msgAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * With isGetNew the newest page (type 1) replaces the confirmed messages; otherwise type 2
	 * asks for the page before the oldest confirmed message, 10 items per page.
	 */
	public void loadMessages(final boolean isGetNew) {
		if (!NetworkUtils.isNetworkConnected()) {
			hideLoading();
			ToastUtils.showToastResId(R.string.no_network_error);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("m", "PrivateMessageList");
		params.put("pm_cuser_id", chatUser.userid);
		params.put("cuser_id", UserPrefs.getUserId());
		if (isGetNew) {
			params.put("type", "1");
		} else {
			params.put("type", "2");
			// 获取此消息之前的消息，传入第一项（最旧的一条）的id
			params.put("message_id", getPendingMessageId());
		}
		params.put("pagesize", String.valueOf(10));

		client.post("http://api.example/app/service.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// The blocking progress dialog is shown only on a first load with nothing on
				// screen, so push-triggered reloads and pull-to-refresh do not block.
				if (isGetNew && (messages == null || messages.size() == 0)) {
					showProcessDialog();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				hideLoading();
			}

			@Override
			public void onSuccess(String result) {
				hideLoading();
				ArrayList<ChatMessageBean> pageResult = (ArrayList<ChatMessageBean>) parseMessages(result);
				// An empty older page shows the end-of-data toast, while an empty or failed newest
				// page leaves the list as it is.
				if (!isGetNew && (pageResult == null || pageResult.size() == 0)) {
					ToastUtils.showToastResId(R.string.pager_get_data_end);
					return;
				}
				if (pageResult != null && pageResult.size() > 0) {
					if (isGetNew) {
						// Unconfirmed beans (progress not 0) are kept and moved after the server
						// page so in-flight or failed sends survive a reload; with [a(0), b(0),
						// c(-1)] and a server page [a, b, d] the list becomes [a, b, d, c].
						ArrayList<ChatMessageBean> pending = new ArrayList<ChatMessageBean>();
						for (ChatMessageBean m : messages) {
							if (m.progress != 0) {
								pending.add(m);
							}
						}
						messages.clear();
						messages.addAll(pageResult);
						messages.addAll(pending);
						messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						scrollToMessage(messages.size() - 1);
					} else {
						// Older messages are prepended and the view is placed on the last of them,
						// just above the previous top; with 10 loaded it selects index 9.
						// Transcript mode is turned off so the list does not jump to the bottom.
						messages.addAll(0, pageResult);
						messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
						scrollToMessage(pageResult.size() - 1);
					}
				}
			}
		});
	}

	/**
	 * Treats an empty stored username as logged out: it shows a dialog and returns false at once,
	 * and the dialog's buttons do not change that result. Confirm hides the keyboard and brings
	 * MainActivity to the front with CLEAR_TOP.
	 */
	public boolean checkLogin() {
		if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username"))) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage(getString(R.string.private_chat_login_tips));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					WelrerioApplication.hideSoftInput(inputEdit);
					Intent mainAty = new Intent(ChatActivity.this, MainActivity.class);
					mainAty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainAty.putExtra("no_name_department", true);
					startActivity(mainAty);
				}
			});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return false;
		}
		return true;
	}

	/**
	 * Scans from the front and returns the id of the first message with progress 0, which is the
	 * oldest confirmed one; it returns null when there is none.
	 */
	public String getPendingMessageId() {
		String id = null;
		if (messages != null && messages.size() > 0) {
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i).progress == 0) {
					id = messages.get(i).id;
					break;
				}
			}
		}
		return id;
	}

	public void removeMessage(ChatMessageBean bean) {
		if (bean != null) {
			messages.remove(bean);
			if (msgAdapter != null) {
				msgAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Closes both the progress dialog and the swipe indicator, since a load may have been started
	 * by either.
	 */
	protected void hideLoading() {
		cancleProcessDialog();
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void clickLeftBtn(View v) {
		exitChat();
	}

	public void exitChat() {
		WelrerioApplication.hideSoftInput(inputEdit);
		needExitAnim = true;
		finish();
	}

	@Override
	public void findViewById() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		messageList = (ListView) findViewById(R.id.msg_list);
		sendButton = (TextView) findViewById(R.id.send_button);
		picButton = (ImageView) findViewById(R.id.camera_button);
		inputEdit = (EditText) findViewById(R.id.input_edit);
		refreshLayout.setColorScheme(R.color.blue_high, R.color.pink, R.color.orange, R.color.blue_high);
	}

	/**
	 * Every load reads chatUser, so when the extra is missing nothing is loaded.
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		chatUser = (ChatUserBean) getIntent().getSerializableExtra("data");
		if (chatUser == null) {
			return;
		}
		setTopTitle(chatUser.username);
		loadCachedMessages();
		loadMessages(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (photoDialog != null) {
			photoDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The camera needs network and login, send needs login and non-empty text, and tapping the
	 * input only prompts for login.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_button:
			MobclickAgent.onEvent(this, "ChatPicClicked");
			if (!NetworkUtils.isNetworkConnected()) {
				ToastUtils.showToastResId(R.string.no_network_error);
				return;
			}
			if (!checkLogin()) {
				return;
			}
			if (photoDialog == null) {
				photoDialog = new GetPhotoDialog(this, 0, false, this);
			}
			photoDialog.show();
			break;
		case R.id.send_button:
			MobclickAgent.onEvent(this, "ChatSendClicked");
			if (!checkLogin()) {
				return;
			}
			String text = inputEdit.getText().toString();
			if (TextUtils.isEmpty(text)) {
				ToastUtils.showToast("内容不能为空");
				break;
			}
			sendText(text);
			break;
		case R.id.input_edit:
			MobclickAgent.onEvent(this, "ChatEditClicked");
			boolean isLogin = checkLogin();
			if (!isLogin) {
				return;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy so PushMsgBean events arrive only while
		// the screen exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		WelrerioApplication.hideSoftInput(inputEdit);
		super.onDestroy();
	}

	public void onEventMainThread(PushMsgBean event) {
		// Only type 7 pushes matter here; one from the current peer reloads the newest page, and
		// any other sender bumps the stored unread count.
		if (event == null || event.type != 7) {
			return;
		}
		if (chatUser.userid.equals(event.target)) {
			loadMessages(true);
		} else {
			UserPrefs.setUnreadChatCount(UserPrefs.getUnreadChatCount() + 1);
		}
	}

	@Override
	public void onGetPhotoComplete(String picId) {
		sendImage(picId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exitChat so the keyboard is hidden and the exit animation flag is set.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitChat();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		loadMessages(false);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_chat);
		findViewById(R.id.main_content).setBackgroundResource(R.color.pink);
	}

	@Override
	public void setListener() {
		picButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		inputEdit.setOnClickListener(this);
		// Returning false lets the list still scroll after the keyboard is dismissed.
		messageList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inputEdit.clearFocus();
				WelrerioApplication.hideSoftInput(inputEdit);
				return false;
			}
		});
		inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Restores always-scroll mode, which loading older messages turns off.
				if (hasFocus) {
					checkLogin();
					messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
			}
		});
	}

}
