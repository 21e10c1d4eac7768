/*
 * Binds the entries of a post's detail list (PartakeBean items) to ListView rows. Each row shows
 * the author, avatar, time, HTML content with clickable links, like state and count, an optional
 * picture and a date bar. getView reads each item from the shared list and loads remote images
 * through the hosting ZmBaseActivity's image loader. Clicks on the avatar, like, share, chat, more
 * and picture views go to the hosting Activity, and each of those views carries its PartakeBean as
 * tag. Links in the content are rewritten to MyURLSpan, so only http and https addresses open, in
 * WebViewActivity.
 */
package com.zm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.activity.WebViewActivity;
import com.zm.base.CircleImageView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.PartakeBean;
import com.zm.info.Constant;
import com.zm.utils.BussinessUtils;
import com.zm.utils.zLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @describe 帖子详情列表适配器
 */
public class ReportDetailAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and start WebViewActivity. getView also casts it to
	 * View.OnClickListener and to ZmBaseActivity, so the Activity passed in must be both, or the
	 * first bind throws ClassCastException.
	 */
	private Activity context;
	/**
	 * The caller's list, held by reference rather than copied, so addItems and clear change the
	 * caller's data as well.
	 */
	private ArrayList<PartakeBean> partakesList;
	private String pic_server;
	private DisplayImageOptions optionsUserHeader, optionsUserPic;
	/**
	 * Starts at 1, goes up by one for each non-empty addItems call, and goes back to 1 in clear.
	 */
	int page = 1;

	public ReportDetailAdapter(Activity context,
			ArrayList<PartakeBean> partakesList, String pic_server) {
		super();
		this.context = context;
		this.pic_server = pic_server;
		this.partakesList = partakesList;
		// Avatar and post-picture options differ only in their placeholder drawable, which is
		// shown while loading, for an empty address or on failure. Both cache in memory and on
		// disk.
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_def_head)
				.showImageForEmptyUri(R.drawable.img_def_head)
				.showImageOnFail(R.drawable.img_def_head).cacheInMemory(true)
				.cacheOnDisc(true).build();
		optionsUserPic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_chanhe_pic)
				.showImageForEmptyUri(R.drawable.img_chanhe_pic)
				.showImageOnFail(R.drawable.img_chanhe_pic).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * A null or empty batch does nothing: the list is untouched, no refresh happens and page does
	 * not advance.
	 */
	public void addItems(ArrayList<PartakeBean> partake) {
		if (null != partake && partake.size() > 0) {
			for (int i = 0; i < partake.size(); i++) {
				// Each item is inserted at index 0 in turn, so the batch ends up reversed in front
				// of the old items. For example, with existing [A] and incoming [B, C], B gives
				// [B, A] and then C gives [C, B, A].
				partakesList.add(0, partake.get(i));
			}
			
			notifyDataSetChanged();
			page++;
		}

	}
	/**
	 * Empties the shared list, sets page back to 1 and refreshes the view, so the next addItems
	 * starts from a blank list.
	 */
	public void clear() {
		partakesList.clear();
		page = 1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list as well as an empty one, so the ListView shows no rows rather
		// than failing on a null list.
		return null != partakesList && partakesList.size() > 0 ? partakesList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// No range check; a position outside the list throws IndexOutOfBoundsException from
		// ArrayList.get.
		return partakesList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Binds one row in a fixed order: text fields, link rewriting, like state, date bar, click
	 * targets, the more icon, the user-type badge, the avatar and the picture. Every click target
	 * is tagged with the same PartakeBean.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// 判断缓存的view是不是空的，
		// 如果缓存的view是空的,直接走else里面去创建

		if (null != convertView && convertView.getTag(position) != null) {
			// 取出缓存的ViewHolder
			holder = (ViewHolder) convertView.getTag();
		} else {
			// 创建新的ViewHolder
			holder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.report_item_new, null);

			holder.txtVoteTime = (TextView) convertView
					.findViewById(R.id.txtVoteTime);
			holder.txtMesageSum = (TextView) convertView
					.findViewById(R.id.txtMesageSum);
			holder.txtVoteSum = (TextView) convertView
					.findViewById(R.id.txtVoteSum);
			holder.txtVoteCont = (TextView) convertView
					.findViewById(R.id.txtVoteCont);
			holder.txtVoteName = (TextView) convertView
					.findViewById(R.id.txtVoteName);
			holder.imgVotehead = (CircleImageView) convertView
					.findViewById(R.id.imgVotehead);
			holder.imgVotePic = (ImageView) convertView
					.findViewById(R.id.imgVotePic);
			holder.imgVoteLike = (ImageView) convertView
					.findViewById(R.id.imgVoteLike);
			holder.imgVoteShare = (ImageView) convertView
					.findViewById(R.id.imgVoteShare);
			holder.imgPreChat = (ImageView) convertView
					.findViewById(R.id.imgPreChat);
			
			holder.imgVoteMore = (ImageView) convertView
					.findViewById(R.id.imgVoteMore);
			holder.imgUserType = (ImageView) convertView.findViewById(R.id.imgUserType);
			holder.linTime = (LinearLayout) convertView.findViewById(R.id.linTime);
			holder.txtFirstTime = (TextView) convertView.findViewById(R.id.txtFirstTime);
			holder.txtTwoTime = (TextView) convertView.findViewById(R.id.txtTwoTime);
			// 为View设置标签
			convertView.setTag(position);
		}

		// --------初始化加载控件---------

		holder.txtVoteTime.setText(partakesList.get(position).create_time);
		holder.txtVoteSum.setText(partakesList.get(position).attitude_count);
		// Html.fromHtml turns the partake_content markup into styled text whose links are
		// URLSpans. LinkMovementMethod lets taps on those spans reach their onClick.
		holder.txtVoteCont.setText(Html.fromHtml(partakesList.get(position).partake_content));
		holder.txtVoteCont.setMovementMethod(LinkMovementMethod.getInstance()); 
		// Rebuilds the text so that each URLSpan becomes a MyURLSpan over the same start and end.
		// clearSpans on the copy removes every span carried over, so only the rebuilt link spans
		// remain.
		CharSequence text = holder.txtVoteCont.getText(); 
		if (text instanceof Spannable) { 
		int end = text.length(); 
		Spannable sp = (Spannable)holder.txtVoteCont.getText(); 
		URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); 
		SpannableStringBuilder style = new SpannableStringBuilder(text); 
		style.clearSpans();//should clear old spans 
		for(URLSpan url : urls){ 
		// Each link keeps its href through getURL. Whether a tap does anything is decided later by
		// isWebUrl.
		MyURLSpan myURLSpan = new MyURLSpan(url.getURL()); 
		style.setSpan(myURLSpan, sp.getSpanStart(url), 
		sp.getSpanEnd(url), 
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		} 
		holder.txtVoteCont.setText(style); 
		}
		holder.txtVoteName.setText(partakesList.get(position).user_name);
		// An attitude_status of "1" gives the selected like icon and a pink count; any other value
		// gives the plain icon and a grey count.
		if(partakesList.get(position).attitude_status.equals("1")){
			holder.imgVoteLike.setImageResource(R.drawable.img_report_zan_sel);
			holder.txtVoteSum.setTextColor(Color.parseColor("#f73a81"));
		}else{
			holder.imgVoteLike.setImageResource(R.drawable.img_report_zan);
			holder.txtVoteSum.setTextColor(Color.parseColor("#a4a4a4"));
		}
		if(position<=partakesList.size()){
			
		}
		
		zLog.i("test", "position:"+position);
		zLog.i("test", "partakesList:"+partakesList.size());
		// Only compares an item with the next one. For the last item (position + 1 equals size)
		// the check is skipped and linTime keeps the visibility it already had.
		if(position+1<partakesList.size()){
			// When the two create_time values parse to different MM-dd dates, or either fails to
			// parse, timeVerdict returns false. The bar then shows both dates as MM/dd, for
			// example 03-14 and 03-13 become 03/14 and 03/13.
			if(!timeVerdict(partakesList.get(position).create_time, partakesList.get(position+1).create_time)){
				holder.linTime.setVisibility(View.VISIBLE);
				holder.txtFirstTime.setText(timeFormat(partakesList.get(position).create_time));
				holder.txtTwoTime.setText(timeFormat(partakesList.get(position+1).create_time));
				
			}else{
				holder.linTime.setVisibility(View.GONE);
			}
		}
		
		
		/**
		 * 控件点击事件
		 */
		holder.imgVoteLike.setOnClickListener((View.OnClickListener) context);
		// Tags are set on every bind, so the Activity's onClick always gets the PartakeBean of the
		// row currently shown.
		holder.imgVoteLike.setTag(partakesList.get(position));
		
		holder.imgVoteShare.setOnClickListener((View.OnClickListener) context);
		holder.imgVoteShare.setTag(partakesList.get(position));
		holder.imgPreChat.setOnClickListener((View.OnClickListener) context);
		holder.imgPreChat.setTag(partakesList.get(position));
		holder.imgVoteMore.setOnClickListener((View.OnClickListener) context);
		holder.imgVoteMore.setTag(partakesList.get(position));
		// isFail selects the img_send_no icon for the more button. Both branches set an icon, so
		// no earlier state carries over.
		if(partakesList.get(position).isFail){
			holder.imgVoteMore.setImageResource(R.drawable.img_send_no);
		}else{
			holder.imgVoteMore.setImageResource(R.anim.img_report_more);
		}
		// is_system "1" and "2" each show their own badge, and any other value, null included,
		// hides it. The constant-first equals avoids a NullPointerException.
		if("1".equals(partakesList.get(position).is_system)){
			holder.imgUserType.setVisibility(View.VISIBLE);
			holder.imgUserType.setImageResource(R.drawable.img_stu_v);
		}else if("2".equals(partakesList.get(position).is_system)){
			holder.imgUserType.setVisibility(View.VISIBLE);
			holder.imgUserType.setImageResource(R.drawable.img_stu_new);
		}else{
			holder.imgUserType.setVisibility(View.GONE);
		}
		
		// An empty user_pic skips the load. Otherwise the avatar address is pic_server followed by
		// user_pic.
		if("".equals(partakesList.get(position).user_pic)||partakesList.get(position).user_pic.length()<=0){
		}else{
			((ZmBaseActivity) context).mImageLoader.displayImage(pic_server
					+ partakesList.get(position).user_pic, holder.imgVotehead,
					optionsUserHeader);
		}
		
		holder.imgVotehead.setTag(partakesList.get(position));
		holder.imgVotehead.setOnClickListener((View.OnClickListener) context);

				if(!partakesList.get(position).cuser_id.equals(SharedPreferenceUtils.getString(context,Constant.SHARE_NAME,0, "cuser_id", ""))
						&& !SharedPreferenceUtils.getString(context,Constant.SHARE_NAME,0, "is_admin", "").equals("1")
						&& partakesList.get(position).isMySelf){
					boolean isFail = partakesList.get(position).isFail;
				}

				// A picture is shown only for a non-null, non-empty partake_pic.
				if (partakesList.get(position).partake_pic != null
						&& partakesList.get(position).partake_pic.length() > 0
						&& !partakesList.get(position).partake_pic.equals("") ) {
					//显示图
					if(partakesList.get(position).isMySelf)
					{
						// Items marked isMySelf hold a local file path, decoded here through
						// BussinessUtils.decodeFile. Only remote pictures, loaded from pic_server
						// plus the path, get a tag and a click listener.
						holder.imgVotePic.setImageBitmap(BussinessUtils.decodeFile(partakesList.get(position).partake_pic, 20));
					}else{
						((ZmBaseActivity) context).mImageLoader.displayImage(pic_server
								+ partakesList.get(position).partake_pic, holder.imgVotePic,
								optionsUserPic);
						holder.imgVotePic.setTag(partakesList.get(position));
						holder.imgVotePic.setOnClickListener((View.OnClickListener) context);
					}
				} else {
					holder.imgVotePic.setVisibility(View.GONE);
				}
		
		return convertView;
	}

	/**
	 * Caches the row's child views so binding needs no further findViewById calls.
	 */
	class ViewHolder {
		TextView txtVoteTime, txtMesageSum, txtVoteSum, txtVoteCont,
				txtVoteName;
		ImageView  imgVoteLike,
				imgVoteShare, imgPreChat, imgVoteMore, imgUserType;
		CircleImageView imgVotehead;
		ImageView imgVotePic;
		LinearLayout linTime;
		TextView txtFirstTime;
		TextView txtTwoTime;
	}
	
	/**
	 * Link span whose tap opens the stored address in WebViewActivity, passed as the "url" extra.
	 */
	private class MyURLSpan extends ClickableSpan { 
		private String mUrl; 

		MyURLSpan(String url) { 
		mUrl = url; 
		} 
		
		@Override 
		public void onClick(View widget) { 
			// A null address or any scheme other than http or https makes the tap do nothing.
			if (!isWebUrl(mUrl)) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("url", mUrl);
			intent.setClass(context, WebViewActivity.class);
			context.startActivity(intent);
			
		} 
		} 
	
	private boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * Returns true only when both strings parse with the MM-dd pattern to the same date. A parse
	 * error is printed and leaves the result false.
	 */
	private boolean timeVerdict(String firstTime,String secondTime){
        boolean b  = false;
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
            Date fTime = dateFormat.parse(firstTime);
            Date sTime = dateFormat.parse(secondTime);
            b = fTime.equals(sTime);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return b;
    }
	
	/**
	 * Parses with MM-dd and formats back with the same pattern. Characters 0–2 give the month and
	 * 3–5 the day, for example "03-14" becomes "03/14". A parse error returns null.
	 */
	private String timeFormat(String time){
		String rtime = null;
		SimpleDateFormat dateFormat= new SimpleDateFormat("MM-dd");
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
	    try {
	    	Date fTime = dateFormat.parse(time);
	    	String dateString = formatter.format(fTime);
            String s_yf = dateString.substring(0, 2);
            String s_rq = dateString.substring(3, 5);
            rtime = s_yf +"/"+s_rq;
            
		} catch (ParseException e) {
			e.printStackTrace();
		}
	   return rtime;
	   
		
	}
	
	
}
