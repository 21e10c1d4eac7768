/*
 * Shows a fixed four-row profile form built from user.labels. Rows 0 to 3 each look among the
 * first six labels for the first one of type 2, 3, 101 and 102 respectively. A match is shown in
 * the normal text colour with the label item background. With no match, or with empty text on the
 * view, the row shows a fixed prompt in white on the empty background. Only the type-101 row sets
 * an icon, and every row gets a UserInfoSetClickListener with its position.
 */
package com.welrerio.adpater;

import android.view.View;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.User;
import com.welrerio.custom.LabelTextView;
import com.welrerio.custom.NoScrollListView.NoScrollListAdapter;

public class UserInfoSetAdapter extends NoScrollListAdapter
{
    BaseFragAty activity;
    /**
     * Its labels list is read on every bind and must be non-null, since size() is called on it
     * directly.
     */
    private User user;

    public UserInfoSetAdapter(BaseFragAty activity, User user)
    {
        this.activity = activity;
        this.user = user;
    }

    // rows: name, department, sex, grade
    @Override
    public int getCount()
    {
        return 4;
    }

    @Override
    public View getView(View convertView, final int position)
    {
        if (convertView == null)
            convertView = View.inflate(activity, R.layout.item_user_info_set, null);
        // Plain findViewById is used here, not ViewCache.
        LabelTextView textView = (LabelTextView)convertView.findViewById(R.id.item_user_labels_info);
        View itemClickView = convertView.findViewById(R.id.item_user_labels_background);
        // Stays true until a label of this row's type is found; together with the text-length
        // check it decides whether the prompt is shown.
        boolean none = true;
        switch (position)
        {
        case 0:
            // Only indexes 0 to 5 are scanned, so a type-2 label at index 7 is ignored and the
            // prompt shows; break stops at the first match.
            for (int i = 0; i < 6 && i < user.labels.size(); i++)
            {
                if (user.labels.get(i).lable_type != 2)
                    continue;
                UserLabelAdapter.setLabelText(textView, user.labels.get(i));
                none = false;
                textView.setTextColor(activity.getResources().getColor(R.color.normal_text_color));
                itemClickView.setBackgroundResource(R.drawable.bg_user_label_item_selector);
                break;
            }

            // The empty-text check also catches a match whose text came out empty.
            if (none || textView.getText().length() == 0)
            {
                textView.setText("\u70B9\u51FB\u4FEE\u6539\u59D3\u540D");
                textView.setTextColor(activity.getResources().getColor(R.color.white));
                itemClickView.setBackgroundResource(R.drawable.bg_user_info_empty);
            }
            break;

        case 1:
            for (int i = 0; i < 6 && i < user.labels.size(); i++)
            {
                if (user.labels.get(i).lable_type != 3)
                    continue;
                UserLabelAdapter.setLabelText(textView, user.labels.get(i));
                none = false;
                textView.setTextColor(activity.getResources().getColor(R.color.normal_text_color));
                itemClickView.setBackgroundResource(R.drawable.bg_user_label_item_selector);
                break;
            }

            if (none || textView.getText().length() == 0)
            {
                textView.setText("\u70B9\u51FB\u4FEE\u6539\u9662\u7CFB");
                textView.setTextColor(activity.getResources().getColor(R.color.white));
                itemClickView.setBackgroundResource(R.drawable.bg_user_info_empty);
            }
            break;

        case 2:
            for (int i = 0; i < 6 && i < user.labels.size(); i++)
            {
                if (user.labels.get(i).lable_type != 101)
                    continue;
                // The type-101 row alone shows the label's icon, set before the text.
                textView.setImageIcon(user.labels.get(i).label_pic);
                UserLabelAdapter.setLabelText(textView, user.labels.get(i));
                none = false;
                textView.setTextColor(activity.getResources().getColor(R.color.normal_text_color));
                itemClickView.setBackgroundResource(R.drawable.bg_user_label_item_selector);
                break;
            }

            if (none || textView.getText().length() == 0)
            {
                // Clears the icon so that the prompt shows without one.
                textView.setImageIcon(null);
                textView.setText("\u70B9\u51FB\u4FEE\u6539\u6027\u522B");
                textView.setTextColor(activity.getResources().getColor(R.color.white));
                itemClickView.setBackgroundResource(R.drawable.bg_user_info_empty);
            }
            break;

        case 3:
            for (int i = 0; i < 6 && i < user.labels.size(); i++)
            {
                if (user.labels.get(i).lable_type != 102)
                    continue;
                UserLabelAdapter.setLabelText(textView, user.labels.get(i));
                none = false;
                textView.setTextColor(activity.getResources().getColor(R.color.normal_text_color));
                itemClickView.setBackgroundResource(R.drawable.bg_user_label_item_selector);
                break;
            }

            if (none || textView.getText().length() == 0)
            {
                textView.setText("\u70B9\u51FB\u4FEE\u6539\u5E74\u7EA7");
                textView.setTextColor(activity.getResources().getColor(R.color.white));
                itemClickView.setBackgroundResource(R.drawable.bg_user_info_empty);
            }
            break;
        }
        // The listener receives only the row index, which identifies the field.
        convertView.setOnClickListener(new UserInfoSetClickListener(this, position));
        return convertView;
    }
}
