/*
 * Serializable question group: id, text, picture, introduction, answered flag, type and its list
 * of LabelQaDetailBean questions.
 */
package com.welrerio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LabelQaListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String text;
	public String pic;
	public String introduce;
	public int is_answer;
	public int type;
	public ArrayList<LabelQaDetailBean> labels;
}
