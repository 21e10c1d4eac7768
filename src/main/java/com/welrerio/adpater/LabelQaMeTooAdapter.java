/*
 * Shows a question's me-too labels as tappable items, each with a count badge, in an adapter for a
 * list that does not scroll. Each item reuses its child views through a HodlerView kept in the
 * view's tag. Tapping an item toggles the label bean's isSelected flag, but refuses to select a
 * label DatabaseManager reports as already owned. notifyDataSetChanged then lets updateItemStyle
 * repaint every item from that flag.
 */
package com.welrerio.adpater;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelQaDetailBean;
import com.welrerio.custom.NoScrollListView.NoScrollListAdapter;
import com.welrerio.db.DatabaseManager;
import com.welrerio.utils.ToastUtils;

//标签问答中metoo标签的列表适配器
public class LabelQaMeTooAdapter extends NoScrollListAdapter {

    Context            context;

    private LabelQaDetailBean qaDetailBean;

    public LabelQaMeTooAdapter(Context context, LabelQaDetailBean qaDetailBean) {
        this.context = context;
        this.qaDetailBean = qaDetailBean;
    }

    /**
     * Holds the three child views so a recycled item skips findViewById.
     */
    class HodlerView {
        TextView text, tv_news;
        View     itemLayout;
    }

    /**
     * Sets both backgrounds and the badge colour from bean.isSelected alone, so every bind fully
     * repaints a recycled view.
     */
    public void updateItemStyle(HodlerView hodler, LabelBean bean) {

        if (bean.isSelected) {

            hodler.itemLayout.setBackgroundResource(R.drawable.ic_crude_state_b);
            hodler.tv_news.setBackgroundResource(R.drawable.ic_news);
            hodler.tv_news.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            hodler.itemLayout.setBackgroundResource(R.drawable.ic_crude_state_a);

            hodler.tv_news.setBackgroundResource(R.drawable.ic_news_huise);
            hodler.tv_news.setTextColor(context.getResources().getColorStateList(R.drawable.ic_label_but));

        }

    }

    @Override
    public int getCount() {
        // No rows when the bean or its metooLabels list is null.
        return qaDetailBean == null || qaDetailBean.metooLabels == null ? 0 : qaDetailBean.metooLabels.size();
    }

    @Override
    public View getView(View mView, int position) {

        final int curPosition = position;
        final HodlerView hodler;
        final LabelBean bean = qaDetailBean.metooLabels.get(curPosition);
        if (mView == null) {
            hodler = new HodlerView();
            mView = View.inflate(context, R.layout.label_qa_metoo_item_2, null);
            hodler.text = (TextView) mView.findViewById(R.id.tv_label_label);
            hodler.tv_news = (TextView) mView.findViewById(R.id.tv_my_news_item);
            hodler.itemLayout = mView.findViewById(R.id.ll_label_item);
            mView.setTag(hodler);
        } else {
            // A recycled view already carries its holder in its tag.
            hodler = (HodlerView) mView.getTag();
        }

        updateItemStyle(hodler, bean);
        hodler.text.setText(bean.label);
        // A count of zero or less hides the badge, while 3 shows "3"; the visible branch resets
        // visibility because a recycled view may have been hidden.
        if (bean.label_count <= 0)
            hodler.tv_news.setVisibility(View.GONE);
        else {
            hodler.tv_news.setVisibility(View.VISIBLE);
            hodler.tv_news.setText(String.valueOf(bean.label_count));
        }

        // A fresh listener is set on each bind so it captures this position's bean.
        hodler.itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // 此处点击所添加的个人标签
                MobclickAgent.onEvent(context,"LabelQaAnswerOptClicked");
                
                if (bean.isSelected) {
                    bean.isSelected = false;
                } else {
                    // Only selecting is checked against owned labels; deselecting always succeeds.
                    if (DatabaseManager.hasLabel(bean.label)) {
                        ToastUtils.showToast(new String() + "你已经拥有这个小黄条了~");
                        return;
                    }
                    bean.isSelected = true;
                }
                // The redraw is what applies the new style, because the flag alone changes nothing
                // on screen.
                notifyDataSetChanged();
            }
        });

        return mView;

    }
}
