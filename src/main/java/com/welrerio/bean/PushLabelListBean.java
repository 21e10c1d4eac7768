/*
 * Serializable holder of a text, edit tips and a list of LabelBean entries.
 */
package com.welrerio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PushLabelListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String text;
	public String edit_tips;
	public ArrayList<LabelBean> push_label;
}
