/*
 * Pages through the comments of one label, 20 per request, for a CommentsActivity host. It casts
 * context to that activity for the item clicks, the touch handling and the count update, so it
 * must only be attached there. The label id comes from getInstance's arguments and is read in
 * createView. It registers itself as its own CallBack so that onBeanRefresh can pass the server's
 * total comment count to the activity.
 */
package com.welrerio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.welrerio.R;
import com.welrerio.activitys.CommentsActivity;
import com.welrerio.adpater.CommentListAdapter;
import com.welrerio.bean.CommentListBean;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;

import java.util.ArrayList;

/**
 * 评论列表
 * 
 */
public class CommentListFrag extends BaseListFrag implements BaseListFrag.CallBack {

	@Override
	public String getUrl() { 
		return "http://mapi.service.example/app/service.do";
	}
    
    public CommentListBean dataBean;
	private String labelId;
	@Override
	public RequestParams getParams(boolean isRefresh) { 
		if(isRefresh){
			currentPage=1;
		}
		RequestParams p= ApiRequestUtils.buildCommonParams();
		p.put("m", "StoryCommentList");
		p.put("label_id", labelId);
		p.put("Page_index", String.valueOf(currentPage));
		p.put("Page_size", String.valueOf(20));
		return p;
	}

	@Override
	public Object parseJson(boolean isRefresh,boolean refreshBeanBottom, String json) {
		// Keeps the whole bean, not just its list, so onBeanRefresh can read total_count; an
		// unparsed response gives null.
		dataBean=JsonUtils.parseResponse(json, CommentListBean.class);
		return dataBean!=null  ? dataBean.comments : null;
	}

	@Override
	public BaseAdapter newAdapter(boolean refreshBeanBottom, ArrayList<Object> dataList) {
		return new CommentListAdapter(context, dataList);
	}

	@Override
	public void onNetStart() { }

	@Override
	public void onNetFinish() { }

	@Override
	public void onMoreComplete(ArrayList<Object> dataList) { }

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		labelId = getArguments().getString("data");
		return inflater.inflate(R.layout.list_container, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCallBack(this);
	}

	@Override
	public void onBeanRefresh(boolean refreshBeanBottom, ArrayList<Object> dataList) {
		if(dataBean!=null){
			((CommentsActivity) context).setCommentCount(dataBean.total_count);
		}
	}

	@Override
	public View getHeader() {
		return null;
	}

	@Override
	protected void findView(View rootView) {
		super.findView(rootView);  
		// A transparent selector, so tapped rows show no highlight.
		listView.setSelector(R.drawable.transperent);//设置选中的状态
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnItemClickListener((CommentsActivity)context);
		listView.setOnTouchListener(new View.OnTouchListener() { 
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((CommentsActivity) context).resetCommentInput();
				return false;
			}
		});
	}

	@Override
	public void checkHasMore(boolean isRefresh, ArrayList dataList) {
		if(listView!=null){
			if(dataList!=null && dataList.size()>=20){//有更多
				refreshLayout.setMode(Mode.PULL_FROM_END);
			}else{//没更多
				refreshLayout.setMode(Mode.DISABLED);
			}
		}
	}

	/**
	 * The label id must be passed through arguments because createView reads it from
	 * getArguments().
	 */
	public static CommentListFrag getInstance(String labelId){
		CommentListFrag frag = new CommentListFrag();
		Bundle b = new Bundle();
		b.putString("data", labelId);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public String getCacheFileName() { 
		// Keyed by label, so each label's comments are cached apart.
		return labelId+"cmmt_list";
	}

	@Override
	public String getEmptyTip() {
		return getString(R.string.chat_list_empty);
	}

	@Override
	public int getEmptyImg() { 
		return R.drawable.tip_msg;
	} 
	
}
