/*
 * Builds a three-tab menu that checks one tab and unchecks the rest. onCreateView finds the
 * buttons by resource name and gives each OffestCompoundButton its dot colours and the numbered
 * tab_icon_no and tab_icon_yes drawables. Clicks on the buttons come back to this fragment. Taps,
 * RadioGroup changes and setCurrentChecked all end in onCheckedChanged, which clears the other
 * tabs and reports index 0 to 2 to the listener set through setOnMenuChangedListener.
 */
package com.welrerio.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.welrerio.R;
import com.welrerio.custom.OffestCompoundButton;

import java.util.Arrays;

public class HomeMenuFrag extends WelrerioFrag implements RadioGroup.OnCheckedChangeListener {
    /**
     * Filled in onCreateView; every method that walks or indexes it must run after the view
     * exists.
     */
    public CompoundButton[] tabBtns;
    public int currentTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 初始化UI
        View mainGroup = inflater.inflate(R.layout.main_group, null);
        tabBtns = new CompoundButton[3];
        Resources res = getResources();

        int dotColorChecked = res.getColor(R.color.color_green);
        int dotColorUnchecked = res.getColor(R.color.font_hint);

        // Dot colours are ordered checked then unchecked, while the icon array below is ordered
        // unchecked then checked.
        int[] dotColors = new int[]{dotColorChecked, dotColorUnchecked};
        int[] fixedColors = new int[]{res.getColor(R.color.transparent), res.getColor(R.color.transparent)};
        for (int i = 0; i < tabBtns.length; i++) {
            // Looking ids up by name ties the loop to the resources: tab i needs
            // main_group_btn(i+1), tab_icon_no(i+1) and tab_icon_yes(i+1).
            tabBtns[i] = (CompoundButton) mainGroup.findViewById(res.getIdentifier("main_group_btn" + (i + 1), "id", getActivity().getPackageName()));
                ((OffestCompoundButton) tabBtns[i]).initPropertyValues(dotColors,fixedColors,
                        new int[]{
                                res.getIdentifier("tab_icon_no" + (i + 1), "drawable", getActivity().getPackageName()),
                                res.getIdentifier("tab_icon_yes" + (i + 1), "drawable", getActivity().getPackageName())});

            tabBtns[i].setOnClickListener(this);
        }

        // 首先选中第一项
        setCurrentChecked(0);
        return mainGroup;
    }

    /**
     * 当前选中项
     */
    public int getCurrentChecked() {
        return currentTab;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The other tabs are cleared before the listener hears of the change. A button whose id
        // matches none of the three still changes the checked state but is not reported.
        setOnlyOneChecked(compoundButton, isChecked);
        if (onMenuChangedListener != null) {
            switch (compoundButton.getId()) {
                case R.id.main_group_btn1:
                    onMenuChangedListener.onMenuChanged(compoundButton, 0);
                    break;

                case R.id.main_group_btn2:
                    onMenuChangedListener.onMenuChanged(compoundButton, 1);
                    break;
                case R.id.main_group_btn3:
                    onMenuChangedListener.onMenuChanged(compoundButton, 2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes the ratio to the button, which must be an OffestCompoundButton or the cast fails.
     */
    public void setAnim(CompoundButton compoundButton ,float ratio){
        ((OffestCompoundButton)compoundButton).setAnim(ratio);
    }

    public void setOnlyOneChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            for (CompoundButton btn : tabBtns) {
                // Buttons are matched by reference, so only the instance passed in stays checked;
                // with isChecked false nothing changes.
                if (btn != compoundButton) {
                    btn.setChecked(false);
                } else {
                    btn.setChecked(true);
                }
            }
        }
    }

    public void setVisible(int visible){
        View view = getView();
        if (view != null){
            if (visible == View.GONE){

            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Treats the RadioGroup's newly checked id as a selection with isChecked true; currentTab
        // is left unchanged on this path.
        onCheckedChanged((CompoundButton) radioGroup.findViewById(checkedId), true);
    }

    @Override
    public void onClick(View view) {
        // indexOf searches the three buttons, giving 0 to 2 for a tab click.
        currentTab = Arrays.asList(tabBtns).indexOf(view);
        onCheckedChanged((CompoundButton) view, true);
    }

    /**
     * The page must be 0, 1 or 2. currentTab is set here and by taps through onClick.
     */
    public void setCurrentChecked(int page) {
        currentTab = page;
        // Indexes tabBtns, so this can only run after onCreateView has built the buttons.
        onCheckedChanged(tabBtns[page], true);
    }

    public interface OnMenuChangedListener {
        public void onMenuChanged(View v, int index);
    }

    private OnMenuChangedListener onMenuChangedListener;

    public void setOnMenuChangedListener(OnMenuChangedListener l){
        onMenuChangedListener = l;
    }
}
