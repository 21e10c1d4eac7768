/*
 * Name entry dialog whose callback sends the entered name as a label-creation request with type
 * code 2.
 */
package com.welrerio.adpater;

import android.content.Context;
import android.view.View;

import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.custom.NameEditDialog;
import com.welrerio.utils.ApiRequestUtils;

class NameInputDialog extends NameEditDialog {

    final View view;
    final NameClickListener listener;

    NameInputDialog(NameClickListener nameclicklistener, Context context, int i, View view1) {
        super(context, i);
        listener = nameclicklistener;
        view = view1;
    }


    @Override
    public void onNameGet(View view1, String s) {
        // The bean also goes to the handler, which adds the server's id and count before posting
        // it; view1, the view given to this callback, is disabled while the request runs.
        LabelStorySubmitBean labelstorysubmitbean = new LabelStorySubmitBean(2, s);
        ApiRequestUtils.createLabel(labelstorysubmitbean, new NameSubmitHandler(this, s, labelstorysubmitbean, view1));
    }
}
