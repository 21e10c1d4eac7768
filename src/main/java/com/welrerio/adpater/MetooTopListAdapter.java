/*
 * Lists LabelBean rows for a NoScrollListAdapter, whose getView takes the convert view first and
 * no parent. Each row shows the label text, sized and highlighted by
 * UserLabelAdapter.setLabelText, together with its label_count. Tap and long-press listeners,
 * built from this adapter and the item, go on the row background.
 */
package com.welrerio.adpater;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.custom.NoScrollListView.NoScrollListAdapter;
import com.welrerio.utils.ViewCache;

import java.util.List;

public class MetooTopListAdapter extends NoScrollListAdapter
{
    protected BaseFragAty activity;
    protected List<LabelBean> items;

    public MetooTopListAdapter(BaseFragAty activity, List<LabelBean> items)
    {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Swaps the list reference only; nothing here redraws the rows.
     */
    public void setItems(List<LabelBean> items)
    {
        this.items = items;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(View convertView, int position)
    {
        final LabelBean item = (LabelBean)items.get(position);
        if (convertView == null)
        {
            convertView = View.inflate(activity, R.layout.item_metoo_top, null);
        }
        TextView labelView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_user_labels_info);
        TextView labelCountView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_user_labels_list_num);
        LinearLayout labelBackground = (LinearLayout)ViewCache.findViewWithCache(convertView, R.id.item_user_labels_background);
        UserLabelAdapter.setLabelText(labelView, item);
        // label_count is shown as is, including zero.
        labelCountView.setText(String.valueOf(item.label_count));
        labelBackground.setOnClickListener(new MetooTopItemClickListener(this, item));
        labelBackground.setOnLongClickListener(new MetooTopItemLongClickListener(this, item));
        return convertView;
    }
}
