/*
 * Serializable holder of a count and a list of LabelBean items.
 */
package com.welrerio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LabelDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int count;
	public ArrayList<LabelBean> labels;
}
