/*
 * Serializable question holding its Answer options in a list that starts empty rather than null on
 * an object built with new.
 */
package com.welrerio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学校验证题
 */
public class SchoolQAInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String question;
	public ArrayList<Answer> asList = new ArrayList<Answer>();

	public static class Answer implements Serializable {
		private static final long serialVersionUID = 1L;

		public String title;
		/** 1 正确答案 */
		public int isTrue;
	}
}
