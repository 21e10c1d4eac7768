/*
 * Non-scrolling list of labels for sharing that reuses the grid cell layout. Checkboxes appear
 * only when the hosting activity is a ShareChoiceActivity. There, a first item of type 2 is forced
 * selected with its checkbox hidden, and every other item shows its checkbox and reports changes
 * through a checked-change listener.
 */
package com.welrerio.adpater;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.activitys.ShareChoiceActivity;
import com.welrerio.bean.LabelBean;
import com.welrerio.custom.NoScrollListView;

import java.util.ArrayList;

public class ShareLabelListAdapter extends NoScrollListView.NoScrollListAdapter
{
	private ArrayList<LabelBean> labels;

	private Activity activity;

	public ShareLabelListAdapter(Activity activity, ArrayList<LabelBean> labels)
	{
		this.activity = activity;
		this.labels = labels;
	}

	@Override
	public int getCount()
	{
		return labels != null ? labels.size() : 0;
	}

	@Override
	public View getView(View convertView, int position)
	{
		final LabelBean item = labels.get(position);
		if (convertView == null)
		{
			convertView = View.inflate(activity, R.layout.item_label_grid, null);
		}
		TextView label = (TextView) convertView.findViewById(R.id.label_text);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		
		if (activity instanceof ShareChoiceActivity)
		{
			if (item.lable_type == 2 && position == 0)
			{
				// INVISIBLE rather than GONE keeps the checkbox's space in the layout.
				checkBox.setVisibility(View.INVISIBLE);
				item.isSelected = true;
			}
			else
			{
				checkBox.setVisibility(View.VISIBLE);
				if (item.isSelected)
				{
					checkBox.setChecked(true);
				}
				else
				{
					checkBox.setChecked(false);
				}

				checkBox.setOnCheckedChangeListener(new ShareLabelCheckedListener(this, item));
			}
		}
		else
		{
			// In any other activity the checkbox is removed from the layout entirely.
			checkBox.setVisibility(View.GONE);
		}

		// The label text is set the same way in both modes.
		UserLabelAdapter.setLabelText(label, item);

		return convertView;
	}

}
