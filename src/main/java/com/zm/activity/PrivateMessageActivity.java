/*
 * Runs a one-to-one chat screen between the signed-in user, whose cuser_id comes from shared
 * preferences, and a partner whose pm_cuser_id comes from the intent. onCreate binds the views,
 * reads the intent and shows up to 10 messages cached in a per-pair .etag file. onResume starts
 * PollingThread with a list request. Each reply reaches processPollingResult, which merges new
 * partner messages and queues the next poll from the newest messageid. A pull-down sends a one-off
 * history request whose reply httpRequestSuccess prepends. Text, image and voice messages are
 * added to the list before they are posted, and onStop writes the last ten back to the cache.
 */
package com.zm.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.image.CompressImage;
import com.soldarel.polling.PollingThread;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.adapter.PrvMessageListAdapter;
import com.zm.asynctask.DownloadVoice;
import com.zm.base.CircleImageView;
import com.zm.base.PullDownListView;
import com.zm.base.ZmApplication;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.PMessageBean;
import com.zm.bean.PartakeBean;
import com.zm.bean.PrvMessageListBean;
import com.zm.bean.PrvMessageSendBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.ExpressionUtil;
import com.zm.utils.PhotoUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.TimeUtils;
import com.zm.utils.VoiceMessage;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lifecycle callbacks, HTTP replies, polling results and touch handlers all share the same fields.
 * In particular, type and messageid together decide what the next list request asks for and how
 * its reply is merged.
 */
public class PrivateMessageActivity extends ZmBaseActivity {
	protected static final String TAG = "PrivateMessageActivity";
	/**
	 * Holder for the widgets, filled in findViewById. Nearly every other method reads it, so
	 * findViewById must run first in onCreate.
	 */
	private PageViewList pageViewaList;
	// voice
	private long startVoiceTime = 0;
	/**
	 * The recorder for the current recording, replaced on each new press of the record button.
	 */
	private VoiceMessage voiceMessage = null;
	/**
	 * Cleared by whichever of send or cancel comes first. Both a finger lift and the countdown's
	 * onFinish can call sendVoiceMessage, so this flag makes it send a recording only once.
	 */
	private boolean isSendVoiceMessage = true;
	private long endVoiceT, startVoiceT;
	private long currTime;

	/**
	 * True between onResume and onPause. processDownloadVoice plays a finished download only while
	 * it is true.
	 */
	public static boolean message_page_status = false;
	public CircleImageView imgPrvhead;
	private String publicPicName;
	private static final int PHOTO_PICKED_WITH_DATA = 3001;
	private static final int CAMERA_WITH_DATA = 3000;
	private static final int PHOTO_ROTATE = 3003;
	private static final int LOCATION_DATA = 3004;
	private PMessageBean pMessageBean;
	private String cuser_id;
	/**
	 * Merge state for list replies: "" is the first load not yet merged, "1" is polling for new
	 * messages, and "2" means a history request is in flight.
	 */
	private String type;
	/**
	 * Cursor sent with the next poll. It starts at "1" and then holds the id of the newest message
	 * received, or of a message just sent.
	 */
	private String messageid;
	/**
	 * Page size for list requests, set to "10" in initVitew.
	 */
	private String pagesize;
	/**
	 * Static so processDownloadVoice can match a download to the open conversation. It is set from
	 * the intent in initVitew and again in onResume, so a chat that comes back polls its partner.
	 */
	public static String pm_cuser_id;

	private ClipboardManager clipboardManager;

	private String cachePath;

	private PrvMessageListBean prvMessageListBean;
	private PrvMessageListAdapter prvMessageListAdapter;
	public ArrayList<PMessageBean> pmlist;
	public ArrayList<PMessageBean> allPmlist;

	private String picServer;
	private PullDownListView listViewPriMessage;
	/**
	 * The server's more flag from the last list reply. A history pull sends a request only when
	 * this is "true".
	 */
	private String more = "";
	/**
	 * True while the record button replaces the text box. onTouchEvent ignores touches for
	 * recording otherwise.
	 */
	private boolean btn_vocie = false;
	/**
	 * Recording gate read by onTouchEvent: 1 means idle and 2 means a recording is in progress.
	 */
	private int flag = 1;
	/**
	 * createGridView fills the first 14 slots with drawable ids. The grid click reads
	 * imageIds[position % 107].
	 */
	private int[] imageIds = new int[107];
	/**
	 * Id of the oldest message shown. It is the cursor passed to requestPrivateMessageData when
	 * older history is pulled.
	 */
	private String oldMessageid;
	private HashMap<String, Object> listItem;
	private ArrayList<Map<String, Object>> listItems;
	private AnimationDrawable animationDrawable;
	private ImageView imgPrvSendRadio;
	/**
	 * sendtype of the voice item played last, together with the icon view of that item. A value of
	 * 1 selects the right-side icons and any other value the left-side ones.
	 */
	private int sendtype;
	/**
	 * Polling interval passed to PollingThread.startThread. It is read from the "privatemessage"
	 * preference in onResume.
	 */
	private int privatemessage = 5;
	private RecordCountDown rcd;
	private String voiceName;
	private PrvMessageSendBean prvMessageSendBean;
	private MediaPlayer player;
	private DisplayImageOptions optionsUserHeader,optionsendPic;
	private String is_system;
	private String refinfo;
	private String refinfo_pic;
	private String refer_id;
	private String refer_type;
	/**
	 * The current poll request. It is rebuilt after every list reply and after a successful send,
	 * and pollMessage hands it to the polling thread.
	 */
	private static HttpRequest httpRequest;

