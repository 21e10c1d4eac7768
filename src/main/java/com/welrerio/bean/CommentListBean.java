/*
 * One list of comments together with a total count.
 */
package com.welrerio.bean;

import java.util.ArrayList;

public class CommentListBean {
	public ArrayList<CommentBean> comments;
	public int total_count;
}
