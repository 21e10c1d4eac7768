/*
 * Renders MethinksBean posts in one of two row styles, chosen per item. A card row is used when
 * the bean carries a cardInfosList and shows one card plus the avatar stored in preferences; a
 * regular row shows the post content, a count, the author's avatar and an introduction sentence
 * built from the author's profile. Clicks go to the BaseFragment set through setBaseFragment, or
 * else to the hosting Activity, with the bean or card put in each view's tag so one listener can
 * tell rows apart. Avatars load through the Activity's mImageLoader, so the Activity must be a
 * ZmBaseActivity.
 */
package com.zm.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.base.BaseFragment;
import com.zm.base.CircleImageView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.MethinksBean;
import com.zm.info.Constant;
import com.zm.utils.TimeUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ComPanAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the list passed to the constructor is the same object that addItems
	 * appends to.
	 */
	public ArrayList<MethinksBean> methinksList;
	private Activity context;
	private DisplayImageOptions optionsUserHeader;
	private boolean mThinkStatus;
	/**
	 * Base address prefixed to relative avatar paths read from beans and preferences.
	 */
	private String pic_server;
	/**
	 * Filled while regular rows are bound; entries are only ever appended here.
	 */
	private ArrayList<String> shareList = new ArrayList<String>();
	/**
	 * When non-null, this replaces the Activity as the click listener for every clickable view in
	 * every row.
	 */
	private BaseFragment baseFragment;

	public ComPanAdapter(Activity context,
			ArrayList<MethinksBean> methinksList, String pic_server,boolean mThinkStatus) {
		this.context = context;
		this.mThinkStatus=mThinkStatus;
		this.methinksList = methinksList;
		this.pic_server = pic_server;
		// The default head drawable is shown while loading, for an empty URI and on failure;
		// loaded images are cached in memory and on disk.
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_zhadui_head)
				.showImageForEmptyUri(R.drawable.img_zhadui_head)
				.showImageOnFail(R.drawable.img_zhadui_head).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	private Resources getResources() {
		return null;
	}

	@Override
	public int getCount() {
		return methinksList == null ? 1 : methinksList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position index, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends the whole batch only when methinksList does not already contain every incoming item
	 * by equals. For example, [a, b] with batch [b, c] becomes [a, b, b, c], while batch [a] adds
	 * nothing. Any non-empty batch triggers a refresh; null or empty input does nothing.
	 */
	public void addItems(ArrayList<MethinksBean> methinks) {
	    if(methinks!=null&&methinks.size()>0){
	        if (!methinksList.containsAll(methinks)) {
	            methinksList.addAll(methinks);
	        }
	        notifyDataSetChanged();
	    }
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null || convertView.getTag(position) == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.galler_compan_itme_new, null);
			viewHolder.imgReporthead = (CircleImageView) convertView
					.findViewById(R.id.imgReporthead);
			viewHolder.txtThinkCount = (TextView) convertView
					.findViewById(R.id.txtThinkCount);
			viewHolder.txtMeThinkCount = (TextView) convertView
					.findViewById(R.id.txtMeThinkCount);
			viewHolder.txtUserJieS = (TextView) convertView
					.findViewById(R.id.txtUserJieS);
			viewHolder.txtUserShej = (TextView) convertView
					.findViewById(R.id.txtUserShej);
			viewHolder.txtAboveUserName = (TextView) convertView
					.findViewById(R.id.txtAboveUserName);
			viewHolder.txtComPanShenj = (TextView) convertView
					.findViewById(R.id.txtComPanShenj);
			viewHolder.txtComPanJieShao = (TextView) convertView
					.findViewById(R.id.txtComPanJieShao);
			viewHolder.imgComPanShare = (ImageView) convertView
					.findViewById(R.id.imgComPanShare);
			viewHolder.imgAboveUserHead = (CircleImageView) convertView
					.findViewById(R.id.imgAboveUserHead);
			viewHolder.linSecondShare = (LinearLayout) convertView
					.findViewById(R.id.linSecondShare);
			viewHolder.linRight = (LinearLayout) convertView
					.findViewById(R.id.linRight);
			viewHolder.linJieShao = (LinearLayout) convertView
					.findViewById(R.id.linJieShao);
			viewHolder.relSecondPage = (RelativeLayout) convertView
					.findViewById(R.id.relSecondPage);
			viewHolder.relUserMore = (RelativeLayout) convertView
					.findViewById(R.id.relUserMore);
			viewHolder.btnComPanShare = (Button) convertView
					.findViewById(R.id.btnComPanShare);
			viewHolder.btnMeThink = (Button) convertView
					.findViewById(R.id.btnMeThink);
			viewHolder.framImgUserHead = (FrameLayout) convertView
					.findViewById(R.id.framImgUserHead);
			convertView.setTag(position);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Card style is chosen when the bean exists and has a non-null cardInfosList. That list
		// must also hold at least one entry, because index 0 is read below.
		if (methinksList.get(position) != null
				&& methinksList.get(position).cardInfosList != null) {
			viewHolder.relSecondPage.setVisibility(View.VISIBLE);
			viewHolder.linSecondShare.setVisibility(View.VISIBLE);
			viewHolder.relUserMore.setVisibility(View.GONE);
			viewHolder.imgComPanShare.setVisibility(View.GONE);
			viewHolder.btnMeThink.setVisibility(View.GONE);
			viewHolder.linJieShao.setVisibility(View.GONE);
			// relSecondPage carries the whole bean, while linSecondShare and btnComPanShare carry
			// the first card, so the listener receives different objects from these views.
			if (baseFragment != null) {
			    if(methinksList!=null){
                    viewHolder.relSecondPage.setOnClickListener(baseFragment);
                    viewHolder.relSecondPage.setTag(methinksList.get(position));
                }
				viewHolder.linSecondShare.setOnClickListener(baseFragment);
				viewHolder.linSecondShare
						.setTag(methinksList.get(position).cardInfosList
								.get(0));
				viewHolder.btnComPanShare.setOnClickListener(baseFragment);
                viewHolder.btnComPanShare
                        .setTag(methinksList.get(position).cardInfosList
                                .get(0));
            } else {
                // Without a fragment the Activity is cast to OnClickListener, so it has to
                // implement that interface.
                if(methinksList!=null){
                    viewHolder.relSecondPage
                            .setOnClickListener((OnClickListener) context);
                    viewHolder.relSecondPage.setTag(methinksList.get(position));
                }
			    viewHolder.linSecondShare
						.setOnClickListener((OnClickListener) context);
				viewHolder.linSecondShare
						.setTag(methinksList.get(position).cardInfosList
								.get(0));
				viewHolder.btnComPanShare
						.setOnClickListener((OnClickListener) context);
				viewHolder.btnComPanShare
						.setTag(methinksList.get(position).cardInfosList
								.get(0));
			}

			// An empty user_interest preference together with at least three cards selects the
			// second card (index 1) for the name, question and button text; otherwise the first
			// card is used. For example, with interest unset, 3 cards show card 1 and 2 cards show
			// card 0.
			if ("".equals(SharedPreferenceUtils.getString(context,
					Constant.SHARE_NAME, 0, "user_interest", ""))
					&& methinksList.get(position).cardInfosList.size() > 2) {
				viewHolder.txtAboveUserName
						.setText(methinksList.get(position).cardInfosList
								.get(1).user_name);
				viewHolder.txtComPanJieShao
						.setText(methinksList.get(position).cardInfosList
								.get(1).question);
				viewHolder.btnComPanShare
						.setText(methinksList.get(position).cardInfosList
								.get(1).button_txt);
			} else {
				viewHolder.txtAboveUserName
						.setText(methinksList.get(position).cardInfosList
								.get(0).user_name);
				viewHolder.txtComPanJieShao
						.setText(methinksList.get(position).cardInfosList
								.get(0).question);
				viewHolder.btnComPanShare
						.setText(methinksList.get(position).cardInfosList
								.get(0).button_txt);
			}

			// The card-style left avatar is the user_pic preference prefixed with pic_server;
			// nothing is loaded when the preference is empty.
			String user_pic = SharedPreferenceUtils.getString(context,
					Constant.SHARE_NAME, 0, "user_pic", "");
			if (!"".equals(user_pic)) {
				((ZmBaseActivity) context).mImageLoader.displayImage(pic_server
						+ user_pic, viewHolder.imgReporthead, optionsUserHeader);
			}

			// The card's own avatar URL is passed as is, without the pic_server prefix, and always
			// comes from the first card, even when the texts above came from the second.
			if (!"".equals(methinksList.get(position).cardInfosList.get(0).user_pic)) {
				((ZmBaseActivity) context).mImageLoader.displayImage(
						methinksList.get(position).cardInfosList.get(0).user_pic,
						viewHolder.imgAboveUserHead, optionsUserHeader);
			}
		} else {
			// Regular style hides the card views and shows the post, count and author views.
			viewHolder.relSecondPage.setVisibility(View.GONE);
			viewHolder.relUserMore.setVisibility(View.VISIBLE);
			viewHolder.imgComPanShare.setVisibility(View.VISIBLE);
			viewHolder.btnMeThink.setVisibility(View.VISIBLE);
			viewHolder.linJieShao.setVisibility(View.VISIBLE);
			viewHolder.linSecondShare.setVisibility(View.GONE);
			viewHolder.txtThinkCount
					.setText(methinksList.get(position).content);
			// The shown count is metoo_count plus one; for example, 4 becomes "5人".
			int meThinkSun = Integer.valueOf(
					methinksList.get(position).metoo_count).intValue() + 1;
			viewHolder.txtMeThinkCount.setText(meThinkSun + "人");
			if (!"".equals(methinksList.get(position).methinksUserBean.user_pic)) {
                ((ZmBaseActivity) context).mImageLoader.displayImage(pic_server
                        + methinksList.get(position).methinksUserBean.user_pic, viewHolder.imgReporthead, optionsUserHeader);
            }
			// school_time is converted only when it is non-empty and all digits; any other value
			// goes into the sentence unchanged, and null is skipped below. A converted result of
			// 新生 or 大一 is replaced by one of those two labels, chosen by whether the new_student
			// preference is "1".
			String schooltime = methinksList.get(position).methinksUserBean.school_time;
			Pattern pattern = Pattern.compile("[0-9]*");
			if (schooltime != null
					&& !"".equals(schooltime)
					&& pattern.matcher(schooltime).matches()) {
				if (("新生".equals(TimeUtils.dataToStr(schooltime)))
						|| ("大一".equals(TimeUtils.dataToStr(schooltime)))) {
					if ("1".equals(SharedPreferenceUtils.getString(context,
							Constant.SHARE_NAME, 0, "new_student", ""))) {
						schooltime = "新生";
					} else {
						schooltime = "大一";
					}
				} else {
					schooltime = TimeUtils.dataToStr(schooltime);
				}
			}
			// Builds the introduction piece by piece, skipping empty fields. For example, name A,
			// department D, time 大一, gender "1" and hometown H give 我是A，D，大一男生，来自H. Any non-empty
			// gender other than "1" yields 女生.
			String text = "我是" + methinksList.get(position).methinksUserBean.user_name + "，";
			if (methinksList.get(position).methinksUserBean.department != null
					&& methinksList.get(position).methinksUserBean.department.length() > 0) {
				text += methinksList.get(position).methinksUserBean.department + "，";
			}
			if (schooltime != null && schooltime.length() > 0) {
				text += schooltime;
			}
			if ((methinksList.get(position).methinksUserBean.user_gender != null && methinksList.get(position).methinksUserBean.user_gender
					.length() > 0)) {
				if ("1".equals(methinksList.get(position).methinksUserBean.user_gender)) {
					text += "男生";
				} else {
					text += "女生";
				}
			}
			if (methinksList.get(position).methinksUserBean.user_hometown != null && methinksList.get(position).methinksUserBean.user_hometown.length() > 0) {
				text += "，来自" + methinksList.get(position).methinksUserBean.user_hometown;
			}
			viewHolder.txtUserJieS.setText(text);
			viewHolder.txtUserShej.setText(methinksList.get(position).methinksUserBean.user_interest);
			// Appends this row's share data in the order id, content, sentence, then the avatar
			// URL only when user_pic is non-empty, so each bind adds three or four entries.
			shareList.add(methinksList.get(position).id);
			shareList.add(methinksList.get(position).content);
			shareList.add(text);
			if(!"".equals(methinksList.get(position).methinksUserBean.user_pic)){
				((ZmBaseActivity) context).mImageLoader.displayImage(pic_server
						+ methinksList.get(position).methinksUserBean.user_pic,
						viewHolder.imgReporthead, optionsUserHeader);
				shareList.add(pic_server
						+ methinksList.get(position).methinksUserBean.user_pic);
			}
			// All four clickable views carry the whole bean as their tag.
			if (baseFragment != null) {
				viewHolder.btnMeThink.setOnClickListener(baseFragment);
				viewHolder.btnMeThink.setTag(methinksList.get(position));
				viewHolder.txtThinkCount.setOnClickListener(baseFragment);
				viewHolder.txtThinkCount.setTag(methinksList.get(position));
				viewHolder.imgComPanShare.setOnClickListener(baseFragment);
				viewHolder.imgComPanShare.setTag(methinksList.get(position));
				viewHolder.imgReporthead.setOnClickListener(baseFragment);
				viewHolder.imgReporthead.setTag(methinksList.get(position));
			} else {
				viewHolder.btnMeThink.setOnClickListener((OnClickListener) context);
				viewHolder.btnMeThink.setTag(methinksList.get(position));
				viewHolder.txtThinkCount.setOnClickListener((OnClickListener) context);
				viewHolder.txtThinkCount.setTag(methinksList.get(position));
				viewHolder.imgComPanShare.setOnClickListener((OnClickListener) context);
				viewHolder.imgComPanShare.setTag(methinksList.get(position));
				viewHolder.imgReporthead.setOnClickListener((OnClickListener) context);
				viewHolder.imgReporthead.setTag(methinksList.get(position));
			}
		}
		return convertView;
	}

	public void setBaseFragment(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;
	}

	/**
	 * Holds the row's child views, looked up by id right after inflation.
	 */
	class ViewHolder {
		CircleImageView imgReporthead;
		TextView txtThinkCount;
		TextView txtMeThinkCount;
		TextView txtUserJieS;
		TextView txtUserShej;
		TextView txtAboveUserName;
		TextView txtComPanUserName;
		TextView txtComPanShenj;
		TextView txtComPanJieShao;
		ImageView imgComPanShare;
		CircleImageView imgAboveUserHead;
		LinearLayout linSecondShare;
		LinearLayout linRight;
		LinearLayout linJieShao;
		RelativeLayout relSecondPage;
		RelativeLayout relUserMore;
		Button btnComPanShare;
		Button btnMeThink;
		FrameLayout framImgUserHead;
	}
}
