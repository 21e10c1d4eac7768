/*
 * Holds the label text view and the me-too button that RecomdLabelAdapter2 finds once per inflated
 * row.
 */
package com.welrerio.adpater;

import android.widget.ImageView;
import android.widget.TextView;

public class RecomdLabelViewHolder {
	final RecomdLabelAdapter2 adapter;
	TextView tv_label;
	ImageView btn_metoo; // 瞄
	
	public RecomdLabelViewHolder(RecomdLabelAdapter2 adapter){
		this.adapter = adapter;
	}
}
