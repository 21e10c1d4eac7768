/*
 * Department entry dialog whose callback turns the entered text into a label-creation request.
 */
package com.welrerio.adpater;

import android.content.Context;
import android.view.View;

import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.custom.DepartmentDialog;
import com.welrerio.utils.ApiRequestUtils;

class DepartmentInputDialog extends DepartmentDialog {

    /**
     * The view clicked to open the dialog; the submit handler writes the saved department into it.
     */
    final View view;
    final DepartmentClickListener listener;

    DepartmentInputDialog(DepartmentClickListener departmentclicklistener, Context context, int i, View view1) {
        super(context, i);
        listener = departmentclicklistener;
        view = view1;
    }


    @Override
    public void onDepartmentGet(View view1, String s) {
        // Type code 3 is sent with the text, and the handler receives this same bean so it can add
        // the server's id and count before posting it; view1 is disabled while the request runs.
        LabelStorySubmitBean labelstorysubmitbean = new LabelStorySubmitBean(3, s);
        ApiRequestUtils.createLabel(labelstorysubmitbean, new DepartmentSubmitHandler(this, s, labelstorysubmitbean, view1));
    }
}
