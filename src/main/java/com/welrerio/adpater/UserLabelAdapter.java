/*
 * Shows a user's labels from user.labels in three layouts. Type -2 is the add-label entry. The
 * viewer's own name label (type 2) gets a set-name prompt when the "uname_is_no_pass" pref is "1".
 * Every other label gets the normal label row. refreshLabels runs in the constructor and before
 * every notifyDataSetChanged: it reads unameNoPass and may append the add entry, changing the
 * user's list in place. createItemView, getItemViewType and getView repeat the same three-way test
 * and must agree. Static setLabelText sizes label text and enlarges highlight words for other
 * adapters too. deleteLabel either clears local prefs or calls the API, and posts to EventBus.
 */
package com.welrerio.adpater;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.activitys.MainActivity;
import com.welrerio.base.BaseApplication;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.bean.User;
import com.welrerio.custom.LabelTextView;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;
import com.welrerio.utils.ViewCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

public class UserLabelAdapter extends BaseAdapter
{
    /**
     * Shared by all instances and callers; it is loaded from the keys_str string array the first
     * time setLabelText runs, then reused.
     */
    public static String[] highlightWords;
    BaseFragAty activity;
    User user;
    /**
     * Set only by refreshLabels on the viewer's own profile in MainActivity; otherwise it stays
     * null and the set-name layout is never chosen.
     */
    private String unameNoPass;

    public UserLabelAdapter(BaseFragAty activity, User user)
    {
        this.activity = activity;
        this.user = user;
        refreshLabels();
    }

    /**
     * Type -2 gets the add layout, the viewer's own name label with unameNoPass "1" gets the
     * set-name layout, and anything else gets the normal label layout; position is not used.
     */
    private View createItemView(LabelBean labelBean, int position)
    {
        View convertView;
        if (labelBean.lable_type == -2)
            convertView = View.inflate(activity, R.layout.item_label_add, null);
        else
        if (labelBean.lable_type == 2 && UserPrefs.getUserId().equals(user.userid) && "1".equals(unameNoPass))
            convertView = View.inflate(activity, R.layout.item_user_label_set_name, null);
        else
            convertView = View.inflate(activity, R.layout.item_user_label, null);
        return convertView;
    }

