/*
 * Carries a label's new comment count and copies it into every matching LabelBean in a given list.
 */
package com.welrerio.bean;

import java.util.List;

/**
 * 评论页关闭时通过EventBus通知列表更新评论数
 */
public class CommentEventBean {
	public int position;
	public String label_id;
	public int comment_count;
	public String label;

	public void notifyCmmCount(List<?> labels) {
		if (labels == null) {
			return;
		}
		for (Object item : labels) {
			if (item instanceof LabelBean) {
				LabelBean labelBean = (LabelBean) item;
				// An item matches when label_id equals its id or its label_id. Other item types
				// are skipped, and a null label_id matches nothing.
				if ((label_id != null && (label_id.equals(labelBean.id) || label_id.equals(labelBean.label_id)))) {
					labelBean.comment_count = comment_count;
				}
			}
		}
	}
}
