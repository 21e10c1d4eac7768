/*
 * Fills each row of a label detail list from a LabelBean and wires two taps per row. A null
 * convertView is inflated from item_label_detail_user, and child views are looked up through
 * ViewCache each time the row is bound. Tapping the row opens MainActivity with the poster's
 * user_id, except on the viewer's own rows. Tapping the reply counter hands this adapter, the item
 * and its position to LabelDetailCommentClickListener.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.activitys.MainActivity;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.custom.CircleImageView;
import com.welrerio.fragments.LabelDetailListFrag;
import com.welrerio.utils.DateUtils;
import com.welrerio.utils.UserPrefs;
import com.welrerio.utils.ViewCache;

import java.util.List;

/**
 * Lists label entries with the poster's avatar, name, department, time and reply count. Tapping a
 * reply count opens the comments on the item, with the owning fragment's detail data.
 */
public class LabelDetailAdapter extends BaseLabelAdapter
{
    /**
     * Owning fragment, kept beside the activity and items passed up to BaseLabelAdapter. It is
     * package-private, and the listeners built below receive this adapter.
     */
    LabelDetailListFrag fragment;

    public LabelDetailAdapter(BaseFragAty activity, LabelDetailListFrag fragment, List<? extends Object> items)
    {
        super(activity, items);
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // The list is loosely typed, so each element is cast, and any element that is not a
        // LabelBean fails here with ClassCastException.
        final LabelBean item = (LabelBean)items.get(position);
        if (convertView == null)
        {
            convertView = View.inflate(activity, R.layout.item_label_detail_user, null);
        }
        CircleImageView headerView = (CircleImageView)ViewCache.findViewWithCache(convertView, R.id.item_user_header_img);
        TextView nameView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_user_labels_info);
        TextView departmentView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_user_department);
        TextView replyView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_label_group_chat_num);
        TextView replyTimeView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_label_group_time);
        headerView.setImageUrl(item.user_pic);
        nameView.setText(item.user_name);
        departmentView.setText(item.department);
        replyTimeView.setText(DateUtils.formatDateTime(item.create_time));
        // A zero count shows only the prefix; otherwise the count is appended, so 7 gives the
        // prefix followed by 7.
        if (item.comment_count != 0)
        {
            replyView.setText("回应" + item.comment_count);
        } else
        {
            replyView.setText("回应");
        }
        // Listeners are set on every bind because a recycled view still holds the previous row's
        // listener and item.
        convertView.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v)
            {
                // Rows posted by the logged-in user do nothing when tapped.
                if (item.user_id.equals(UserPrefs.getUserId()))
                {
                    return;
                } else
                {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("user_id", item.user_id);
                    activity.startActivity(intent);
                    return;
                }
            }

        });
        replyView.setOnClickListener(new LabelDetailCommentClickListener(this, item, position));
        return convertView;
    }

}
