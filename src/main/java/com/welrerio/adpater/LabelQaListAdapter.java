/*
 * Binds LabelQaListBean rows into item_label_qa views, inflating only when convertView is null and
 * looking up children through ViewCache. The title comes from text. The picture is loaded by
 * Picasso from baseUrl joined with the item's pic. Taps on the content layout go to a
 * LabelQaItemClickListener built from this adapter and the item.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.LabelQaListBean;
import com.welrerio.utils.ViewCache;

import java.util.List;

/**
 * Question list. Each row shows a picture, a title and an unanswered marker, and opens the
 * question's intro while unanswered, else its result.
 */
public class LabelQaListAdapter extends BaseLabelAdapter
{
    /**
     * Prefix joined to each item's pic path by plain string concatenation.
     */
    String baseUrl;

    public LabelQaListAdapter(BaseFragAty activity, List<? extends Object> items, String url)
    {
        super(activity, items);
        baseUrl = url;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        final LabelQaListBean item = (LabelQaListBean)items.get(position);
        if (convertView == null)
            convertView = View.inflate(activity, R.layout.item_label_qa, null);
        ImageView imgView = (ImageView)ViewCache.findViewWithCache(convertView, R.id.item_label_qa_img);
        ImageView uAnswerView = (ImageView)ViewCache.findViewWithCache(convertView, R.id.item_label_qa_uanswer_icon);
        TextView titleView = (TextView)ViewCache.findViewWithCache(convertView, R.id.item_label_qa_title);
        View contentLayout = ViewCache.findViewWithCache(convertView, R.id.item_label_qa_content_layout);
        titleView.setText(item.text);
        // is_answer 0 shows the unanswered marker; any other value hides it.
        if (item.is_answer == 0)
            uAnswerView.setVisibility(View.VISIBLE);
        else
            uAnswerView.setVisibility(View.GONE);
        // Picasso replaces any earlier request for the same ImageView, so a recycled row does not
        // later receive the previous row's picture.
        Picasso.with(activity).load(baseUrl + item.pic).into(imgView);
        contentLayout.setOnClickListener(new LabelQaItemClickListener(this, item));
        return convertView;
    }

}
