package com.zm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.activity.HomeActivity;
import com.zm.activity.PrivateMessageActivity;
import com.zm.adapter.MessageListAdapter;
import com.zm.base.BaseFragment;
import com.zm.bean.MessageBean;
import com.zm.bean.MessageListBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.Const;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment {
	
	
	/**数据*/
	private MessageListBean messagListBean;
	
	/** 个人消息页最上方左边图片 */
	public ImageView imgtopback;
	/** 个人消息页最上方标题 */
	public TextView txtTop;
	/** 个人消息页最上方显示状态 */
	public ImageView imgTopRight;
	/** 宿主HomeActivity对象 */
	private HomeActivity mCurrentActivity;
	/** 刷新ListView */
	private ListView listViewPullDown;
	/**listview显示内容 */
	private ArrayList<MessageBean> messageList;
	/** 图片的URL地址*/
	private String picserver;
	
	private String cuser_id;
	
	/** 私信的对象的id */
	private int pm_cuser_id;
	/** 点击删除时的起始X坐标*/
	private float startX;
	/** 点按钮时的起始Y坐标*/
	private float startY;
	/** 点按钮时的结束X坐标*/
	private float endX;
	/** 点按钮时的结束Y坐标*/
	private float endY;
	
	private int itemnum;
	/** 删除某一条的ListView的Item High*/
	private TextView txtMessageDel;
	/** 删除别一条的ListView的Item High*/
	private TextView txtMessageDelOther;
	/** 是否由滑动手势触发，为true时不响应条目点击 */
	private boolean onItemFlag = false;
	
	private final static String TAG = "MessageFragment";
    
    /** 判断是否在个人消息页面的标识，默认不在 */
	public static boolean message_page_status = false;
	
	/** 最新消息适配器*/
	private MessageListAdapter messageListAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be HomeActivity, or this cast throws ClassCastException.
		mCurrentActivity = (HomeActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// 获取用户的cuserid
		cuser_id = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0,
				"cuser_id", "");
		//获取个人消息列表 
		requestMessageData();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 获取最新消息列表
	 */
	private void requestMessageData() {
		HttpRequest httpRequest = ZmNetUtils.UnReadMessageList(mCurrentActivity, R.string.unread_messagelist, this.cuser_id);
		submitframeHttpRequest(httpRequest, 2, "utf-8");
	}

	/**
	 * 删除私信
	 */
	private void requestMessageRemove() {
		HttpRequest httpRequest = ZmNetUtils.PrivateMessageRemove(mCurrentActivity, R.string.private_messageremove,this.cuser_id,String.valueOf(pm_cuser_id));
		submitframeHttpRequest(httpRequest, 2, "utf-8");
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View messageFrament = inflater.inflate(R.layout.message_fragment, container, false);

		listViewPullDown = (ListView) messageFrament.findViewById(R.id.listViewPullDown);

		imgtopback = (ImageView) messageFrament.findViewById(R.id.imgtopback);
		imgtopback.setVisibility(ImageView.GONE);

		txtTop = (TextView) messageFrament.findViewById(R.id.txtTop);
		txtTop.setText("消息");

		imgTopRight = (ImageView) messageFrament.findViewById(R.id.imgTopRight);
		imgTopRight.setVisibility(ImageView.GONE);
		
		setClickListen();
		messagListBean = new MessageListBean();
		// The cached response is shown at once, before the network request answers.
		String messageData =FileUtils.readFile(SysInfoUtils.getSDPath()+ Constant.C_DATA_CACHE_PATH
				+ BussinessUtils.strMd5(SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME,
						0, "user_phone", "")) + ".etag");

		if (messageData != null) {
			messagListBean = (MessageListBean) messagListBean.parseJson(messageData);
			SharedPreferenceUtils.setString(mCurrentActivity, Constant.SHARE_NAME,
					0, "home_etag_value", messagListBean.etag);
			if (messagListBean.messageList != null && messagListBean.messageList.size() > 0) {
				if (messageList == null) {
					messageList = new ArrayList<MessageBean>();
				}
				messageList.clear();
				messageList.addAll(messagListBean.messageList);
				initView();
			}
		}
		return messageFrament;
	}

	/**
	 * 点击出现对应的删除按钮
	 */
	private void setClickListen() {
		listViewPullDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!onItemFlag){
					
					MobclickAgent.onEvent(mCurrentActivity, "MessageToPre");
					
					MessageBean mb = (MessageBean) messageListAdapter.getItem(position);
					if(messageListAdapter.unReadMessageList.contains(mb)){
						//移除未读列表消息
						messageListAdapter.unReadMessageList.remove(mb);
					}
					// The HomeActivity new-message badge stays visible while any unread message
					// remains.
					if(messageListAdapter.unReadMessageList.size() > 0){
						HomeActivity.imgMessageNew.setVisibility(View.VISIBLE);
					}else{
						HomeActivity.imgMessageNew.setVisibility(View.INVISIBLE);
					}
					mb.unreadcount = "0";
					Intent intent = new Intent();
					intent.putExtra("pm_cuser_id", String.valueOf(mb.userId));
					intent.putExtra("is_system", String.valueOf(mb.is_system));
					intent.putExtra("picServer", picserver);
					intent.setClass(mCurrentActivity, PrivateMessageActivity.class);
					startActivity(intent);
					
					/*
					 * 此处加监听作用是为了在进入私信对话页面后回退
					 * 之前在此页面点出的Item还在显示删除文字状态
					 */
					messageListAdapter.notifyDataSetChanged();
					
				}
			}
		});
		
		listViewPullDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are ignored until there is at least one message.
				if (messageList != null && messageList.size() > 0) {
					
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX = event.getX();
				        startY = event.getY();
				        break;
				        
					case MotionEvent.ACTION_UP:
						
						endX = event.getX();
				        endY = event.getY();
				        int xp = (int)event.getX();
				        int yp = (int)event.getY();
				        
				        itemnum = listViewPullDown.pointToPosition(xp, yp);
				        System.out.println("position--->"+itemnum);
						
						// ListView only holds the visible rows, so the child index is the adapter
						// position minus the first visible position. For example, position 7 with
						// row 5 first on screen gives child 2. An invalid position (-1) gives no
						// child, so item stays null.
						ViewGroup item = (ViewGroup) listViewPullDown .getChildAt(itemnum - listViewPullDown .getFirstVisiblePosition());
						
						if(item != null){
							txtMessageDel = (TextView) item.findViewById(R.id.txtMessageDel);
						}else{
							txtMessageDel = null;
						}
						
						// Const.pos holds the row touched on the previous ACTION_UP. If a
						// different row is touched now, that row's delete label is hidden so only
						// one shows at a time.
						ViewGroup itemOther = (ViewGroup) listViewPullDown .getChildAt(Const.pos - listViewPullDown .getFirstVisiblePosition());
						if(itemOther != null){
							txtMessageDelOther = (TextView) itemOther.findViewById(R.id.txtMessageDel);
						}
						
						if(txtMessageDelOther != null){
							if(Const.pos != itemnum){
								if(txtMessageDelOther.getVisibility() == View.VISIBLE){
									txtMessageDelOther.setVisibility(View.GONE);
								}
							}
						}
						Const.pos = itemnum;
					
						if(txtMessageDel != null){
							// The listener reads itemnum only when clicked, so it acts on the
							// position from the latest ACTION_UP.
							txtMessageDel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// pm_cuser_id must be set before the request and before the
									// row is removed, because requestMessageRemove reads it.
									pm_cuser_id = messageList.get(itemnum).userId;
									requestMessageRemove();
									messageList.remove(itemnum);
									messageListAdapter.notifyDataSetChanged();
								}
							});
						}

						if((txtMessageDel != null)){
							// Swiping right by more than 50 px while staying within 50 px
							// vertically hides a visible delete label. Swiping left by more than
							// 30 px shows a hidden one. For example, a start X of 200 and an end X
							// of 150 gives -50, which shows it. Either gesture sets onItemFlag so
							// the item click that follows the same ACTION_UP does not open the
							// conversation.
							if(endX - startX > 50 && Math.abs(endY-startY) <= 50 && txtMessageDel.getVisibility() == View.VISIBLE){
								onItemFlag = true;
								txtMessageDel.setVisibility(View.GONE);
								messageListAdapter.notifyDataSetChanged();
							}else if( (endX - startX < -30) && (txtMessageDel.getVisibility() == View.GONE) && Math.abs(endY-startY) <= 50 ){
								onItemFlag = true;
								Animation animation = AnimationUtils.loadAnimation(mCurrentActivity, R.anim.in);
							    txtMessageDel.startAnimation(animation);
								txtMessageDel.setVisibility(View.VISIBLE);
							}else{
								onItemFlag = false;
							}
						}else{
							onItemFlag = false;
						}
						
						break;

					case MotionEvent.ACTION_CANCEL:

						break;
					}
				}
				// Returning false lets ListView still handle scrolling and item clicks.
				return false;
			}
		});
	}

	
	@Override
	public void onClick(View view) {

	}

	@Override
	public void httpframeRequestSuccess(HttpResponse response) {
		// Responses are matched by their full URL, which is the server address plus the
		// unread-list path.
		if ((mCurrentActivity.getString(R.string.severIP) + mCurrentActivity.getString(R.string.unread_messagelist)).equals(response.url)) {// 未读消息列表请求
			zLog.i(TAG,response.responseBody.toString());
			messagListBean = (MessageListBean) response.parseJson(new MessageListBean());
			// 请求成功
			if ("200".equals(messagListBean.code) && messagListBean.status.equals("0")) {
				// An empty picserver keeps the previously stored value.
				if (messagListBean.picserver != null && messagListBean.picserver.length() > 0) {
					SharedPreferenceUtils.setString(mCurrentActivity, Constant.SHARE_NAME,
							0, "pic_server", messagListBean.picserver);
				}
				SharedPreferenceUtils.setString(mCurrentActivity, Constant.SHARE_NAME,
						0, "", messagListBean.etag);
				// An empty list leaves both the shown list and the cache file unchanged.
				if (messagListBean.messageList != null && messagListBean.messageList.size() > 0) {
					if (messageList == null) {
						messageList = new ArrayList<MessageBean>();
					}
					messageList.clear();
					messageList.addAll(messagListBean.messageList);
					initView();

					// This writes the same file that onCreateView reads as cache. The file is
					// named by the MD5 of the stored user_phone.
					FileUtils.writeFile(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH,
							BussinessUtils.strMd5(SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME,
									0, "user_phone", "")) + ".etag",
							response.responseBody, false);
				}
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		picserver = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME,
				0, "pic_server", "");
		messageListAdapter = new MessageListAdapter(mCurrentActivity, messageList, picserver);
		listViewPullDown.setAdapter(messageListAdapter);
	}

	@Override
	public void httpframeRequestFail(HttpResponse response) {

	}
		
	@Override
	public void onResume() {
		super.onResume();
		// The flag is true only between onResume and onPause. Polling starts and stops on the same
		// boundaries.
		MessageFragment.message_page_status = true;
		startRequestNews(5000);
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MessageFragment.message_page_status = false;
		stopRequestNews();
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Each polling tick re-requests the unread list and goes through the same success handler.
	 */
	@Override
	public void processFramLongTimePage(int secondTime) {
		/** 查看是否有新的最新消息 */
		HttpRequest httpRequest = ZmNetUtils.UnReadMessageList(mCurrentActivity, R.string.unread_messagelist, this.cuser_id);
		submitframeHttpRequest(httpRequest, 2, "utf-8");
		super.processFramLongTimePage(secondTime);
	}

}
