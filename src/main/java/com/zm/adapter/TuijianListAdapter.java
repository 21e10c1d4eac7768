/*
 * Binds recommendation entries (MethinksBean) to rows showing avatar, user name, department,
 * content and an HTML push_desc whose links open in WebViewActivity. The avatar and the whole row
 * carry the bean as tag and send clicks to the hosting context. That context must be a
 * ZmBaseActivity, for mImageLoader, and a View.OnClickListener. Rows are recycled through a
 * HodlerView stored as each row's tag.
 */
package com.zm.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.activity.WebViewActivity;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.MethinksBean;
import com.zm.utils.zLog;

import java.util.ArrayList;

public class TuijianListAdapter extends BaseAdapter {
	
	/**
	 * The caller's list, held by reference. getCount reads its size directly, so it must not be
	 * null.
	 */
	private ArrayList<MethinksBean> methinksPushList;
	
	private LayoutInflater mInflater;
	
	private Context mContext;
	private String pic_server;

	private DisplayImageOptions optionsUserHeader;
	public TuijianListAdapter(Context context,
			ArrayList<MethinksBean> methinksPushList,String pic_server) {
		super();
		this.mContext = context;
		this.pic_server = pic_server;
		this.methinksPushList = methinksPushList;
		// The inflater comes from the context's system service and is kept for every getView call.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// img_def_head is shown while an avatar loads, for an empty address and on failure.
		// Avatars are cached in memory and on disk.
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_def_head)
				.showImageForEmptyUri(R.drawable.img_def_head)
				.showImageOnFail(R.drawable.img_def_head).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	// 有多少行
	@Override
	public int getCount() {
		return methinksPushList.size();
	}

	// 根据position返回相应的元素
	@Override
	public Object getItem(int position) {

		return methinksPushList.get(position);
	}

	// 返回每一行的ID
	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
//    从给定的集合中得到一行的数据
		MethinksBean methinksBean = methinksPushList.get(position);
		HodlerView hodlerView;
		if (convertView == null) {
			hodlerView = new HodlerView();
			// Passing parent with attachToRoot false applies the row layout's own parameters
			// without adding the row to the list itself.
			convertView = mInflater.inflate(R.layout.tuijian_item, parent, false);
			hodlerView.imgTuiJianHead = (ImageView) convertView.findViewById(R.id.imgTuiJianHead);
			hodlerView.txtTuijianUserName = (TextView) convertView.findViewById(R.id.txtTuijianUserName);
			hodlerView.txtTuijianDepartment = (TextView) convertView.findViewById(R.id.txtTuijianDepartment);
			hodlerView.txtTuijianCont = (TextView) convertView.findViewById(R.id.txtTuijianCont);
			hodlerView.txtTuijianMeCont = (TextView) convertView.findViewById(R.id.txtTuijianMeCont);
			hodlerView.linTuijianItem = (LinearLayout) convertView.findViewById(R.id.linTuijianItem);
			convertView.setTag(hodlerView);
		}else{
			hodlerView = (HodlerView) convertView.getTag();
		}
		
		
		//控件赋值
		hodlerView.txtTuijianUserName.setText(methinksBean.user_name);
		hodlerView.txtTuijianDepartment.setText(methinksBean.department);
		hodlerView.txtTuijianCont.setText(methinksBean.content);
		zLog.i("test", "push_desc:"+methinksBean.push_desc);
		// Html.fromHtml turns push_desc into styled text with URLSpans for its links.
		// LinkMovementMethod lets taps on those spans reach their onClick.
		hodlerView.txtTuijianMeCont.setText(Html.fromHtml(methinksBean.push_desc));
		hodlerView.txtTuijianMeCont.setMovementMethod(LinkMovementMethod.getInstance()); 
		// Rebuilds the text so each URLSpan becomes a MyURLSpan over the same range. clearSpans on
		// the copy removes every other span taken from the original, so only the rebuilt link
		// spans remain.
		CharSequence text = hodlerView.txtTuijianMeCont.getText(); 
		if (text instanceof Spannable) { 
		int end = text.length(); 
		Spannable sp = (Spannable)hodlerView.txtTuijianMeCont.getText(); 
		URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); 
		SpannableStringBuilder style = new SpannableStringBuilder(text); 
		style.clearSpans();//should clear old spans 
		for(URLSpan url : urls){ 
		MyURLSpan myURLSpan = new MyURLSpan(url.getURL()); 
		style.setSpan(myURLSpan, sp.getSpanStart(url), 
		sp.getSpanEnd(url), 
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		} 
			hodlerView.txtTuijianMeCont.setText(style); 
		}
		// The avatar and the whole row both carry this bean as tag, so the Activity's onClick can
		// tell which entry was tapped. The avatar is then loaded from pic_server followed by
		// user_pic.
		hodlerView.imgTuiJianHead.setTag(methinksBean);
		hodlerView.imgTuiJianHead.setOnClickListener((View.OnClickListener) mContext);
		hodlerView.linTuijianItem.setTag(methinksBean);
		hodlerView.linTuijianItem.setOnClickListener((View.OnClickListener) mContext);
		((ZmBaseActivity) mContext).mImageLoader.displayImage(pic_server
				+ methinksBean.user_pic, hodlerView.imgTuiJianHead,
				optionsUserHeader);
		return convertView;
	}

	  class HodlerView{
		private ImageView imgTuiJianHead;
		private TextView txtTuijianUserName;
		private TextView txtTuijianDepartment;
		private TextView txtTuijianCont;
		private TextView txtTuijianMeCont;
		private LinearLayout linTuijianItem;
	}
	
	
	/**
	 * A null address gives false. Otherwise only an http or https scheme gives true, ignoring case
	 * and surrounding spaces, so "mailto:x" and relative paths are not opened.
	 */
	private boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * Link span that holds the href from Html.fromHtml and opens it in WebViewActivity when
	 * tapped.
	 */
	private class MyURLSpan extends ClickableSpan { 
		private String mUrl; 

		MyURLSpan(String url) { 
		mUrl = url; 
		} 
		
		@Override 
		public void onClick(View widget) { 
			// Taps on addresses that isWebUrl rejects are ignored without any feedback.
			if (!isWebUrl(mUrl)) {
				return;
			}
			Intent intent = new Intent();
			zLog.i("test", "mUrl:"+mUrl);
			intent.putExtra("url", mUrl);
			// The address goes to WebViewActivity as the "url" extra. The intent starts from
			// mContext, which getView already requires to be an Activity.
			intent.setClass(mContext, WebViewActivity.class);
			mContext.startActivity(intent);
			
		} 
		} 



}
