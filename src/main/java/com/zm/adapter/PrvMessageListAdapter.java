/*
 * Renders a private-message conversation as a chat list. Each PMessageBean becomes a row inflated
 * from a right- or left-side layout according to its send type, and the row shows text with
 * emoticons or links, a picture or a voice clip, plus an optional quoted reference and date
 * separators. The list is taken from the PrvMessageListBean by reference and then grown by
 * addItems (append, skipping duplicates), addItem (plain append) and addMoreItems (batch at the
 * head). Clickable views carry their bean as tag and report to the hosting activity, which must
 * extend ZmBaseActivity and implement OnClickListener. Links inside text open WebViewActivity
 * through MyURLSpan.
 */
package com.zm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.activity.WebViewActivity;
import com.zm.base.ZmApplication;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.PMessageBean;
import com.zm.bean.PrvMessageListBean;
import com.zm.utils.BussinessUtils;
import com.zm.utils.ExpressionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PrvMessageListAdapter extends BaseAdapter {

	private Activity context;
	private PrvMessageListBean prvMessageListBean;
	private ArrayList<PMessageBean> pmList;
	private DisplayImageOptions optionsUserHeader;
	private DisplayImageOptions optionsUserPic;
	private String zhengze;
	int page = 1;
	private String pic_server;

	public PrvMessageListAdapter(Activity context, PrvMessageListBean prvMessageListBean, String pic_server) {

		this.context = context;
		this.pic_server = pic_server;
		// Shares the bean's list object, so adds and clears here also change
		// prvMessageListBean.pmlist; if that list is null, addItems or addItem later create a
		// separate one.
		this.pmList = prvMessageListBean.pmlist;
		this.prvMessageListBean = prvMessageListBean;
		// 表情符的正则表达式
		this.zhengze = "f0[0-9]{2}|f10[0-7]";

		optionsUserHeader = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_def_head)
				.showImageForEmptyUri(R.drawable.img_def_head).showImageOnFail(R.drawable.img_def_head)
				.cacheInMemory(true).cacheOnDisc(true).build();

		optionsUserPic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_chanhe_pic)
				.showImageForEmptyUri(R.drawable.img_chanhe_pic).showImageOnFail(R.drawable.img_chanhe_pic)
				.cacheInMemory(true).cacheOnDisc(true).build();

	}

	public void addItems(ArrayList<PMessageBean> pList) {
		if (pList != null && pList.size() > 0) {
			for (int i = 0; i < pList.size(); i++) {
				if (pmList == null) {
					pmList = new ArrayList<PMessageBean>();
				}
				// contains is checked after every add, so duplicates within the same batch are
				// dropped too, not only ones already in the list.
				if (!pmList.contains(pList.get(i))) {
					pmList.add(pList.get(i));
				}
			}
			notifyDataSetChanged();
		}
	}

	public void addItem(PMessageBean pList) {
		if (pList != null) {
			if (pmList == null) {
				pmList = new ArrayList<PMessageBean>();
			}
			// Unlike addItems, this appends without any duplicate check.
			pmList.add(pList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Prepends the batch (oldest first) at the head, keeping its order. Null beans are skipped, and
	 * nothing happens while pmList is null.
	 */
	public void addMoreItems(ArrayList<PMessageBean> pList) {
		if (pList != null && pList.size() > 0) {
			if (pmList != null) {
				// Walking the batch backwards while inserting at 0 keeps its order: [A, B, C] onto
				// [X] inserts C, then B, then A, giving [A, B, C, X].
				for (int i = pList.size() - 1; i >= 0; i--) {
					PMessageBean bean = pList.get(i);
					if (bean != null) {
						pmList.add(0, bean);
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	public void clear() {
		pmList.clear();
		page = 1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (pmList != null && pmList.size() > 0) {
			return pmList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return pmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag(position) == null) {
			Log.i("adapter", "测试");
			// sendtype 1 picks the right-side layout and any other value the left; the choice is
			// made only when a row is inflated.
			if (1 == (pmList.get(position).sendtype)) {
				// 右边
				convertView = context.getLayoutInflater().inflate(R.layout.private_message_right, null);
			} else {
				// 左边
				convertView = context.getLayoutInflater().inflate(R.layout.private_message_left, null);
			}

			holder = new ViewHolder();

			holder.txtPrvTime = (TextView) convertView.findViewById(R.id.txtPrvTime);
			holder.txtPrvFirstTime = (TextView) convertView.findViewById(R.id.txtPrvFirstTime);

			holder.txtReportCount = (TextView) convertView.findViewById(R.id.txtReportCount);
			holder.txtReportCountTxt = (TextView) convertView.findViewById(R.id.txtReportCountTxt);
			holder.txtPrvMessage = (TextView) convertView.findViewById(R.id.txtPrvMessage);
			holder.txtRadioTime = (TextView) convertView.findViewById(R.id.txtRadioTime);

			holder.linPicCount = (LinearLayout) convertView.findViewById(R.id.linPicCount);
			holder.linPicCountTxt = (LinearLayout) convertView.findViewById(R.id.linPicCountTxt);

			holder.linTxtChat = (LinearLayout) convertView.findViewById(R.id.linTxtChat);

			holder.framRadio = (FrameLayout) convertView.findViewById(R.id.framRadio);

			holder.imgPrvReport = (ImageView) convertView.findViewById(R.id.imgPrvReport);
			holder.imgPrvSendPic = (ImageView) convertView.findViewById(R.id.imgPrvSendPic);

			holder.imgRadioUnRead = (ImageView) convertView.findViewById(R.id.imgRadioUnRead);

			convertView.setTag(position);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A non-empty refinfo_pic shows the picture block with the thumbnail and refinfo text.
		// Otherwise a non-empty refinfo shows the text-only block, and with neither, both blocks
		// keep whatever visibility they already had.
		if (pmList.get(position).refinfo_pic != null && !pmList.get(position).refinfo_pic.equals("")) {

			holder.linPicCount.setVisibility(View.VISIBLE);
			holder.linPicCountTxt.setVisibility(View.GONE);
			((ZmBaseActivity) context).mImageLoader.displayImage(
					pic_server + pmList.get(position).refinfo_pic, holder.imgPrvReport, optionsUserPic);

			holder.txtReportCount.setText(pmList.get(position).refinfo);
		} else {
			if (pmList.get(position).refinfo != null && !pmList.get(position).refinfo.equals("")) {
				holder.linPicCount.setVisibility(View.GONE);
				holder.linPicCountTxt.setVisibility(View.VISIBLE);
				holder.txtReportCountTxt.setText(pmList.get(position).refinfo);
			}
		}

		// Only the first row shows its own time as a header.
		if (position == 0) {
			holder.txtPrvFirstTime.setVisibility(View.VISIBLE);
			holder.txtPrvFirstTime.setText(pmList.get(position).message_time);
		}

		// Each row except the last compares its date with the next message's date. If they differ,
		// this row shows the next message's time as a separator. For example, a message from one
		// day followed by one from the next day puts the later message's time in this row, while
		// two messages on the same day hide it.
		if (position + 1 < pmList.size()) {
			if (timeVerdict(pmList.get(position).message_time, pmList.get(position + 1).message_time)) {

				holder.txtPrvTime.setVisibility(View.GONE);
			} else {
				holder.txtPrvTime.setVisibility(View.VISIBLE);
				holder.txtPrvTime.setText(pmList.get(position + 1).message_time);
			}
		}

		holder.linTxtChat.setVisibility(View.VISIBLE);

		if (1 == (pmList.get(position).messagetype)) {
			holder.framRadio.setVisibility(View.GONE);
			holder.txtPrvMessage.setVisibility(View.VISIBLE);
			try {

				// Emoticon text becomes image spans through ExpressionUtil; other text is parsed
				// as HTML so that its links can be made clickable.
				if (ExpressionUtil.IsExpressionString(pmList.get(position).message, 0, 0)) {
					SpannableString spannableString = ExpressionUtil.getExpression(context, pmList.get(position).message);
					holder.txtPrvMessage.setText(spannableString);
				} else {

					holder.txtPrvMessage.setText(Html.fromHtml(pmList.get(position).message));
					holder.txtPrvMessage.setMovementMethod(LinkMovementMethod.getInstance());
					CharSequence text = holder.txtPrvMessage.getText();
					if (text instanceof Spannable) {

						int end = text.length();
						Spannable sp = (Spannable) text;
						URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
						// clearSpans drops every span copied from the HTML, including styling, so
						// only the rebuilt link spans remain, each at the same start and end as
						// the URLSpan it replaces.
						SpannableStringBuilder style = new SpannableStringBuilder(text);
						style.clearSpans();// should clear old spans
						for (URLSpan urlSpan : urlSpans) {
							MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
							style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						holder.txtPrvMessage.setText(style);
					}
				}
			} catch (NumberFormatException e) {
				// Any of these exceptions leaves whatever text had been set before it was thrown.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			// The bean as tag lets the activity's onClick know which message was tapped.
			holder.txtPrvMessage.setTag(pmList.get(position));

			holder.txtPrvMessage.setOnClickListener((OnClickListener) context);

		} else if (2 == (pmList.get(position).messagetype)) {
			// isMySelf "1" means the picture is decoded from the local filepath at size 100, and
			// otherwise thumbnailpath is loaded from pic_server.
			if (pmList.get(position).isMySelf.equals("1")) {
				holder.imgPrvSendPic.setVisibility(View.VISIBLE);
				holder.framRadio.setVisibility(View.GONE);
				holder.imgPrvSendPic
						.setImageBitmap(BussinessUtils.decodeFile(pmList.get(position).filepath, 100));
			} else {
				holder.imgPrvSendPic.setVisibility(View.VISIBLE);
				holder.framRadio.setVisibility(View.GONE);
				((ZmBaseActivity) context).mImageLoader.displayImage(
						pic_server + pmList.get(position).thumbnailpath, holder.imgPrvSendPic, optionsUserPic);

			}
			holder.imgPrvSendPic.setTag(pmList.get(position));
			holder.imgPrvSendPic.setOnClickListener((OnClickListener) context);

		} else if (3 == (pmList.get(position).messagetype)) {

			if (pmList.get(position).isMySelf.equals("1")) {

				holder.framRadio.setVisibility(View.VISIBLE);

				holder.txtRadioTime.setText(String.valueOf(pmList.get(position).timelength));

			} else {
				holder.framRadio.setVisibility(View.VISIBLE);
				holder.txtRadioTime.setText(String.valueOf(pmList.get(position).timelength));
				ZmApplication zmApplication = (ZmApplication) context.getApplication();
				// For other people's voice messages, the unread dot is hidden only when the
				// application reports "1" for this messageid.
				if ("1".equals(zmApplication.getRadioNum(pmList.get(position).messageid))) {
					holder.imgRadioUnRead.setVisibility(View.INVISIBLE);
				} else {
					holder.imgRadioUnRead.setVisibility(View.VISIBLE);
				}

			}

			holder.framRadio.setTag(pmList.get(position));
			holder.framRadio.setOnClickListener((OnClickListener) context);
		}

		return convertView;
	}

	class ViewHolder {

		TextView txtReportCount, txtReportCountTxt, txtPrvMessage, txtPrvTime, txtPrvFirstTime, txtRadioTime;
		LinearLayout linPicCount, linPicCountTxt, linTxtChat;
		FrameLayout framRadio;
		ImageView imgPrvReport, imgPrvSendPic, imgRadioUnRead;
	}

	/**
	 * Returns true only when both strings parse with yyyy-MM-dd to the same day. Parsing reads
	 * just the leading date, so a trailing time part is ignored. Null or unparsable input is
	 * caught and gives false, which makes the caller show the separator.
	 */
	private boolean timeVerdict(String firstTime, String secondTime) {
		boolean verdictTime = false;

		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

			Date fTime = simpleDateFormat.parse(firstTime);
			Date sTime = simpleDateFormat.parse(secondTime);

			// 两个时间是同一天则返回 true
			if (fTime.equals(sTime)) {
				verdictTime = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return verdictTime;
	}

	/**
	 * 消息中的超链接响应
	 * 
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String mUrl) {
			this.mUrl = mUrl;
		}

		/*
		 * 
		 * 消息内容中的超链接事件响应
		 * 
		 * @see
		 * android.text.style.ClickableSpan#onClick(android.view.View)
		 */
		@Override
		public void onClick(View widget) {
			// Only http and https links open WebViewActivity, with the untrimmed URL in the "url"
			// extra; other schemes and null do nothing.
			if (!isWebUrl(mUrl)) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("url", mUrl);
			intent.setClass(context, WebViewActivity.class);
			context.startActivity(intent);
		}

		private boolean isWebUrl(String url) {
			if (url == null) {
				return false;
			}
			// The scheme check is case-insensitive and done after trimming, and a URL without a
			// scheme gives a null scheme, so it is rejected.
			String scheme = Uri.parse(url.trim()).getScheme();
			return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
		}
	}

}
