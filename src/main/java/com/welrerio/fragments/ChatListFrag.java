/*
 * Loads the current user's unread-message conversations in one request through BaseListFrag's
 * hooks, caches them per user and shows them with ChatUnreadMsgAdapter2. From onCreate to
 * onDestroy it is subscribed to the default EventBus, and each ChatUserBean posted there updates
 * the matching row in place instead of reloading the list.
 */
package com.welrerio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrerio.R;
import com.welrerio.adpater.ChatUnreadMsgAdapter2;
import com.welrerio.bean.ChatUserBean;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ChatListFrag extends BaseListFrag{

	@Override
	public String getUrl() {
		return "http://mapi.service.example/app/service.do";
	}

	@Override
	public RequestParams getParams(boolean isRefresh) {
		if(isRefresh){
			currentPage=1;
		}
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "UnReadMessageList");
		return params;
	}

	@Override
	public Object parseJson(boolean isRefresh, boolean refreshBeanBottom,	String json) {
		try {
			// Expects {"success": {"status", "message", "content": {"messagelist": [...]}}}. The
			// server message is toasted whatever the status, and a nonzero status or any parsing
			// exception yields null.
			JSONObject jObj = new JSONObject(json).getJSONObject("success");
			ToastUtils.showToast(jObj.optString("message"));
			if (jObj.getInt("status") == 0) {
				Gson gson = JsonUtils.getGson();
                return gson.fromJson(jObj.getJSONObject("content").getString("messagelist"), new TypeToken<ArrayList<ChatUserBean>>() {}.getType());
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public BaseAdapter newAdapter(boolean isPullToBottom, ArrayList<Object> dataList) {
		return new ChatUnreadMsgAdapter2(context, dataList);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_container, null);
	}

	@Override
	public String getCacheFileName() {
		// Keyed by user id so each account reads its own cached list.
		return "chat_list" + UserPrefs.getUserId();
	}
	
	@Override
	public String getEmptyTip() { 
		return getString(R.string.chat_list_empty);
	}

	@Override
	public int getEmptyImg() {
		return R.drawable.tip_msg;
	}
	
	@Override
	public boolean isNoMore(ArrayList<Object> dataList) {
		return true;
	}

////////////////////////////EventBus/////////////////////////////	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The subscription lasts the fragment's whole life, not just the view's, so events can
		// arrive while the adapter is null; the handler checks for that.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 刷新列表
	 */
	public void onEventMainThread(ChatUserBean user) {
		if(adapter!=null && dataList!=null){
			for (Iterator it=dataList.iterator();it.hasNext();) {
				ChatUserBean u=(ChatUserBean) it.next();
				if(u.userid.equals(user.userid)){
					u.lastmessage=user.lastmessage;
					u.lasttime=user.lasttime;
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
 
	@Override
	public void onDestroy() {  
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
