/*
 * Builds and shows a dialog pinned to the bottom of the screen, offering three buttons from an
 * inflated layout. Each button reports its fixed index to the caller's listener and then dismisses
 * the dialog. The one static method creates the Dialog, wires the buttons, positions the window,
 * attaches the cancel listener if one is given, and sets the content. It shows the dialog before
 * returning it, so the caller gets back a dialog that is already visible.
 */
package com.welrerio.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.welrerio.R;

public class ModifyAvatarDialog {

    /**
     * Receives the index of the tapped button: 0 for btn_photo, 1 for btn_sdcard, 2 for btn_crop.
     */
    public interface OnAlertSelectId {
        void onClick(int which);
    }
    
    public static Dialog showAlert(Context context, String title, String[] items, String cancel, final OnAlertSelectId selectListener, DialogInterface.OnCancelListener onCancelListener) {
        
        final Dialog dialog = new Dialog(context,R.style.AlertDialogStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layoutInflater = (LinearLayout) inflater.inflate(R.layout.modify_avatar, null);
        // Asks for more width than any screen has, so the content stretches to whatever width the
        // dialog window allows.
        layoutInflater.setMinimumWidth(10000);
        
        layoutInflater.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectListener is used without a null check, so callers must pass a listener.
                // Dismissing after the callback does not fire the cancel listener.
                selectListener.onClick(0);
                dialog.dismiss();
            }
        });

        layoutInflater.findViewById(R.id.btn_sdcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onClick(1);
                dialog.dismiss();
            }
        });

        layoutInflater.findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onClick(2);
                dialog.dismiss();
            }
        });
		
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -1000;
        
        // Bottom gravity anchors the window to the lower edge, and onWindowAttributesChanged
        // pushes the edited attributes to the window.
        wl.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(wl);
        // A tap outside counts as a cancel, so onCancelListener runs then, but not after an option
        // tap, which only dismisses.
        dialog.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }

        dialog.setContentView(layoutInflater);
        
        dialog.show();

        return dialog;
    }
}
