/*
 * Fills a contact row from a ContactUserBean, using the activity and items kept by
 * BaseLabelAdapter and finding the row views through ViewCache.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.ContactUserBean;
import com.welrerio.custom.CircleImageView;
import com.welrerio.utils.ViewCache;

import java.util.List;

/**
 * 校友通讯录:头像、名字和院系
 */
public class ContactListAdapter extends BaseLabelAdapter {

	public ContactListAdapter(BaseFragAty activity, List<? extends Object> items) {
		super(activity, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item must be a ContactUserBean, or the cast fails.
		ContactUserBean item = (ContactUserBean) items.get(position);
		// A recycled row keeps its views, and all three fields are written again, so no earlier
		// values remain.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_contact, null);
		}
		CircleImageView head = (CircleImageView) ViewCache.findViewWithCache(convertView, R.id.head);
		TextView name = (TextView) ViewCache.findViewWithCache(convertView, R.id.name);
		TextView department = (TextView) ViewCache.findViewWithCache(convertView, R.id.department);
		head.setImageUrl(item.user_pic);
		name.setText(item.user_name);
		department.setText(item.department);
		return convertView;
	}

}
