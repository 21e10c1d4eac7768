/*
 * List adapter for label posts: each row shows the author's picture, name and department, the
 * label, a linked recommendation message and label and comment counts. Taps on the header, label,
 * "more" and comment areas and a long press on the label go to listeners built with this adapter
 * and the row's label; the comment listener also gets the position.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.custom.CircleImageView;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ViewCache;

import java.util.List;

public class LabelListAdapter extends BaseLabelAdapter
{

	public LabelListAdapter(BaseFragAty raw, List<? extends Object> items)
	{
		super(raw, items);
	}

	public void bindUserInfo(TextView userinfo, LabelBean labelBean)
	{
		// Each present part is followed by a space, so name "Li" and department "Sales" give "Li
		// Sales ", and two empty fields give an empty string.
		StringBuffer userInfo = new StringBuffer();
		if (!StringUtils.isEmpty(labelBean.user_name))
		{
			userInfo.append(labelBean.user_name);
			userInfo.append(" ");
		}
		
		if (!StringUtils.isEmpty(labelBean.department))
		{
			userInfo.append(labelBean.department);
			userInfo.append(" ");
		}
		
		userinfo.setText(userInfo.toString());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final LabelBean item = (LabelBean) items.get(position);

		if (convertView == null)
		{
			convertView = View.inflate(activity, R.layout.item_label_list, null);
		}

		TextView label = (TextView) ViewCache.findViewWithCache(convertView, R.id.label);
		CircleImageView userIcon = (CircleImageView) ViewCache.findViewWithCache(convertView,
				R.id.user_icon);
		TextView userinfo = (TextView) ViewCache.findViewWithCache(convertView, R.id.user_info);
		TextView labelcount = (TextView) ViewCache.findViewWithCache(convertView, R.id.label_count);
		TextView commentcount = (TextView) ViewCache.findViewWithCache(convertView, R.id.comment_count);
		TextView message = (TextView) ViewCache.findViewWithCache(convertView, R.id.txt_message);
		View header = ViewCache.findViewWithCache(convertView, R.id.comment_title_layout);
		View commentarea = ViewCache.findViewWithCache(convertView, R.id.comment_area);
		View more = ViewCache.findViewWithCache(convertView, R.id.more);
		
		// Every field is reset on each bind because convertView may come from another row.
		userIcon.setImageUrl(item.user_pic);
		label.setText(item.label);
		bindUserInfo(userinfo, item);
		// The message is bound only when the lookup finds a txt_message view.
		if (message != null)
		{
			ChatMsgAdapter.setLinkText(activity, message, item.recomd_message);
		}
		labelcount.setText(String.valueOf(item.label_count));
		commentcount.setText(String.valueOf(item.comment_count));
		// Listeners are replaced on each bind so a recycled row points at its current item.
		header.setOnClickListener(new LabelGroupPersonClickListener(this, item));
		label.setOnClickListener(new LabelGroupDetailClickListener(this, item));
		more.setOnClickListener(new LabelGroupMetooClickListener(this, item));	
		commentarea.setOnClickListener(new LabelGroupCommentClickListener(this, item, position));		
		label.setOnLongClickListener(new LabelGroupCopyLongClickListener(this, item));
		return convertView;
	}
}
