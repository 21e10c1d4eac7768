/*
 * Shows either the user's contacts (type 0) or search results (type 1). Both come from the same
 * endpoint with a different method name and a page size of 20. Search mode reads the query from a
 * ContactListActivity host, and setListener casts context to that activity in both modes. Only
 * contacts mode names a cache file. The empty-state text depends on type and is reset in
 * refreshList because type can change between loads.
 */
package com.welrerio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrerio.R;
import com.welrerio.activitys.ContactListActivity;
import com.welrerio.adpater.ContactListAdapter;
import com.welrerio.bean.ContactUserBean;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 校友通讯录
 */
public class ContactListFrag extends BaseListFrag implements BaseListFrag.CallBack {

	public int type=0;//0:校友通讯录, 1:搜索
	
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
		if(type==1){
			params.put("m", "SearchLabel");
			params.put("type", "1");
			try {
				// The query is URL-encoded as UTF-8. Any exception here, including a host of
				// another type, is swallowed and search_key is left out.
				params.put("search_key", URLEncoder.encode(((ContactListActivity)context).getSearchText(),"utf-8"));
			} catch (Exception e) {
			}
		}else{
			params.put("m", "MyContact");
		}
		params.put("Page_index", String.valueOf(currentPage));
		params.put("Page_size", String.valueOf(20));
		return params;
	}

	@Override
	public Object parseJson(boolean isRefresh,boolean refreshBeanBottom, String json) {
		try {
			JSONObject jObj = new JSONObject(json).getJSONObject("success");
			ToastUtils.showToast(jObj.optString("message"));
			if (jObj.getInt("status") == 0) {
				Gson gson = JsonUtils.getGson();
				if(type==1){
					// Both branches read "search_users", so contact and search responses are
					// parsed from the same field.
					return  gson.fromJson(jObj.getJSONObject("content").getString("search_users"), new TypeToken<ArrayList<ContactUserBean>>() {}.getType());
				}else{
					return  gson.fromJson(jObj.getJSONObject("content").getString("search_users"), new TypeToken<ArrayList<ContactUserBean>>() {}.getType());
				}
			} 
		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	public boolean isNoMore(ArrayList<Object> dataList) {
		return true;
	}

	@Override
	public BaseAdapter newAdapter(boolean refreshBeanBottom, ArrayList<Object> dataList) {
		return new ContactListAdapter(context, dataList);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_container, null);
	}

	@Override
	public String getCacheFileName() {
		// Contacts mode keys the cache by user id, and search mode returns null instead of a file
		// name.
		return type==0 ? "contact_list" + UserPrefs.getUserId() : null;
	}

	@Override
	public String getEmptyTip() { 
		return type==1 ? getString(R.string.tip_empty_contact_search) : getString(R.string.tip_empty_contact);
	}

	@Override
	public int getEmptyImg() {
		return R.drawable.tip_msg;
	}
	
	@Override
	public View getHeader() {
		return null;
	}
	
	@Override
	public void refreshList(boolean isPullDown) { 
		if(getActivity()!=null && emptyView!=null){
			TextView emptyTip = (TextView) emptyView.findViewById(R.id.empty_tip);
			emptyTip.setText(getEmptyTip());
		}
		super.refreshList(isPullDown);
	}
	
	@Override
	public void onBeanRefresh(boolean refreshBeanBottom,ArrayList<Object> dataList) { }
	@Override
	public void onMoreComplete(ArrayList<Object> dataList) { }
	@Override
	public void onNetStart() { } 
	@Override
	public void onNetFinish() { } 
	@Override
	protected void setListener() {
		super.setListener(); 
		// Touches on the list are handed to the host activity's listener.
		listView.setOnTouchListener((ContactListActivity) context);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCallBack(this);
	}

}
