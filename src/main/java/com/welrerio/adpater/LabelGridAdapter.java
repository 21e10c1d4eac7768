/*
 * Grid adapter for selectable labels. Each cell shows the label text with a checkbox, except a
 * first item of type 2, which is always selected and shows a select-all button instead. Labels at
 * least columnCount characters long get a 48dp left margin, and columnCount is computed once from
 * the screen width.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;
import com.welrerio.utils.ViewCache;

import java.util.List;

public class LabelGridAdapter extends BaseLabelAdapter
{

	public LabelGridAdapter(BaseFragAty raw, List<? extends Object> items)
	{
		super(raw, items);
		// labels is the same list as items under an unchecked cast, so items are expected to be
		// LabelBean objects.
		labels = (List<LabelBean>) items;
		// characters of 16dp that fit on a line besides 96dp of margins
		columnCount = (int) ((WelrerioApplication.getScreenWidth() / WelrerioApplication
				.getScreenDensity() - 96) / 16);
		WelrerioApplication.log("cLength====" + columnCount);
	}

	/**
	 * Chooses the select-all button's caption; it is read on each bind.
	 */
	public boolean allSelected = false;

	List<LabelBean> labels;

	/**
	 * The initializer runs before the constructor body, so the computed value survives. On a 1080
	 * px wide screen at density 3.0: 1080 / 3 = 360, minus 96 is 264, divided by 16 gives 16.
	 */
	public int columnCount = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final LabelBean item = (LabelBean) items.get(position);
		if (convertView == null)
		{
			convertView = View.inflate(activity, R.layout.item_label_grid,
					null);
		}
		TextView label = (TextView) ViewCache.findViewWithCache(convertView,
				R.id.label_text);
		CheckBox checkBox = (CheckBox) ViewCache.findViewWithCache(convertView,
				R.id.checkBox);
		TextView select_all = (TextView) ViewCache.findViewWithCache(
				convertView, R.id.select_all);

		if (item.label != null)
		{
			// With columnCount 16, a 16-character label gets the 48dp margin and a 15-character
			// one gets none; both cases are set because cells are recycled.
			if (item.label.length() >= columnCount)
			{
				(((RelativeLayout.LayoutParams) label.getLayoutParams())).leftMargin = (int) (48 * WelrerioApplication
						.getScreenDensity());
			}
			else
			{
				(((RelativeLayout.LayoutParams) label.getLayoutParams())).leftMargin = 0;
			}
		}

		if (item.lable_type == 2 && position == 0)
		{
			checkBox.setVisibility(View.GONE);
			select_all.setVisibility(View.VISIBLE);
			// The select-all cell is marked selected on every bind, whatever state it had.
			item.isSelected = true;
			// The caption switches between two texts depending on allSelected.
			if (allSelected)
			{
				select_all.setText("取消");
			}
			else
			{
				select_all.setText("全选");
			}
			select_all.setOnClickListener(new LabelGridSelectAllClickListener(this));
		}
		else
		{
			checkBox.setVisibility(View.VISIBLE);
			select_all.setVisibility(View.GONE);
			// The checked state is set both ways so a recycled cell carries no state from its
			// previous item.
			if (item.isSelected)
			{
				checkBox.setChecked(true);
			}
			else
			{
				checkBox.setChecked(false);
			}
			checkBox.setOnClickListener(new LabelGridItemClickListener(this,
					item));
		}

		label.setText(WelrerioApplication.getLabelStr(item));

		return convertView;
	}
}
