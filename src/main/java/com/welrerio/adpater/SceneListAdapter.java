/*
 * Lays out scene titles from LabelUserGroupListBean items two per row in item_scene_list views,
 * left then right. Row p shows items 2p and 2p+1. Each is coloured by its overall index modulo 4
 * and wired to a left or right click listener built from this adapter and its item. With an odd
 * count, the right half of the last row becomes a gray placeholder with no listener.
 */
package com.welrerio.adpater;

import android.view.View;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.LabelUserGroupListBean;
import com.welrerio.custom.NoScrollListView.NoScrollListAdapter;
import com.welrerio.utils.ViewCache;

import java.util.List;

public class SceneListAdapter extends NoScrollListAdapter
{
    protected BaseFragAty activity;
    protected List<? extends Object> items;

    public SceneListAdapter(BaseFragAty activity, List<? extends Object> items)
    {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Indexes 0 to 3 map to the red, green, blue and brown selectors, and any other value leaves
     * the current background. Callers pass an index mod 4, so only 0 to 3 arrive.
     */
    private void setRankBackground(TextView tv, int position)
    {
        switch (position)
        {
        case 0:
            tv.setBackgroundResource(R.drawable.bg_labe_red_selector);
            break;

        case 1:
            tv.setBackgroundResource(R.drawable.bg_labe_green_selector);
            break;

        case 2:
            tv.setBackgroundResource(R.drawable.bg_labe_blue_selector);
            break;

        case 3:
            tv.setBackgroundResource(R.drawable.bg_labe_brown_selector);
            break;
        }
    }

    public void setItems(List<? extends Object> items)
    {
        this.items = items;
    }

    // two scenes per row
    @Override
    public int getCount()
    {
        // Rounds up, so 5 items give 3 rows, the third with only a left half.
        return items == null ? 0 : (items.size() + 1) / 2;
    }

    @Override
    public View getView(View convertView, int position)
    {
        final LabelUserGroupListBean item = (LabelUserGroupListBean)items.get(position * 2);
        if (convertView == null)
        {
            convertView = View.inflate(activity, R.layout.item_scene_list, null);
        }
        TextView leftTv = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_scene_list_left);
        TextView rightTv = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_scene_list_right);
        leftTv.setText(item.type_title);
        // The colour follows the item's overall index, so colours continue across rows: item 5,
        // the right half of row 2, gets index 1 and the green selector.
        setRankBackground(leftTv, (position * 2) % 4);
        leftTv.setOnClickListener(new SceneLeftClickListener(this, item));
        if (position * 2 + 1 < items.size())
        {
            setRankBackground(rightTv, (position * 2 + 1) % 4);
            final LabelUserGroupListBean itemRight = (LabelUserGroupListBean)items.get(position * 2 + 1);
            rightTv.setText(itemRight.type_title);
            rightTv.setOnClickListener(new SceneRightClickListener(this, itemRight));
        } else
        {
            // The listener has to be cleared here because a recycled view may still carry the
            // previous row's right-hand item.
            rightTv.setBackgroundResource(R.color.scene_bg_gray);
            rightTv.setOnClickListener(null);
            rightTv.setText("\u656C\u8BF7\u671F\u5F85");
        }
        return convertView;
    }

}
