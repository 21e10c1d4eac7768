/*
 * Status holder: a numeric code and an etag string.
 */
package com.welrerio.bean;

public class StatusBean {
	/** 9001 数据未变化 */
	public int code;
	public String etag;
}
