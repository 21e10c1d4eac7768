/*
 * Feeds a list widget with the labels of one user and draws four kinds of rows: an empty name
 * entry (type 2 with no text), an empty department entry (type 3 with no text), an add entry (type
 * -2) and ordinary labels. Before every refresh, addDefaultLabels strips old placeholder entries
 * from user.labels and, for the signed-in user only, inserts them again according to values in
 * local prefs. getView inflates a layout through createLabelView and attaches click handlers for
 * each kind of row. A long press on an ordinary label asks for confirmation and then calls
 * deleteLabel, while setLabelText fits label text to the screen and enlarges keywords.
 */
package com.welrerio.adpater;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseApplication;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.bean.User;
import com.welrerio.custom.DepartmentDialog;
import com.welrerio.custom.NameEditDialog;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.DialogUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;
import com.welrerio.utils.ViewCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 展示标签
 * 
 */
@Deprecated
public class LabelAdapter extends BaseAdapter {

	/**
	 * Host activity used to inflate rows and show dialogs, so it must be set before getView runs.
	 */
	BaseFragAty activity;
	
	/**
	 * Owner of the label list. getCount is positive only when user and user.labels are both
	 * non-null, which lets getView and getItemViewType read them without a check.
	 */
	User user;

	@Override
	public void notifyDataSetChanged() {
		// Placeholders are rebuilt here so that every refresh sees entries matching the current
		// prefs.
		addDefaultLabels();
		super.notifyDataSetChanged();
	}
	
