package com.zm.bean;

import java.io.Serializable;

/**
 * Filled from "department" entries; a read that throws leaves later fields null.
 */
public class DepartBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public  String id;//:"1",
	public  String dp_name;//:"财务管理",
	public  String dp_desc;//:"莫辜负晨曦",
	public  String school_id;//:"dfe75a17-fa33-475b-927b-0f7ca19b6f40"
}
