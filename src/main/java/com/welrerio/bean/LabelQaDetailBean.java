/*
 * Serializable question entry with its tips, label options, matching LabelBean list and the user's
 * picks.
 */
package com.welrerio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LabelQaDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String question;
	public String edit_tips;
	/** 用户输入的内容 */
	public transient CharSequence edit_text;
	public String label_title;
	public String metoo_title;
	public String[] labels;
	public ArrayList<LabelBean> metooLabels;
	/**
	 * Initialised here, so it is an empty map rather than null on an object built with new.
	 */
	public Map<Integer, Integer> selected = new HashMap<Integer, Integer>();
}
