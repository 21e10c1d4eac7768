/*
 * Serializable holder for one card entry; ComPanBean fills each public field from the same-named
 * key of a card_info array element, with an empty-string fallback.
 */
package com.zm.bean;

import java.io.Serializable;

public class CardInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public  String id;//:"ae107e38-7f2d-4249-aa84-3bf750a3912a",
	public  String question;//:"真假？",
	public  String button_txt;//:"点击留下足记",
	public  String school_id;//:"dfe75a17-fa33-475b-927b-0f7ca19b6f40",
	public  String user_name;//:"",
	public  String user_pic;//:"",
	public  String type;//:"3",
	public  String think_desc;//:"",
	
}
