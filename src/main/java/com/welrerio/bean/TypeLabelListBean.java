/*
 * Type text with its label strings and a question bank id.
 */
package com.welrerio.bean;

public class TypeLabelListBean {
	public String type_text;
	public String[] type_labels;
	public String question_bank_id;
}
