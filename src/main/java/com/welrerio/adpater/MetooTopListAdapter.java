package com.welrerio.adpater;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.activitys.LabelCategoryActivity;
import com.welrerio.activitys.LabelGroupRemoveDialog;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.custom.NoScrollListView.NoScrollListAdapter;
import com.welrerio.utils.ViewCache;

import java.util.List;

/**
 * Top "me too" labels. The list is held by reference, not copied. setItems swaps it, and getCount
 * treats null as empty.
 */
public class MetooTopListAdapter extends NoScrollListAdapter
{
    protected BaseFragAty activity;
    protected List<LabelBean> items;

    public MetooTopListAdapter(BaseFragAty activity, List<LabelBean> items)
    {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(List<LabelBean> items)
    {
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(View convertView, int position)
    {
        final LabelBean item = (LabelBean)items.get(position);
        if (convertView == null)
        {
            convertView = View.inflate(activity, 0x7f03005a, null);
        }
        TextView labelView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_user_labels_info);
        TextView labelCountView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_user_labels_list_num);
        LinearLayout labelBackground = (LinearLayout)ViewCache.findViewWithCache(convertView, R.id.item_user_labels_background);
        // Uses UserLabelAdapter's styling, so highlighted words are enlarged and the size is
        // capped at 16.
        UserLabelAdapter.setLabelText(labelView, item);
        labelCountView.setText(String.valueOf(item.label_count));
        labelBackground.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v)
            {
                Intent i = new Intent(activity, LabelCategoryActivity.class);
                // The whole item goes to LabelCategoryActivity, not a trimmed copy.
                i.putExtra("labelBean", item);
                activity.startActivityForResult(i, 115);
            }

        });
        labelBackground.setOnLongClickListener(new android.view.View.OnLongClickListener() {

            public boolean onLongClick(View v)
            {
                // Only collected labels open the remove dialog on long press. Otherwise false lets
                // the ordinary click take the press.
                if (item.is_collect != 0)
                {
                    Intent i = new Intent(activity, LabelGroupRemoveDialog.class);
                    i.putExtra("bean", item);
                    activity.startActivityForResult(i, 112);
                    ((Vibrator)activity.getSystemService("vibrator")).vibrate(30L);
                    return true;
                } else
                {
                    return false;
                }
            }

        });
        return convertView;
    }
}