	public void addDefaultLabels(){
		if(user!=null){
			if(user.labels==null){
				user.labels = new ArrayList<LabelBean>();
			}
			if(UserPrefs.getUserId().equals(user.userid)){
				// Walks backwards so that removing index i does not shift entries not yet visited.
				// This drops placeholders from an earlier pass, which keeps repeated refreshes
				// from stacking duplicates.
				for (int i = user.labels.size() - 1; i >= 0; i--) {
					LabelBean old = user.labels.get(i);
					if (old.lable_type == -2 || ((old.lable_type == 2 || old.lable_type == 3) && StringUtils.isEmpty(old.label))) {
						user.labels.remove(i);
					}
				}
				ParterUserPagerAdapter.asUser(user);
				// Insertion order matters: the add entry goes in first at index 2, and then the
				// department and name entries are pushed in front. For labels [A,B,C] with all
				// three prefs empty, the list becomes [A,B,-2,C], then [3,A,B,-2,C], then
				// [2,3,A,B,-2,C].
				if(user.labels.size()>=2&&StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "label_qa_new_user_ok"))){
					LabelBean labelAskE = new LabelBean();
					labelAskE.lable_type = -2;
					user.labels.add(2, labelAskE);
				}
				String qqForCityName = PrefsUtils.getPref("shared_login_file", "shared_key_username");
				// The size is checked after the add entry is inserted, so an empty list gets no
				// department entry. When a username is stored, the entry goes at index 1, giving
				// [A,3,B,...] with no name entry in front.
				if(StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department"))&&user.labels.size()>0){
					LabelBean labetE = new LabelBean();
					labetE.lable_type = 3;
					if(StringUtils.isEmpty(qqForCityName)){
						user.labels.add(0, labetE);
					}else{
						user.labels.add(1, labetE);
					}
				}
                if(StringUtils.isEmpty(qqForCityName)){
                	LabelBean labetN = new LabelBean();
                	labetN.lable_type = 2;
                	user.labels.add(0, labetN);
                }
		
			}
		}
	}
	
	/**
	 * Types 2 and 3 exist only in local prefs, so they are cleared locally. Other types are
	 * deleted on the server, and the bean is posted on EventBus only after status 0.
	 */
	public void deleteLabel(final LabelBean labelBean) {

		final LabelStorySubmitBean labelStorySubmitBean = new LabelStorySubmitBean(labelBean);
		labelStorySubmitBean.opera_type = 1;
		if (labelBean.lable_type == 2) {
			PrefsUtils.putPrefs("shared_login_file", "shared_key_username", null);
			ToastUtils.showToast("删除成功");
			EventBus.getDefault().post(labelStorySubmitBean);
		}else if(labelBean.lable_type == 3){
			PrefsUtils.putPrefs("shared_login_file", "shared_key_department", null);
			ToastUtils.showToast("删除成功");
			EventBus.getDefault().post(labelStorySubmitBean);
		} else {
			ApiRequestUtils.deleteLabel(labelStorySubmitBean, new LabelDeleteHandler(this, labelStorySubmitBean));
		}
		
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the four codes returned by getItemViewType, which the list requires to lie in
		// 0..3.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Uses the same tests as createLabelView and getView, so a recycled row always has the
		// layout for its kind.
		LabelBean lableBean = user.labels.get(position);
		if (lableBean.lable_type == 2&&StringUtils.isEmpty(lableBean.label)) {
			return 0;
		} else if (lableBean.lable_type == 3&&StringUtils.isEmpty(lableBean.label)) {
			return 1;
		} else if (lableBean.lable_type == -2) {
			return 3;
		} else {
			return 2;
		}
	}
	
	@Override
	public int getCount() {
		return user != null && user.labels != null ? user.labels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so callers that want the data read
		// user.labels.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final LabelBean labelBean = user.labels.get(position);		
		
		// The list only hands back recycled views from rows of the same view type, so a non-null
		// view already has the right layout.
		if (convertView == null) {
			convertView = createLabelView(labelBean, position);			
		}
		
		// Listeners are set on every call, which replaces any left over from the bean that a
		// recycled row showed before.
		if (labelBean.lable_type == 2&&StringUtils.isEmpty(labelBean.label)) {
			convertView.setOnClickListener(new NameClickListener(this));
		}else if(labelBean.lable_type == 3&&StringUtils.isEmpty(labelBean.label)){
			convertView.setOnClickListener(new DepartmentClickListener(this));
		}else if (labelBean.lable_type == -2) {
			convertView.findViewById(R.id.layoutEditLabel).setOnClickListener(new QaClickListener(this));
		} else {
			TextView textTag = (TextView) ViewCache.findViewWithCache(convertView, R.id.header_text_label_title);

			TextView textCount = (TextView) ViewCache.findViewWithCache(convertView, R.id.header_text_label_count);

			LinearLayout layoutBg = (LinearLayout) ViewCache.findViewWithCache(convertView, R.id.header_layout_label_bg);
			setLabelText(textTag, labelBean.label);
			// A count of 0 or 1 hides the badge; only counts above one are shown.
			if (labelBean.label_count <= 1) {
				textCount.setVisibility(View.GONE);
			} else if (labelBean.label_count > 1) {
				textCount.setVisibility(View.VISIBLE);
				textCount.setText(String.valueOf(labelBean.label_count));
			}

			layoutBg.setOnClickListener(new LabelDetailClickListener(this, labelBean));
			layoutBg.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					DialogUtils.showAlertDialog(activity, "删除标签", "您确定要删除此标签吗？", null, v, new DialogUtils.DialogResult() {

						@Override
						public void deal() {
							deleteLabel(labelBean);
						}
					});
					// Returning true consumes the long press, so the click listener does not fire
					// as well.
					return true;
				}
			});

		}		
		return convertView;
	}
	
	/**
	 * Filled lazily from R.array.keys_str on the first non-null label and then shared by all
	 * callers.
	 */
	public static String[] labelKeywords;

	private View createLabelView(LabelBean labelBean, int position) {	
		View convertView;
		if(labelBean.lable_type == 2&&StringUtils.isEmpty(labelBean.label)){
			convertView = View.inflate(activity, R.layout.item_label_empty_name, null);
		}else if(labelBean.lable_type == 3&&StringUtils.isEmpty(labelBean.label)){
			convertView = View.inflate(activity, R.layout.item_label_empty_department, null);
		}else if (labelBean.lable_type == -2) {
			convertView = View.inflate(activity, R.layout.item_label_add, null);
		} else{
			convertView = View.inflate(activity, R.layout.item_user_label, null);								
		}
		return convertView;
	}

	public static void setLabelText(TextView textTag, String label) {
		if (label != null) {
			if (labelKeywords==null) {
				labelKeywords = BaseApplication.applicationContext.getResources().getStringArray(R.array.keys_str);
			}
			SpannableString tagSpan = new SpannableString(label) ;			
			int totalKeywordLength = 0;
			// The first occurrence of each keyword in the label gets a 22dip span. Its length is
			// added to totalKeywordLength even when keywords overlap.
			for (String keyWord : labelKeywords) {
				int index = label.indexOf(keyWord);
				if (index >= 0) {
					totalKeywordLength += keyWord.length();
					index = index + keyWord.length();
					tagSpan.setSpan(new AbsoluteSizeSpan(22, true), index - keyWord.length(), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			int maxSize = 16;
			// Labels shorter than 14 characters keep 16dip. Longer labels share the screen width
			// in dp, less 68, among their characters. For example, a 360dp screen with 4 keyword
			// characters gives (360 - 68 - 4*22) / (17 - 4) = 204/13 = 15dip.
			if (label.length() >= 14) {
				// With 8 or more keyword characters, the spans are dropped and the plain label is
				// set at (width - 68) / 17, capped at 16. A 360dp screen gives 292/17 = 17, so the
				// size is 16.
				if (totalKeywordLength >= 8) {
					maxSize = (int) (WelrerioApplication.getScreenWidth() / WelrerioApplication.getScreenDensity() - 68) / 17;
					maxSize = maxSize >= 16 ? 16 : maxSize;
					textTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, maxSize);
					textTag.setText(label);
					return;
				} else {
					maxSize = (int) (WelrerioApplication.getScreenWidth() / WelrerioApplication.getScreenDensity() - 68 - totalKeywordLength * 22) / (17 - totalKeywordLength);
				}
			}
			// Caps the computed size at 16dip; on narrow screens the size can fall below that.
			maxSize = maxSize >= 16 ? 16 : maxSize;
			textTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, maxSize);
			textTag.setText(tagSpan);
		}
	}

	NameEditDialog nameEditDialog;
	DepartmentDialog departmentDialog;


}