    public static void setLabelText(TextView labelView, LabelBean labelBean)
    {
        if (labelBean != null && labelBean.label != null)
        {
            String label = WelrerioApplication.getLabelStr(labelBean);
            if (highlightWords == null)
                highlightWords = BaseApplication.applicationContext.getResources().getStringArray(R.array.keys_str);
            SpannableString spannable = new SpannableString(label);
            int wordNum = 0;
            // enlarge highlighted words and count their characters
            for (int i = 0; i < highlightWords.length; i++)
            {
                // Only the first occurrence of each word gets a 22 dip span. wordNum adds each
                // matched word's full length, so overlapping or nested words are counted more than
                // once.
                int pos = label.indexOf(highlightWords[i]);
                if (pos >= 0)
                {
                	wordNum = wordNum + highlightWords[i].length();
                	int end = highlightWords[i].length()+pos;
                	spannable.setSpan(new AbsoluteSizeSpan(22, true), pos, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Labels under 14 characters keep 16 dip.
            int textsize = 16;
            // long labels shrink to fit the screen width
            if (label.length() >= 14)
            {
            	// With 8 or more highlighted characters the spans are dropped, and the plain label
            	// is set at (width in dp minus 68) / 17, capped at 16. A 360 dp screen gives 292 /
            	// 17 = 17, capped to 16; a 320 dp screen gives 252 / 17 = 14.
            	if (wordNum >= 8)
            	{
            		textsize = (int)((WelrerioApplication.getScreenWidth() / WelrerioApplication.getScreenDensity() - 68F) / 17);
            	    textsize = Math.min(textsize, 16);
            		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                    labelView.setText(label);
                    return;
            	}
            	// Reserves 22 dp per highlighted character and spreads the rest over the remaining
            	// 17 - wordNum slots. wordNum is below 8 here, so the divisor is at least 10. On
            	// 360 dp with wordNum 4 this gives (292 - 88) / 13 = 15. There is no lower bound.
            	textsize = (int)((WelrerioApplication.getScreenWidth() / WelrerioApplication.getScreenDensity() - 68F - wordNum*22) / (17-wordNum));
            }
            textsize = Math.min(textsize, 16);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
            labelView.setText(spannable);
        }
    }

    /**
     * A type-102 label whose text equals the current year (Calendar field 1 is YEAR) gets the
     * green rounded background whatever isMeTooLabel is. Other labels get the yellow one when
     * isMeTooLabel is true, otherwise the item selector. labelView is not used.
     */
    final void setLabelBackground(final boolean isMeTooLabel, final LabelBean item, TextView labelView, View labelViewBg)
    {
        if (item.lable_type == 102 && String.valueOf(Calendar.getInstance().get(1)).equals(item.label))
        {
            if (isMeTooLabel)
                labelViewBg.setBackgroundResource(R.drawable.corner_round_green_n);
            else
                labelViewBg.setBackgroundResource(R.drawable.corner_round_green_n);
        } else
        if (isMeTooLabel)
            labelViewBg.setBackgroundResource(R.drawable.corner_round_yellow_y);
        else
            labelViewBg.setBackgroundResource(R.drawable.bg_user_label_item_selector);
    }

    /**
     * Changes user.labels in place. A null list is replaced with an empty one so that getCount and
     * getView can index it.
     */
    public void refreshLabels()
    {
        if (user != null)
        {
            if (user.labels == null)
                user.labels = new ArrayList<>();
            // on the own profile an "add label" entry is appended
            if (activity instanceof MainActivity)
            {
                if (UserPrefs.getUserId().equals(user.userid))
                {
                    unameNoPass = PrefsUtils.getPref("shared_login_file", "uname_is_no_pass");
                    if (user.labels.size() >= 2)
                    {
                        LabelBean item = (LabelBean)user.labels.get(user.labels.size() - 1);
                        // Appends the add entry only when all of these hold: the list has at least
                        // two labels, its last entry is not already an add entry, the new-user QA
                        // pref is empty, and both the username and department prefs are set.
                        // Because of the last-entry check, repeated calls add at most one entry.
                        // Three labels ending in type 5, with those prefs set, become four with
                        // type -2 last, and the next refresh adds nothing.
                        if (item.lable_type != -2 && StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "label_qa_new_user_ok")) && !StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username")) && !StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department")))
                        {
                            LabelBean addLabel = new LabelBean();
                            addLabel.lable_type = -2;
                            user.labels.add(addLabel);
                        }
                    }
                }
            }
        }
    }

    /**
     * Name (2) and department (3) labels are cleared from local prefs and announced at once, with
     * no request. Other types are deleted through the API and announced only on status 0. In both
     * cases the same bean, with opera_type 1, is posted on the EventBus.
     */
    public void deleteLabel(LabelBean item)
    {
        final LabelStorySubmitBean submitBean = new LabelStorySubmitBean(item);
        submitBean.opera_type = 1;
        if (item.lable_type == 2)
        {
            PrefsUtils.putPrefs("shared_login_file", "shared_key_username", null);
            ToastUtils.showToast("\u5220\u9664\u6210\u529f");
            EventBus.getDefault().post(submitBean);
        } else
        if (item.lable_type == 3)
        {
            PrefsUtils.putPrefs("shared_login_file", "shared_key_department", null);
            ToastUtils.showToast("\u5220\u9664\u6210\u529f");
            EventBus.getDefault().post(submitBean);
        } else
        {
            ApiRequestUtils.deleteLabel(submitBean, new DeleteLabelResponseHandler(this, submitBean));
        }
    }

    public int getCount()
    {
        return user != null && user.labels != null ? user.labels.size() : 0;
    }

    /**
     * Returns the boxed position, not the bean, so item data must be read from user.labels.
     */
    public Object getItem(int position)
    {
        return Integer.valueOf(position);
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    /**
     * Returns 0 for the add entry, 1 for the own name label with unameNoPass "1", and 2 for
     * everything else. It must match createItemView so that a recycled view always has the layout
     * its row needs.
     */
    public int getItemViewType(int position)
    {
        LabelBean item = (LabelBean)user.labels.get(position);
        if (item.lable_type == -2)
            return 0;
        return item.lable_type != 2 || !UserPrefs.getUserId().equals(user.userid) || !"1".equals(unameNoPass) ? 2 : 1;
    }

    public int getViewTypeCount()
    {
        return 3;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final LabelBean item = (LabelBean)user.labels.get(position);
        if (convertView == null)
            convertView = createItemView(item, position);
        // The add entry wires its button to LabelQAClickListener and the set-name row wires its
        // button to UserInfoFixClickListener; neither shows label text.
        if (item.lable_type == -2)
        {
            convertView.findViewById(R.id.item_user_label_add_btn).setOnClickListener(new LabelQAClickListener(this));
        } else
        if (item.lable_type == 2 && UserPrefs.getUserId().equals(user.userid) && "1".equals(unameNoPass))
        {
            convertView.findViewById(R.id.item_user_set_username_btn).setOnClickListener(new UserInfoFixClickListener(this));
        } else
        {
            LabelTextView labelView = (LabelTextView)ViewCache.findViewWithCache(convertView, R.id.item_user_labels_info);
            TextView labelCountView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_user_labels_list_num);
            LinearLayout labelBackground = (LinearLayout)ViewCache.findViewWithCache(convertView, R.id.item_user_labels_background);
            labelView.setImageIcon(item.label_pic);
            setLabelText(labelView, item);

            setLabelBackground(false, item, labelView, labelBackground);
            // A count of 1 or less hides the number; 3 shows "3".
            if (item.label_count <= 1)
                labelCountView.setVisibility(View.GONE);
            else
            if (item.label_count > 1)
            {
                labelCountView.setVisibility(View.VISIBLE);
                labelCountView.setText(String.valueOf(item.label_count));
            }
            labelBackground.setOnClickListener(new LabelDetailClickListener(this, item));
            labelBackground.setOnLongClickListener(new LabelLongClickListener(this, item));
        }
        return convertView;
    }

    /**
     * Refreshing before the base notify makes the add entry and unameNoPass current by the time
     * the list re-reads getCount and getView.
     */
    public void notifyDataSetChanged()
    {
        refreshLabels();
        super.notifyDataSetChanged();
    }

}