	/**
	 * Ids already added by the polling loop in processPollingResult, used through isShowMessage.
	 */
	private ConcurrentHashMap<String, String> messageShow = new ConcurrentHashMap<String, String>();
	private String user_pic;
	/**
	 * Lets the network-failure toast appear once. A history pull sets it back to true.
	 */
	private boolean netFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_message);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The order is needed: findViewById fills pageViewaList before setClickListen and
		// initVitew use it. initVitew creates allPmlist and sets cuser_id and pm_cuser_id before
		// adapterPrvMessageData reads them.
		findViewById();
		setClickListen();
		initVitew();
		adapterPrvMessageData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again from this activity's intent because another chat screen may have overwritten
		// the static field.
		pm_cuser_id = getIntent().getStringExtra("pm_cuser_id");
		// The first poll uses type "" and the current cursor, which is "1" on the first resume.
		httpRequest = ZmNetUtils.privateMessageList(this,
				R.string.private_messagelist, cuser_id, pm_cuser_id, "",
				messageid, pagesize);
		httpRequest.handler = callbackHandle;
		message_page_status = true;
		// A preference value of "0" turns polling off. Any other value, including an unset one
		// (which returns "" here), starts the thread with that interval, defaulting to "5". For
		// example, an unset preference gives "" here and then "5" on the next read.
		if(!"0".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "privatemessage", ""))){
		privatemessage = Integer.valueOf(SharedPreferenceUtils.getString(this,Constant.SHARE_NAME, Context.MODE_PRIVATE, "privatemessage", "5"));
		PollingThread.getInstance().startThread(privatemessage,httpRequest);
		}
	}
	
	protected void onPause() {
		super.onPause();
		// Stopping the thread on pause means no poll results arrive while the screen is hidden.
		// The status flag also stops finished downloads from playing.
		PollingThread.getInstance().exitThread();
		message_page_status = false;
	}
	public static void pollMessage(){
		// Asks the polling thread to send the current static request right away instead of waiting
		// for its interval.
		PollingThread.getInstance().requestNewsForNow(httpRequest);
	}
	public void requestPrivateMessageData(String type, String messageid,
			String pagesize) {
		// A one-off request through submitHttpRequest, so its reply reaches httpRequestSuccess
		// rather than processPollingResult. The refresh listener uses it with type "2" for
		// history.
		HttpRequest httpRequest = ZmNetUtils.privateMessageList(this,
				R.string.private_messagelist, cuser_id, pm_cuser_id, type,
				messageid, pagesize);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	private void SendMessage(String cuser_id, String pm_cuser_id,
			int messagtype, String message, String reftype, String refid,
			InputStream is, String filename, long timelength) {
		// Posted as a file request even for text, where is is null. This class uses messagtype 1
		// for text, 2 for images and 3 for voice. The reply reaches httpRequestSuccess.
		HttpRequest httpRequest = ZmNetUtils.sendMessage(this,
				R.string.send_message, cuser_id, pm_cuser_id, messagtype,
				message, reftype, refid, is, filename, timelength);
		httpRequest.isPostFile = true;
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	@Override
	public void httpRequestSuccess(HttpResponse response) {
		zLog.i("netdata",
				"responseBody:" + response.responseBody.toString());
		// Replies are told apart by their full URL, which is the server IP string followed by the
		// endpoint path.
		if ((getString(R.string.severIP) + getString(R.string.private_messagelist)).equals(response.url)) {
			prvMessageListBean = (PrvMessageListBean) response
					.parseJson(new PrvMessageListBean());
			if (prvMessageListBean.more != null) {
				more = prvMessageListBean.more;
			}
			if (prvMessageListBean.pmlist != null
					&& prvMessageListBean.pmlist.size() > 0) {
				// The last entry's id becomes the cursor for the next poll request, unless the page
				// is older history. The first entry's id, kept in oldMessageid, is the cursor for
				// loading older history.
				if (!type.equals("2")) allPmlist.addAll(prvMessageListBean.pmlist);
				PMessageBean pb = prvMessageListBean.pmlist
						.get(prvMessageListBean.pmlist.size() - 1);
				if (!type.equals("2")) messageid = pb.messageid;
			}
			// For type "1" the page was already appended to allPmlist above, and the adapter is
			// only notified.
			if (type.equals("1")) {
				prvMessageListAdapter.notifyDataSetChanged();
			} else if (type.equals("2")) {
				if (prvMessageListBean.pmlist != null
						&& prvMessageListBean.pmlist.size() > 0) {

					allPmlist.addAll(0, prvMessageListBean.pmlist);
					prvMessageListAdapter
							.addMoreItems(prvMessageListBean.pmlist);
					oldMessageid = prvMessageListBean.pmlist.get(0).messageid;
				}
				// Called for every history reply, even an empty one, so the pull indicator always
				// closes; polled replies count as new messages again.
				listViewPriMessage.onRefreshComplete();
				type = "1";

			}
			// Whatever the reply held, a type "1" request from the updated cursor is queued with a
			// delay of 10. This keeps polling going after a one-off request.
			HttpRequest httpRequest = ZmNetUtils.privateMessageList(this,
					R.string.private_messagelist, cuser_id, pm_cuser_id, "1",
					messageid, pagesize);
			httpRequest.handler = callbackHandle;
			PollingThread.getInstance().requestNewsForDelay(httpRequest, 10);

		} else if ((getString(R.string.severIP)+ getString(R.string.send_message)).equals(response.url)) {

			prvMessageSendBean = (PrvMessageSendBean) response
					.parseJson(new PrvMessageSendBean());
			// Only a 200 code with a non-empty messageid moves the cursor to the sent message, so
			// the next poll starts after it. The rebuilt request replaces the static one that
			// pollMessage uses.
			if ("200".equals(prvMessageSendBean.systemBean.code)&&!"".equals(prvMessageSendBean.messageid)&&prvMessageSendBean.messageid.length()>0) {
				messageid = prvMessageSendBean.messageid;
				httpRequest = ZmNetUtils.privateMessageList(this,
						R.string.private_messagelist, cuser_id, pm_cuser_id, "",
						messageid, pagesize);
				httpRequest.handler = callbackHandle;
			}
		}
	}
	@Override
	public void processPollingResult(HttpResponse response) {
		
		if ((getString(R.string.severIP) + getString(R.string.private_messagelist)).equals(response.url)) {
			prvMessageListBean = (PrvMessageListBean) response.parseJson(new PrvMessageListBean());
			
			// The partner's avatar and name are refreshed from any poll reply that carries them.
			// The title shows "加载中" until then.
			if(prvMessageListBean.usericon !=null && !"".equals(prvMessageListBean.usericon)){
				mImageLoader.displayImage(prvMessageListBean.picserver+prvMessageListBean.usericon, imgPrvhead, optionsUserHeader);
			}
			if (prvMessageListBean.more != null) {
				more = prvMessageListBean.more;
			}
			
			if(prvMessageListBean.username !=null && !"".equals(prvMessageListBean.username)&& prvMessageListBean.username.length()>0){
				pageViewaList.txtTop.setText(prvMessageListBean.username);
			}
			if (prvMessageListBean.pmlist != null&& prvMessageListBean.pmlist.size() > 0) {
				
				// The cursor moves to the newest entry on every non-empty reply, whatever the
				// type.
				PMessageBean pb = prvMessageListBean.pmlist
						.get(prvMessageListBean.pmlist.size() - 1);
				messageid = pb.messageid;
				if ("".equals(type)) allPmlist.addAll(prvMessageListBean.pmlist);
			}
			// Type "" is the first-load state: the whole page is added and the list scrolls to the
			// end. The first result, even an empty one, moves the state to type "1".
			if ("".equals(type)) {

				if (prvMessageListBean.pmlist != null&& prvMessageListBean.pmlist.size() > 0) {
					if (prvMessageListAdapter != null) {
						prvMessageListAdapter.addItems(prvMessageListBean.pmlist);
						listViewPriMessage.setSelection(prvMessageListAdapter.getCount()-1);
					} else {
						adapterPrvMessageData();
					}
					oldMessageid = prvMessageListBean.pmlist.get(0).messageid;
				}
				type = "1";
			} else if (type.equals("1") || type.equals("2")) {
				
				if (prvMessageListBean.pmlist != null
						&& prvMessageListBean.pmlist.size() > 0) {
					// Only the partner's messages are added here, because own messages carry
					// sendtype 1 and were added when sent. isShowMessage skips ids this loop has
					// already added, so for a reply with ids 41 and 42 where 41 was added before,
					// only 42 is appended.
					for(int i = 0;i<prvMessageListBean.pmlist.size();i++){
						
					
					if(1 != prvMessageListBean.pmlist.get(i).sendtype){
						if(isShowMessage(prvMessageListBean.pmlist.get(i).messageid)){
							allPmlist.add(prvMessageListBean.pmlist.get(i));
							if (prvMessageListAdapter != null) {
								prvMessageListAdapter.addItem(prvMessageListBean.pmlist.get(i));
								listViewPriMessage.setSelection(prvMessageListAdapter.getCount()-1);
							} else {
								adapterPrvMessageData();
							}
						}
					}
					}
					
				}
			}
			// The next cycle's request is built from the cursor updated above and queued with a
			// delay of 10.
			httpRequest = ZmNetUtils.privateMessageList(this,
					R.string.private_messagelist, cuser_id, pm_cuser_id, "1",
					messageid, pagesize);
			httpRequest.handler = callbackHandle;
			PollingThread.getInstance().requestNewsForDelay(httpRequest, 10);
		}
	}
	
	
	private void adapterPrvMessageData() {
		// When called from onCreate the bean is still null, so an empty one is used. When an
		// existing bean is reused, its entries are also added to allPmlist.
		if (prvMessageListBean == null) {
			prvMessageListBean = new PrvMessageListBean();
		} else {
			if(prvMessageListBean.pmlist != null){
			allPmlist.addAll(prvMessageListBean.pmlist);
			}
		}
		// 加载头像
		if (prvMessageListBean.usericon!= null && prvMessageListBean.usericon
				.length() > 0) {
			mImageLoader.displayImage(prvMessageListBean.picserver
							+ prvMessageListBean.usericon, imgPrvhead,
					optionsUserHeader);

		} else if (user_pic != null && user_pic.length() > 0) {

			mImageLoader.displayImage(
					picServer.trim() + user_pic.trim(), imgPrvhead,
					optionsUserHeader);

		}
		
		// is_system from the intent picks the badge: "1" and "2" each show a different image, and
		// any other value hides it.
		if("1".equals(is_system)){
			
			pageViewaList.imgUserType.setVisibility(View.VISIBLE);
			pageViewaList.imgUserType.setImageResource(R.drawable.img_stu_v);
		}else if ("2".equals(is_system)) {
			pageViewaList.imgUserType.setVisibility(View.VISIBLE);
			pageViewaList.imgUserType.setImageResource(R.drawable.img_stu_new);
		}else{
			pageViewaList.imgUserType.setVisibility(View.GONE);
		}

		// The same per-pair file name that saveMessageRecord writes.
		String prvMessageData = FileUtils.readFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH
				+cuser_id + "_" + pm_cuser_id +".etag");
				prvMessageListAdapter = new PrvMessageListAdapter(this,
				prvMessageListBean, picServer);
		// Cached entries are added to the bean handed to the adapter and also to allPmlist, so
		// long-press copying and the next save include them.
		if (!StringUtils.isEmpty(prvMessageData)) {
			PMessageBean pm = new PMessageBean();
			if(prvMessageListBean.pmlist == null){
				prvMessageListBean.pmlist = new ArrayList<PMessageBean>();
			}
			prvMessageListBean.pmlist.addAll(pm.getJsonString(prvMessageData));
			allPmlist.addAll(pm.getJsonString(prvMessageData));
			listViewPriMessage
					.setSelection(prvMessageListAdapter.getCount());
			
		}
		listViewPriMessage.setAdapter(prvMessageListAdapter);
		// Selecting at the item count scrolls the list to its end.
		listViewPriMessage.setSelection(prvMessageListAdapter.getCount());
		
	}

	@Override
	public void httpRequestFail(HttpResponse response) {
		// A response code of 0 is treated as no connection. The toast shows once, until a history
		// pull sets netFlag back to true.
		if(response.responseCode == 0 && netFlag){
			netFlag = false;
			showToast("网络连接失败", Toast.LENGTH_SHORT, false);
		}
		super.httpRequestFail(response);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The record is saved each time the screen stops, before the player is released.
		saveMessageRecord();
		if(player!=null){
			player.release();
		}
	}
	
	/**
	 * Keeps at most the last 10 entries of allPmlist: with 25 entries, subList(15, 25) is written.
	 * The file name cuser_id_pm_cuser_id.etag in C_DATA_CACHE_PATH, with this chat's own partner
	 * (a chat stops after the next one has set pm_cuser_id), is the one adapterPrvMessageData reads back.
	 */
	private void saveMessageRecord() {
		List<PMessageBean>recordList = new ArrayList<PMessageBean>();
		if(allPmlist.size()<=10){
			
			recordList.addAll(allPmlist);
		}else{
			recordList.addAll(allPmlist.subList(allPmlist.size()-10, allPmlist.size()));
		}
		StringBuilder recordString = new StringBuilder();
		// Each entry's JSON is followed by a comma inside square brackets. adapterPrvMessageData
		// reads this text back with getJsonString.
		recordString.append("[");
		for(PMessageBean pm :recordList){
			recordString.append(pm.toJsonString() + ",");
		}
		recordString.append("]");
		FileUtils.writeFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, 
				cuser_id+"_"+getIntent().getStringExtra("pm_cuser_id")+".etag", 
				recordString.toString(), false);
	}
	
	private void initVitew() {
		// Clears more so that a history pull does nothing until a reply reports more history.
		more = "";
		pageViewaList.txtTop.setText("加载中");
		pageViewaList.imgtopback.setVisibility(View.VISIBLE);
		pageViewaList.imgTopRight.setVisibility(View.GONE);
		picServer = SharedPreferenceUtils.getString(PrivateMessageActivity.this,
				Constant.SHARE_NAME, MODE_PRIVATE,
				"pic_server", "");
		if (getIntent() != null) {
			PartakeBean partakeBean = new PartakeBean();
            pm_cuser_id = getIntent().getStringExtra("pm_cuser_id");
			is_system = getIntent().getStringExtra("is_system");
            partakeBean = (PartakeBean) getIntent().getSerializableExtra("partakeBean");
			// The picServer value from preferences is replaced by the one passed in the intent.
			picServer = getIntent().getStringExtra("picServer");
			refer_id = getIntent().getStringExtra("refer_id");
			refer_type = getIntent().getStringExtra("refer_type");
			refinfo = getIntent().getStringExtra("refinfo");
			refinfo_pic = getIntent().getStringExtra("refinfo_pic");
			user_pic = getIntent().getStringExtra("user_pic");
		}
		ZmApplication application = (ZmApplication) getApplication();
		// Each of these option sets uses one placeholder image for loading, for an empty URI and
		// for a failed load, and caches in memory and on disk.
		optionsUserHeader  = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.img_def_head) 
		.showImageForEmptyUri(R.drawable.img_def_head) 
		.showImageOnFail(R.drawable.img_def_head) 
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
		.build();
		optionsendPic = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.img_chanhe_pic) 
		.showImageForEmptyUri(R.drawable.img_chanhe_pic) 
		.showImageOnFail(R.drawable.img_chanhe_pic) 
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
		.build();

		if (user_pic != null&&user_pic .length()>0) {

			mImageLoader.displayImage(
					picServer.trim() + user_pic.trim(), imgPrvhead,
					optionsUserHeader);

		}
		// The lists are created here, before adapterPrvMessageData adds to allPmlist. The start
		// state is type "", cursor "1" and pages of 10.
		pmlist = new ArrayList<PMessageBean>();
		allPmlist = new ArrayList<PMessageBean>();
		cuser_id = SharedPreferenceUtils.getString(PrivateMessageActivity.this,
				Constant.SHARE_NAME, MODE_PRIVATE,
				"cuser_id", "");
		type = "";
		messageid = "1";
		pagesize = "10";
		
	}
	
	private void setClickListen() {

		pageViewaList.imgPrvAdd.setOnClickListener(this);
		pageViewaList.txtPrvSend.setOnClickListener(this);
		pageViewaList.linAddMore.setOnClickListener(this);
		pageViewaList.imgPrvExpr.setOnClickListener(this);
		pageViewaList.imgAddPhoto.setOnClickListener(this);
		pageViewaList.imgAddRadio.setOnClickListener(this);
		pageViewaList.imgAddExpr.setOnClickListener(this);
		imgPrvhead.setOnClickListener(this);
		// pic
		pageViewaList.txtPrvCamera.setOnClickListener(this);
		pageViewaList.txtPrvPhoto.setOnClickListener(this);
		pageViewaList.txtPrvCancel.setOnClickListener(this);
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.editPreMessage.setOnClickListener(this);
		// Returns false, so the record button does not consume the touch.
		pageViewaList.txtAddRadio.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		listViewPriMessage
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View v, int postion, long id) {

						// The row position is one ahead of the allPmlist index, so row 1 copies
						// allPmlist[0]. Returning false leaves the long click unconsumed.
						if (allPmlist.size() > 0
								&& allPmlist.get(postion - 1) != null) {

							clipboardManager
									.setText(allPmlist.get(postion - 1).message);
							showToast("已复制到剪切板", Toast.LENGTH_SHORT, false);
						}

						return false;
					}
				});
		pageViewaList.editPreMessage
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						// Focusing the text box closes the add-more panel and resets its button
						// icon.
						if (hasFocus) {

							pageViewaList.linAddMore.setVisibility(View.GONE);
							pageViewaList.imgPrvAdd
									.setImageResource(R.drawable.img_prv_add);
						}

					}
				});

		listViewPriMessage.setonRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// A pull asks for 10 entries older than oldMessageid. With no more history, the
				// indicator is closed at once so it does not stay open.
				if (more.equals("true")) {
					netFlag = true;
					type = "2";
					requestPrivateMessageData(type, oldMessageid, "10");
				} else {

					showToast("没有更多历史消息", Toast.LENGTH_SHORT, false);
					listViewPriMessage.onRefreshComplete();
				}

			}

		});
		pageViewaList.gridSendExpre
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 13 acts as the delete key. If the 4 characters before the
						// cursor contain '[', all 4 are removed, so "hi[坏笑]" with the cursor at 6
						// deletes 2 to 6. Otherwise, or when the cursor is before index 4, only
						// one character is removed.
						if (position == 13) {
							int selection = pageViewaList.editPreMessage
									.getSelectionStart();
							String str = pageViewaList.editPreMessage.getText()
									.toString();

							if (selection > 0) {
								String text = str.substring(Math.max(selection - 4, 0), selection);
								if (selection >= 4 && text.contains("[")) {
									int start = selection - 4;
									int end = selection;
									pageViewaList.editPreMessage
											.getText()
											.delete(start, end);
								} else {
									pageViewaList.editPreMessage.getText()
											.delete(selection - 1, selection);
								}

							}

						} else {

							Bitmap bitmap = BitmapFactory
									.decodeResource(
											getResources(),
											imageIds[position
													% imageIds.length]);
							ImageSpan imageSpan = new ImageSpan(
									PrivateMessageActivity.this, bitmap);
							String str = null;
							// The position is padded to a three-digit drawable name: 7 gives
							// "f007" and 12 gives "f012".
							if (position < 10) {
								str = "f00" + position;
							} else if (position < 100) {
								str = "f0" + position;
							} else {
								str = "f" + position;
							}
							SpannableString spannableString = new SpannableString(
									"[坏笑][委屈][坏笑][委屈][坏笑][色][坏笑][委屈][坏笑]");
							spannableString = ExpressionUtil
									.getExpression(
											PrivateMessageActivity.this,
											ExpressionUtil
													.getStringName(str));
							// Once the text is longer than 136 characters, for example 137,
							// nothing is inserted and a toast is shown.
							if (pageViewaList.editPreMessage.getText()
									.toString().length() > 136) {

								showToast("字数超过限制", Toast.LENGTH_SHORT, true);
							} else {

								int cursor = pageViewaList.editPreMessage
										.getSelectionStart();
								pageViewaList.editPreMessage.getText().insert(
										cursor, spannableString);
							}
						}
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Without external storage no recording can be saved, so the event is reported as not
		// handled.
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
			return false;
		} else {

			if (btn_vocie) {
				int[] location = new int[2];
				// The window coordinates of the button's top-left corner, compared below against
				// the touch point.
				pageViewaList.txtAddRadio.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
				pageViewaList.linVoiceChat.setVisibility(View.VISIBLE);
				int btn_rc_Y = location[1];
				int btn_rc_X = location[0];
				// A new recording starts only on a press below and to the right of the record
				// button's top-left corner, and only while flag is 1. Flag 2 marks a recording in
				// progress. It goes back to 1 when the recording is sent, cancelled or dropped as too
				// short.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& flag == 1
						&& event.getY() > btn_rc_Y
						&& event.getX() > btn_rc_X) {

					rcd = new RecordCountDown(60000, 1000);
					rcd.start();
					startVoiceTime = System.currentTimeMillis();
					String fileName = startVoiceTime + ".amr";

					voiceMessage = new VoiceMessage();// 录音容器类
					voiceMessage.createVoiceMessage(
							SysInfoUtils.getSDPath()
									+ Constant.C_VOICE_MESSAGE, fileName);
					isSendVoiceMessage = true;
					flag = 2;

				}

				// A touch above the button's top edge is the cancel zone. Lifting the finger there
				// stops the recorder without sending.
				if (event.getY() < btn_rc_Y) {
					pageViewaList.imgVoice
							.setImageResource(R.drawable.img_voice_cancel);
					pageViewaList.txtVoiceCancel.setText("松开手取消发送");
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (rcd != null) {
							rcd.cancel();
						}
						if (voiceMessage != null) {
							voiceMessage.stopVoiceMessage();
						}
						isSendVoiceMessage = false;
						pageViewaList.linVoiceChat.setVisibility(View.GONE);
						flag = 1;

					}
				} else {
					pageViewaList.imgVoice
							.setImageResource(R.drawable.img_voice);
					pageViewaList.txtVoiceCancel.setText("上滑取消发送");
					if (event.getAction() == MotionEvent.ACTION_UP) {

						currTime = System.currentTimeMillis() - startVoiceTime;
						// Whole seconds are compared, so 1999 ms gives 1 and is rejected as too
						// short, while 2000 ms gives 2 and is sent.
						if (currTime / 1000 <= 1) {
							showToast("录音时间太短", Toast.LENGTH_SHORT, false);
							rcd.cancel();
							voiceMessage.stopVoiceMessage();
							isSendVoiceMessage = false;
							pageViewaList.linVoiceChat.setVisibility(View.GONE);
							flag = 1;
						} else if (currTime < 60000) {

							rcd.cancel();
							sendVoiceMessage();
						}

					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private void findViewById() {

		// zViewBox.viewBox fills the holder's fields. The head image and the list are looked up
		// separately.
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
		imgPrvhead = (CircleImageView) findViewById(R.id.imgPrvhead);
		listViewPriMessage = (PullDownListView) findViewById(R.id.listViewPriMessage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPrvAdd:
			MobclickAgent.onEvent(PrivateMessageActivity.this, "PreAddMoreButton");
			// Cycles the input bar. An open add-more panel, or voice mode, returns to the text
			// box; otherwise the add-more panel opens. The keyboard is hidden in every case.
			if (pageViewaList.linAddMore.getVisibility() == View.VISIBLE) {

				pageViewaList.txtAddRadio.setVisibility(View.GONE);
				btn_vocie = false;
				pageViewaList.editPreMessage.setVisibility(View.VISIBLE);
				pageViewaList.imgPrvAdd
						.setImageResource(R.drawable.img_prv_add);
				pageViewaList.linAddMore.setVisibility(View.GONE);
				pageViewaList.gridSendExpre.setVisibility(View.GONE);

			} else if (pageViewaList.txtAddRadio.getVisibility() == View.VISIBLE) {
				pageViewaList.imgPrvAdd.setVisibility(View.VISIBLE);
				pageViewaList.imgPrvAdd
						.setImageResource(R.drawable.img_prv_add);
				pageViewaList.editPreMessage.setVisibility(View.VISIBLE);
				pageViewaList.txtAddRadio.setVisibility(View.GONE);
				btn_vocie = false;
				pageViewaList.linAddMore.setVisibility(View.GONE);
				pageViewaList.gridSendExpre.setVisibility(View.GONE);
			} else {

				pageViewaList.imgPrvAdd
						.setImageResource(R.drawable.img_prv_other);
				pageViewaList.linAddMore.setVisibility(View.VISIBLE);
				pageViewaList.gridSendExpre.setVisibility(View.GONE);
				pageViewaList.txtAddRadio.setVisibility(View.GONE);
				btn_vocie = false;

			}
			hideInput(pageViewaList.editPreMessage.getWindowToken());
			break;

		case R.id.txtPrvSend:// 发送文本
			if (pageViewaList.editPreMessage.getText().toString().trim()
					.length() > 0) {

				String content = pageViewaList.editPreMessage.getText()
						.toString().trim();
				// The message is shown at once as an own entry (sendtype 1, messagetype 1) before
				// the request is sent.
				pMessageBean = new PMessageBean();
				pMessageBean.message = content;
				pMessageBean.sendtype = 1;
				pMessageBean.message_time = TimeUtils.getSysTime();
				pMessageBean.messagetype = 1;
				// Quote text and picture from the intent go only with the first message sent, then
				// are cleared. The same happens to refer_type and refer_id after the send.
				if (!"".equals(refinfo)) {
					
					pMessageBean.refinfo = refinfo;
					refinfo="";
				}
				if (!"".equals(refinfo_pic)) {
					
					pMessageBean.refinfo_pic = refinfo_pic;
					refinfo_pic="";
				}
				// pmlist is reused as a one-item batch for adapter.addItems. The message also goes
				// into allPmlist for saving and copying.
				pmlist.clear();
				pmlist.add(pMessageBean);
				allPmlist.add(pMessageBean);
				PrvMessageListBean prvMessageListBean = new PrvMessageListBean();
				prvMessageListBean.pmlist = pmlist;
				
				if(prvMessageListAdapter != null){
					prvMessageListAdapter.addItems(pmlist);
				}else{
					prvMessageListAdapter = new PrvMessageListAdapter(this,
							prvMessageListBean, "");
					listViewPriMessage.setAdapter(prvMessageListAdapter);
				}
				pageViewaList.editPreMessage.setText("");
				listViewPriMessage
						.setSelection(prvMessageListAdapter.getCount());
				MobclickAgent.onEvent(PrivateMessageActivity.this, "PreSendButton");

				SendMessage(cuser_id, pm_cuser_id, 1, content, refer_type,
						refer_id, null, "", 0);
				refer_type = "";
				refer_id = "";

			}
			break;

		case R.id.imgPrvExpr:// 表情
			MobclickAgent.onEvent(PrivateMessageActivity.this, "PreSendExprButton");
			hideInput(pageViewaList.editPreMessage.getWindowToken());
			// Toggles between the emoji grid and the keyboard, switching the button icon.
			if (View.GONE == pageViewaList.gridSendExpre.getVisibility()) {

				createGridView();
				pageViewaList.imgPrvExpr
						.setImageResource(R.drawable.img_input_change);
				pageViewaList.linAddMore.setVisibility(View.GONE);
				pageViewaList.gridSendExpre.setVisibility(View.VISIBLE);
				pageViewaList.editPreMessage.setVisibility(View.VISIBLE);
				pageViewaList.editPreMessage.requestFocus();

			} else {

				pageViewaList.imgPrvExpr
						.setImageResource(R.drawable.img_exp_change);
				showInput();

				pageViewaList.gridSendExpre.setVisibility(View.GONE);

			}
			break;
		case R.id.editPreMessage:
			
			// Tapping the text box leaves voice mode, scrolls to the last row and closes whichever
			// of the emoji grid or add-more panel is open.
			btn_vocie = false;
			listViewPriMessage.setSelection(prvMessageListAdapter.getCount()-1);
			
			if(pageViewaList.gridSendExpre.getVisibility()==View.VISIBLE){
				
				pageViewaList.imgPrvExpr.setImageResource(R.drawable.img_exp_change);
				pageViewaList.gridSendExpre.setVisibility(View.GONE);
				pageViewaList.txtAddRadio.setVisibility(View.GONE);
				pageViewaList.gridSendExpre.setVisibility(View.GONE);
				
			}else{
				if(pageViewaList.linAddMore.getVisibility() == View.VISIBLE){
					pageViewaList.linAddMore.setVisibility(View.GONE);
					pageViewaList.imgPrvAdd
							.setImageResource(R.drawable.img_prv_add);
				}
			}
			break;
		case R.id.linAddMore:

			pageViewaList.gridSendExpre.setVisibility(View.GONE);

			break;
		case R.id.imgAddPhoto:// 选择照片
			MobclickAgent.onEvent(PrivateMessageActivity.this, "PreSendPicButton");
			
			
			// The picture chooser replaces the input bar until camera, gallery or cancel restores
			// it.
			pageViewaList.linPrvPic.setVisibility(View.VISIBLE);
			pageViewaList.linPreSendMessage.setVisibility(View.GONE);
			pageViewaList.txtAddRadio.setVisibility(View.GONE);
			btn_vocie = false;
			break;
		case R.id.imgAddRadio:// 语音聊天

			MobclickAgent.onEvent(PrivateMessageActivity.this, "PreSendRadioButton");
			// Turns on voice mode, in which onTouchEvent handles recording.
			btn_vocie = true;
			pageViewaList.editPreMessage.setVisibility(View.GONE);
			pageViewaList.txtAddRadio.setVisibility(View.VISIBLE);
			pageViewaList.linAddMore.setVisibility(View.GONE);

			break;
		case R.id.imgAddExpr:// 添加表情
			MobclickAgent.onEvent(PrivateMessageActivity.this, "PreSendExprButton");
			createGridView();
			
			pageViewaList.linAddMore.setVisibility(View.GONE);
			pageViewaList.gridSendExpre.setVisibility(View.VISIBLE);
			pageViewaList.editPreMessage.setVisibility(View.VISIBLE);
			pageViewaList.editPreMessage.requestFocus();
			break;
		case R.id.imgPrvhead:

			// Opens the partner's profile, passing pm_cuser_id as obj_cuser_id.
			Intent fintent = new Intent();
			fintent.putExtra("obj_cuser_id", pm_cuser_id);
			startActivityLeft(OtherUserInfoActivity.class, fintent, false);
			break;
		case R.id.txtPrvCamera:
			pageViewaList.linPrvPic.setVisibility(View.GONE);
			btn_vocie = false;
			pageViewaList.txtAddRadio.setVisibility(View.GONE);
			pageViewaList.linPreSendMessage.setVisibility(View.VISIBLE);
			getPicByTakePhoto();
			
			break;
		case R.id.txtPrvPhoto:
			pageViewaList.linPrvPic.setVisibility(View.GONE);
			btn_vocie = false;
			pageViewaList.txtAddRadio.setVisibility(View.GONE);
			pageViewaList.linPreSendMessage.setVisibility(View.VISIBLE);
			pickPhotoFromGallery();
			break;
		case R.id.txtPrvCancel:
			pageViewaList.linPrvPic.setVisibility(View.GONE);
			btn_vocie = false;
			pageViewaList.txtAddRadio.setVisibility(View.GONE);
			pageViewaList.linPreSendMessage.setVisibility(View.VISIBLE);
			break;
		case R.id.txtPrvMessage:
			
		   PMessageBean pmb = (PMessageBean) v.getTag();
			
			break;
		case R.id.framRadio:
			MobclickAgent.onEvent(PrivateMessageActivity.this, "PreRadioListen");
			// The previous item's animation is stopped and its icon reset using the previous
			// sendtype before imgPrvSendRadio and sendtype switch to this item. Reversing that
			// order would reset the wrong item.
			PMessageBean pMessageBean = (PMessageBean) v.getTag();
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			if (imgPrvSendRadio != null) {
				if (1 == sendtype) {
					imgPrvSendRadio
							.setImageResource(R.drawable.img_voice_right_ico);
				} else {
					imgPrvSendRadio
							.setImageResource(R.drawable.img_voice_left_ico);
				}
			}
			ZmApplication zmApplication = (ZmApplication) getApplication();
			// Marks this voice message as listened, and its unread dot is hidden below.
			zmApplication.updateRadioNum(pMessageBean.messageid, "1");

			imgPrvSendRadio = (ImageView) v.findViewById(R.id.imgPrvSendRadio);
			sendtype = pMessageBean.sendtype;
			((ImageView) v.findViewById(R.id.imgRadioUnRead))
					.setVisibility(View.GONE);
			isPlayOrDownloadVoice(pMessageBean.filepath, picServer);
			break;
		case R.id.imgPrvSendPic:
		PMessageBean	pMessagePic = (PMessageBean) v.getTag();
			
			Intent intent = new Intent();
			ArrayList<String> imageList = new ArrayList<String>();
			
			// The two branches differ only in the serverPic extra passed to the zoom screen.
			if("1".equals(pMessagePic.isMySelf)){
				
			imageList.add(pMessagePic.filepath);
			intent.putExtra("imageList", imageList);
			intent.putExtra("serverPic", "picServer");
			}else{
				
				imageList.add(pMessagePic.filepath);
				intent.putExtra("imageList", imageList);
				intent.putExtra("serverPic", picServer);
			}
			startActivity(PicListZoomActivity.class, intent,true);
			overridePendingTransition(R.anim.fade_scale_in,
					R.anim.fade_alpha_out);
			break;
			
		case R.id.imgtopback:
			backPage();
			break;
		default:
			
			break;
		
		}

	}

	/**
	 * 从相册中获取图片
	 */
	protected void pickPhotoFromGallery() {
		try {
			// Any gallery or file picker for images. Its result arrives in onActivityResult with
			// code 3001.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 拍照
	 */
	protected void getPicByTakePhoto() {
		try {
			// The name is kept in a field because onActivityResult rebuilds the photo's path from
			// it. The cache folder is created if missing.
			publicPicName = System.currentTimeMillis() + ".jpg";

			String cameraPath = BussinessUtils
					.getCacheImagePath(PrivateMessageActivity.this);
			File file = new File(cameraPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File mImageFile = new File(cameraPath, publicPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// EXTRA_OUTPUT makes the camera write the photo to this file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖没开哦亲", Toast.LENGTH_SHORT, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照
		if (resultCode == Activity.RESULT_OK
				&& requestCode == CAMERA_WITH_DATA) {

			String picPath = BussinessUtils
					.getCacheImagePath(PrivateMessageActivity.this);
			cachePath = picPath + publicPicName;
			// A camera photo becomes an own image entry (messagetype 2) shown from its local file
			// before upload.
			PMessageBean pMessageBean = new PMessageBean();
			pMessageBean.message = "";
			pMessageBean.messageid = "";
			pMessageBean.send_userid = cuser_id;
			pMessageBean.sendtype = 1;
			pMessageBean.messagetype = 2;
			pMessageBean.receive_userid = "2";
			pMessageBean.filepath = cachePath;
			pMessageBean.isMySelf = "1";
			if (!"".equals(refinfo)) {
				
				pMessageBean.refinfo = refinfo;
				refinfo="";
			}
			if (!"".equals(refinfo_pic)) {
				
				pMessageBean.refinfo_pic = refinfo_pic;
				refinfo_pic="";
			}
			pmlist.clear();
			pmlist.add(pMessageBean);
			allPmlist.add(pMessageBean);
			// The adapter already exists, because adapterPrvMessageData created it in onCreate.
			prvMessageListAdapter.addItems(pmlist);
			pageViewaList.editPreMessage.setText("");
			listViewPriMessage.setSelection(prvMessageListAdapter.getCount() - 1);

			// The image is compressed with the arguments 320, 480 and 300 before it is uploaded
			// under publicPicName.
			SendMessage(cuser_id, pm_cuser_id, 2, "", refer_type, refer_id,
					CompressImage.compressImage(cachePath,
							320,
							480,
							300), publicPicName,
					0);
			refer_id = "";
			refer_type = "";
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri uri = (Uri) data.getData();
			String path = PhotoUtils.getPath(PrivateMessageActivity.this, uri);
			// An empty path means the picked item could not be resolved, so the user is asked to
			// choose again.
			if (!"".equals(path)) {
				// The upload gets a fresh time-based name instead of the gallery file's name.
				publicPicName = System.currentTimeMillis() + ".jpg";

				PMessageBean pMessageBean = new PMessageBean();
				pMessageBean.message = "";
				pMessageBean.messageid = "";
				pMessageBean.send_userid = cuser_id;
				pMessageBean.messagetype = 2;
				pMessageBean.receive_userid = "2";
				pMessageBean.filepath = path;
				pMessageBean.sendtype = 1;
				pMessageBean.isMySelf = "1";
				if (!"".equals(refinfo)) {
					
					pMessageBean.refinfo = refinfo;
					refinfo="";
				}
				if (!"".equals(refinfo_pic)) {
					
					pMessageBean.refinfo_pic = refinfo_pic;
					refinfo_pic="";
				}
				pmlist.clear();
				pmlist.add(pMessageBean);
				allPmlist.add(pMessageBean);
				prvMessageListAdapter.addItems(pmlist);
				pageViewaList.editPreMessage.setText("");
				listViewPriMessage.setSelection(prvMessageListAdapter
						.getCount() - 1);

				SendMessage(cuser_id, pm_cuser_id, 2, "", refer_type,
						refer_id, CompressImage.compressImage(path,
								320,
								480,
								300),
						publicPicName, 0);
				refer_id = "";
				refer_type = "";
			} else {

				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		}
	}

	private void sendVoiceMessage() {
		if (isSendVoiceMessage) {
			isSendVoiceMessage = false;
			pageViewaList.linVoiceChat.setVisibility(View.GONE);
			flag = 1;
			// stopVoiceMessage returns the saved file path. On null nothing is sent, but the
			// overlay was already hidden and flag reset above.
			String path = voiceMessage.stopVoiceMessage();// 停止录音,path为保存的录音路径
			if (path == null) {
				return;
			}

			pMessageBean = new PMessageBean();
			pMessageBean.message = "";
			pMessageBean.messageid = "";
			// Length in whole seconds, so 5400 ms gives 5.
			pMessageBean.timelength = (System.currentTimeMillis() - startVoiceTime) / 1000;
			pMessageBean.send_userid = cuser_id;
			pMessageBean.sendtype = 1;
			pMessageBean.messagetype = 3;
			pMessageBean.receive_userid = "2";
			pMessageBean.filepath = path;
			pMessageBean.isMySelf = "1";
			if (!"".equals(refinfo)) {
				
				pMessageBean.refinfo = refinfo;
				refinfo="";
			}
			if (!"".equals(refinfo_pic)) {
				
				pMessageBean.refinfo_pic = refinfo_pic;
				refinfo_pic="";
			}
			if (pmlist == null) {
				pmlist = new ArrayList<PMessageBean>();

			}
			pmlist.clear();
			pmlist.add(pMessageBean);
			allPmlist.add(pMessageBean);
			prvMessageListAdapter.addItems(pmlist);
			listViewPriMessage.setSelection(prvMessageListAdapter.getCount() - 1);
			long time = System.currentTimeMillis() - startVoiceTime;
			// The upload name startVoiceTime + ".amr" matches the name the recording file was
			// created with.
			SendMessage(cuser_id,
					pm_cuser_id,
					3,
					"",
					refer_type,
					refer_id,
					FileUtils.readFileInputStream(path),
					
					startVoiceTime + ".amr",
					time / 1000);
			refer_type = "";
			refer_id = "";

		}
	}

	// 录音倒计时，每秒刷新已录时长，计时结束时自动发送语音
	private class RecordCountDown extends CountDownTimer {

		public RecordCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Shows elapsed seconds: with 57400 ms left, 57400 / 1000 = 57 and 60 - 57 = 3, so 3''
			// is shown.
			pageViewaList.txtVoiceTime.setText(String.valueOf(60
					- (millisUntilFinished / 1000)) + "''");
		}

		@Override
		public void onFinish() {

			// Fires after 60 seconds and sends the recording. The isSendVoiceMessage guard stops a
			// second send if the finger lifts afterwards.
			sendVoiceMessage();
		}
	}

	private void playVoiceMessage(String filePath) {

		// Only one player exists at a time, so starting a new clip releases the previous one.
		if (player != null) {

			player.release();
		}
		player = new MediaPlayer();
		FileInputStream sourceStream = null;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				
				new BufferedReader(new FileReader(file)).close();
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
				
                // The play animation follows the side of the message, right for own messages
                // (sendtype 1). The drawable must be an AnimationDrawable for the cast.
                if(1 == sendtype){
                	
                	imgPrvSendRadio
					.setImageResource(R.drawable.voice_right_play);
                }else{
                	imgPrvSendRadio
					.setImageResource(R.drawable.voice_reft_play);
                }
                animationDrawable =  (AnimationDrawable)imgPrvSendRadio.getDrawable();
				animationDrawable.start();
				
				sourceStream = new FileInputStream(file);
				player.reset();
				// The player reads from the stream's descriptor, and the stream is closed in the
				// finally block.
				player.setDataSource(sourceStream.getFD());
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                player.setVolume(am.getStreamVolume(AudioManager.STREAM_SYSTEM),am.getStreamVolume(AudioManager.STREAM_SYSTEM));

				player.prepare();
				player.start();
				// When playback ends, the player is released and the item's idle icon is restored.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						if (imgPrvSendRadio != null) {
							
							if (1 == sendtype) {
								imgPrvSendRadio
										.setImageResource(R.drawable.img_voice_right_ico);
							} else {
								imgPrvSendRadio
										.setImageResource(R.drawable.img_voice_left_ico);
							}
							animationDrawable.stop();
						}

					}
				});

			}

		} catch (Exception e) {
			// Errors are only printed, and the user gets no message.
			e.printStackTrace();
		}finally{
			if(sourceStream !=null){
				try {
					sourceStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void createGridView() {
		listItems = new ArrayList<Map<String, Object>>();
		// Looks up drawables f000 to f013 by name on R.drawable through reflection. A cell is
		// added only when its bitmap decodes. The grid click treats position 13 as delete.
		for (int i = 0; i < 14; i++) {
			try {
				if (i < 10) {
					Field field2 = R.drawable.class.getDeclaredField("f00" + i);
					int resourceId2 = Integer.parseInt(field2.get(null)
							.toString());
					imageIds[i] = resourceId2;
				} else if (i < 14) {
					Field field2 = R.drawable.class.getDeclaredField("f0" + i);
					int resourceId2 = Integer.parseInt(field2.get(null)
							.toString());
					imageIds[i] = resourceId2;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			listItem = new HashMap<String, Object>();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					imageIds[i]);
			if (bitmap != null) {
				listItem.put("image", imageIds[i]);
				listItems.add(listItem);
			}

		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.expre_gridview_item, new String[] { "image" },
				new int[] { R.id.imgExpre });
		pageViewaList.gridSendExpre.setAdapter(simpleAdapter);
	}

	private void isPlayOrDownloadVoice(String path, String filePrefixUrl) {
		// An own message's path is its recording, which plays where it is. Otherwise the part after
		// the last '/' (a/b/c.amr gives c.amr) with ".amr" added, as DownloadVoice saves it, is
		// looked up in the local voice folder before any download.
		String fileLastName = path.substring(path.lastIndexOf("/") + 1,
				path.length());
		File f = new File(path);
		if (!f.exists()) {
			f = new File(SysInfoUtils.getSDPath()
					+ Constant.C_VOICE_MESSAGE + fileLastName + ".amr");
		}
		if (f.exists()) {

			playVoiceMessage(f.getAbsolutePath());
		} else {
			// Shows a download animation while DownloadVoice fetches the file. The result comes
			// back to processDownloadVoice, tagged with pm_cuser_id.
			DownloadVoice dv = new DownloadVoice();
			if (1 == sendtype) {
				imgPrvSendRadio
						.setImageResource(R.drawable.voice_download_right);
			} else {
				imgPrvSendRadio.setImageResource(R.drawable.voice_download_left);
			}
			animationDrawable = (AnimationDrawable) imgPrvSendRadio
					.getDrawable();
			animationDrawable.start();
			dv.execute(fileLastName, filePrefixUrl, path,
					callbackHandle,pm_cuser_id);

		}
	}
	
	@Override
	public void processDownloadVoice(HttpResponse response) {
		// Plays only if the download belongs to the open conversation and the page is showing.
		// response.url is used as the file name in the voice folder.
		if((pm_cuser_id).equals(response.userId) && message_page_status){
			playVoiceMessage(SysInfoUtils.getSDPath()+Constant.C_VOICE_MESSAGE
					+ response.url+".amr");
		}
	}

	/**
	 * Widget holder filled by zViewBox.viewBox in findViewById.
	 */
	class PageViewList {

		public EditText editPreMessage;
		public ImageView imgAddExpr, imgPrvExpr;
		public GridView gridSendExpre;
		public LinearLayout linPreSendMessage, linPrvPic, linAddMore,
				linVoiceChat;
		public TextView txtPrvSend, txtPrvCamera, txtPrvPhoto, txtPrvCancel;
		public RelativeLayout relPrvMessage;
		public ImageView imgAddPhoto, imgPrvAdd, imgAddRadio;
		public TextView txtVoiceCancel, txtVoiceTime;
		public TextView txtAddRadio;
		public ImageView imgVoice;
		public TextView txtTop;
		public ImageView imgUserType;
		public ImageView imgtopback;
		public ImageView imgTopRight;

	}

	/**
	 * Returns true only the first time an id is seen. For example, "42" gives true and then false
	 * on every later call.
	 */
	private boolean isShowMessage(String msgid){
		boolean temp = false;
		if(!messageShow.containsKey(msgid)){
			messageShow.put(msgid, msgid);
			temp = true;
		}
		return temp;
	}
	
    
}
