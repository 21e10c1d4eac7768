/*
 * Lists the answer options of a label question as tappable text rows, optionally followed by a
 * free-text row whose hint is edit_tips. Tapping an option toggles its entry in
 * qaDetailBean.selected, keyed by position, unless DatabaseManager says the label is already
 * owned. Each change calls notifyDataSetChanged, so applyStyle repaints the rows. Text typed in
 * the last row is written back to edit_text. Clicks on that row, or focus moving to it, are
 * reported to an optional OnEditClickListener.
 */
package com.welrerio.adpater;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.bean.LabelQaDetailBean;
import com.welrerio.custom.NoScrollListView.NoScrollListAdapter;
import com.welrerio.db.DatabaseManager;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.ViewCache;

/**
 * Acts as the text watcher, click listener and focus listener of its own edit row.
 */
public class LabelAnswerAdapter extends NoScrollListAdapter implements TextWatcher,OnClickListener,OnFocusChangeListener {

    Context            context;
    LabelQaDetailBean  qaDetailBean;
    private OnEditClickListener editClickListener;

    /**
     * Picks the layout by position: the edit layout only for the last position while editing is
     * on, and the option layout otherwise.
     */
    private View createItemView(int position) {

        if (!isEditEnabled() || position != getCount() - 1) {
            return View.inflate(context, R.layout.lable_qa_answer_item, null);
        } else
            return View.inflate(context, R.layout.lable_qa_answer_edit, null);
    }

    /**
     * Selected positions get white text on the selected background; the others use the state-list
     * text colour and the grey background.
     */
    public void applyStyle(TextView v, int curPosition) {
        if (qaDetailBean.selected.containsKey(curPosition)) {
            v.setTextColor(context.getResources().getColor(R.color.zhumawhite));
            v.setBackgroundResource(R.drawable.ic_sel);// qingse
        } else {

            v.setTextColor(context.getResources().getColorStateList(R.drawable.ic_txt_color));
            v.setBackgroundResource(R.drawable.lable_qa_gree_icon);// huise

        }

    }

    /**
     * Editing is on only when a bean exists and StringUtils.isEmpty reports its edit_tips as
     * non-empty.
     */
    public boolean isEditEnabled() {
        return qaDetailBean != null && !StringUtils.isEmpty((CharSequence) qaDetailBean.edit_tips);
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Every keystroke stores the full current text, so edit_text always holds the latest
        // input.
        this.qaDetailBean.edit_text = s.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public int getCount() {
        // Example: three labels with edit_tips set give 4 rows, positions 0 to 2 as options and 3
        // as the edit row. A null bean gives 0 rows; null labels with editing on give only the
        // edit row.
        int options = qaDetailBean != null && qaDetailBean.labels != null ? qaDetailBean.labels.length : 0;
        return isEditEnabled() ? options + 1 : options;
    }

    @Override
    public View getView(View convertView, final int position) {
        if (convertView == null)
            convertView = createItemView(position);

        // Both layouts must contain tv_answer_item, because the view is found through ViewCache
        // whichever layout was inflated.
        TextView v = (TextView) ViewCache.findViewWithCache(convertView, R.id.tv_answer_item);

        if (!isEditEnabled() || position != getCount() - 1) {
            v.setText(qaDetailBean.labels[position]);
            applyStyle(v, position);
            v.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // 此处点击所添加的个人标签
                    MobclickAgent.onEvent(context,"LabelQaAnswerOptClicked");
                    // Deselecting always succeeds; selecting is refused with a toast when the
                    // label is already owned.
                    if (qaDetailBean.selected.containsKey(position))
                        qaDetailBean.selected.remove(position);
                    else {
                        if (DatabaseManager.hasLabel(qaDetailBean.labels[position])) {
                            ToastUtils.showToast(new String() + "你已经拥有这个小黄条了~");
                            return;
                        }
                        qaDetailBean.selected.put(position, position);
                    }
                    notifyDataSetChanged();
                
                }
            });
        } else {
            // When the edit row is the only row, its top margin is removed; this cast expects
            // LinearLayout parameters.
            if(getCount() == 1)
                ((LinearLayout.LayoutParams)v.getLayoutParams()).topMargin = 0;
            v.setHint(qaDetailBean.edit_tips);
            // The saved edit_text is restored on each bind, so typed text survives a redraw.
            v.setText(qaDetailBean.edit_text);
            ((EditText)v).addTextChangedListener(this);
            v.setOnClickListener(this);
            v.setOnFocusChangeListener(this);
        }
        return convertView;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onClick(View v) {
        // Makes the row focusable and gives it focus before notifying the listener.
        v.setFocusable(true);
        v.requestFocus();
        if (editClickListener != null)
            editClickListener.OnEditClick(v);
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is reported; losing it is ignored.
        if(hasFocus && editClickListener != null)
            editClickListener.OnEditClick(v);
        
    }

    /**
     * Callback for a click on the edit row or focus moving to it; it receives that row's view.
     */
    public interface OnEditClickListener {
        public void OnEditClick(View v);
    }


}
