/*
 * Holder of a push message string and a list of LabelBean.
 */
package com.welrerio.bean;

import java.util.ArrayList;

public class RecomdLabelListBean {
	public String push_msg;
	public ArrayList<LabelBean> push_label;
}
