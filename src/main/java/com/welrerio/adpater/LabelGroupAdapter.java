/*
 * Binds LabelBean rows in two layouts: lable_type -4 gets a tip layout and every other value the
 * regular group layout. getItemViewType and getViewTypeCount report this split, so the list hands
 * back recycled views only to rows of the same layout. Each bind fills the label icon and text, a
 * description line, the time, optional chat content and a reply counter. It then attaches five
 * fresh listeners (me-too, label detail, person, comment and long-press copy), each built from
 * this adapter and the item. setLabelText is static and needs no adapter instance.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;
import com.welrerio.custom.LabelTextView;
import com.welrerio.utils.DateUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ViewCache;

import java.util.List;

public class LabelGroupAdapter extends BaseLabelAdapter
{

    public LabelGroupAdapter(BaseFragAty activity, List<? extends Object> items)
    {
        super(activity, items);
    }

    /**
     * Chooses the layout from lable_type alone, and must agree with getItemViewType so that
     * recycled views stay with rows of the same kind; position is not used.
     */
    private View createItemView(LabelBean labelBean, int position)
    {
        View convertView;
        if (labelBean.lable_type == -4)
        {
            convertView = View.inflate(activity, R.layout.item_label_group_tip, null);
        } else
        {
            convertView = View.inflate(activity, R.layout.item_label_group, null);
        }
        return convertView;
    }

    /**
     * Sizes the label text by its length and applies it in dip units (unit 1). Lengths 2 to 6 keep
     * 24 and 7 to 11 use 20. Lengths 12 to 17 divide the screen width in dp, less 96, by 17. Any
     * other length divides that width by the length itself. Both computed sizes are clamped to
     * 10..24. A null bean or null label leaves the view untouched.
     */
    public static void setLabelText(TextView labelView, LabelBean labelBean)
    {
        if (labelBean != null && labelBean.label != null)
        {
            String label = WelrerioApplication.getLabelStr(labelBean);
            int textsize = 24;
            if (label.length() < 2 || label.length() > 6)
                if (label.length() >= 7 && label.length() <= 11)
                {
                    textsize = 20;
                } else
                if (label.length() >= 12 && label.length() <= 17)
                {
                    // On a 360 dp wide screen this gives 264 / 17 = 15 for a 15-character label,
                    // 264 / 20 = 13 for a 20-character one, and 264 for a 1-character one, which
                    // is clamped to 24.
                    textsize = (int)((WelrerioApplication.getScreenWidth() / WelrerioApplication.getScreenDensity() - 96F) / 17F);
                    textsize = Math.min(Math.max(textsize, 10), 24);
                } else
                {
                    textsize = (int)((WelrerioApplication.getScreenWidth() / WelrerioApplication.getScreenDensity() - 96F) / (float)label.length());
                    textsize = Math.min(Math.max(textsize, 10), 24);
                }
            labelView.setTextSize(1, textsize);
            labelView.setText(label);
        }
    }

    /**
     * Builds the name, then the department, each followed by a space. A name label (type 2) with
     * an empty user_name shows its label text in place of the name. A department label (type 3)
     * with an empty department shows its label text in place of the department.
     */
    public void bindDescription(TextView view, LabelBean data)
    {
        StringBuffer sb = new StringBuffer();
        if (StringUtils.isEmpty(data.user_name) && data.lable_type == 2)
        {
            sb.append(data.label);
            sb.append(" ");
        } else
        {
            sb.append(data.user_name);
            sb.append(" ");
        }
        if (StringUtils.isEmpty(data.department) && data.lable_type == 3)
        {
            sb.append(data.label);
            sb.append(" ");
        } else
        {
            sb.append(data.department);
            sb.append(" ");
        }
        view.setText(sb.toString());
    }

    /**
     * Returns 0 for regular rows and 1 for tip rows (-4), giving two types to match
     * getViewTypeCount.
     */
    public int getItemViewType(int position)
    {
        LabelBean item = (LabelBean)items.get(position);
        return item.lable_type != -4 ? 0 : 1;
    }

    public int getViewTypeCount()
    {
        return 2;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final LabelBean item = (LabelBean)items.get(position);
        if (convertView == null)
            convertView = createItemView(item, position);
        LabelTextView labelView = (LabelTextView)ViewCache.findViewWithCache(convertView, R.id.item_label_group_label);
        TextView timeView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_label_group_time);
        TextView descView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_label_group_desc);
        TextView meTooView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_label_group_me_too);
        TextView chatNumView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_label_group_chat_num);
        TextView chatContentView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_label_group_chat_content);
        LinearLayout meTooBackground = (LinearLayout)ViewCache.findViewWithCache(convertView, R.id.item_label_group_me_too_background);
        labelView.setImageIcon(item.label_pic);
        setLabelText(labelView, item);
        bindDescription(descView, item);
        timeView.setText(DateUtils.formatDateTime(item.create_time));
        // The message is set only when the inflated layout contains the chat content view.
        if (chatContentView != null)
            ChatMsgAdapter.setLinkText(activity, chatContentView, item.recomd_message);
        // Zero clears the counter, 100 or more shows a fixed short string instead of the number,
        // and anything else shows the count itself, so 42 shows "42".
        if (item.comment_count == 0)
            chatNumView.setText(null);
        else
        if (item.comment_count >= 100)
            chatNumView.setText("\267\267\267");
        else
            chatNumView.setText(String.valueOf(item.comment_count));
        // These listeners replace whatever the recycled view carried for its previous row.
        meTooView.setOnClickListener(new LabelGroupMetooClickListener(this, item));
        labelView.setOnClickListener(new LabelGroupDetailClickListener(this, item));
        descView.setOnClickListener(new LabelGroupPersonClickListener(this, item));
        meTooBackground.setOnClickListener(new LabelGroupCommentClickListener(this, item, position));
        labelView.setOnLongClickListener(new LabelGroupCopyLongClickListener(this, item));
        return convertView;
    }

}
