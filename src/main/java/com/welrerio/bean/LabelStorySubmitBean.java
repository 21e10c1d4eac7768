/*
 * Describes one label submission and replays it on an in-memory list of LabelBean, so that list
 * matches the submission without reloading it. The constructors decide which fields are filled: a
 * label array sets opera_type to -1, and the other constructors leave it at 0, which counts as an
 * add. doLocalSaveLabel reads those fields, the logged-in user's id from UserPrefs and profile
 * values from PrefsUtils, and edits the given list in place.
 */
package com.welrerio.bean;

import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.UserPrefs;

import java.util.List;

/**
 * 小黄条提交(创建、我也是、删除)，提交成功后通过EventBus通知各页面
 */
public class LabelStorySubmitBean {
	public String label;
	public String[] labels;
	/** 1 删除, -1 答题一次贴多个, 其他 添加 */
	public int opera_type;
	public int lable_type;
	public long label_id;
	public int label_count;
	/**
	 * Matched to labels by index in doLocalSaveLabel; an index past its end falls back to
	 * label_id.
	 */
	public long[] label_id_array;
	public long question_bank_id;
	public int is_question_bank_id;
	public long sex_type;
	public int user_grade;

	public LabelStorySubmitBean(String label) {
		this.label = label;
	}

	/**
	 * -1 is treated like an add in doLocalSaveLabel, since only 1 deletes.
	 */
	public LabelStorySubmitBean(String[] labels) {
		this.labels = labels;
		this.opera_type = -1;
	}

	public LabelStorySubmitBean(LabelBean labelBean) {
		this.label = labelBean.label;
		this.lable_type = labelBean.lable_type;
		// label_id stays 0 when id is null or holds any non-digit, e.g. "12a".
		if (labelBean.id != null && labelBean.id.matches("\\d+")) {
			this.label_id = Long.parseLong(labelBean.id);
		}
		this.label_count = labelBean.label_count;
	}

	public LabelStorySubmitBean(int type, String label) {
		this.lable_type = type;
		this.label = label;
	}

	/**
	 * 在本地列表上同步这次提交
	 * 
	 * @param mode 0 某个小黄条的用户列表/校园列表, 1 自己的小黄条列表
	 */
	public void doLocalSaveLabel(int mode, List<LabelBean> list) {
		if (list == null) {
			return;
		}
		// On one's own list, a non-delete of a name, department, gender or grade label rewrites
		// the existing label of that type, or inserts one at the front, instead of adding a
		// duplicate.
		if (mode == 1 && opera_type != 1 && (lable_type == 2 || lable_type == 3 || lable_type == 101 || lable_type == 102)) {
			UserEventBean.getLabelBySpecialType(list, label, null, lable_type);
			return;
		}
		// Wrapping the single label lets both cases share one loop, with n staying aligned with
		// label_id_array.
		String[] names = labels != null ? labels : new String[] { label };
		for (int n = 0; n < names.length; n++) {
			String name = names[n];
			if (StringUtils.isEmpty(name)) {
				continue;
			}
			LabelBean mine = null;
			// Every item with the same text is visited: in mode 0 each one's count moves by one,
			// e.g. 5 becomes 4 on delete and 6 otherwise; mine ends as the last match owned by the
			// current user, or the last match of any owner in mode 1.
			for (LabelBean item : list) {
				if (name.equals(item.label)) {
					if (mode == 0) {
						item.label_count += opera_type == 1 ? -1 : 1;
					}
					if (mode == 1 || (item.cuser_id != null && item.cuser_id.equals(UserPrefs.getUserId()))) {
						mine = item;
					}
				}
			}
			if (opera_type == 1) {
				// With no match, mine is null and remove changes nothing unless the list holds a
				// null entry.
				list.remove(mine);
			} else if (mine == null) {
				LabelBean labelBean = new LabelBean(name);
				labelBean.lable_type = lable_type;
				// With labels {"a","b"} and label_id_array {7}, "a" gets id "7" and "b" gets
				// label_id, e.g. "0" when it was never set.
				labelBean.id = String.valueOf(label_id_array != null && n < label_id_array.length ? label_id_array[n] : label_id);
				labelBean.label_count = label_count;
				labelBean.cuser_id = UserPrefs.getUserId();
				labelBean.user_id = labelBean.cuser_id;
				labelBean.user_name = PrefsUtils.getPref("shared_login_file", "shared_key_username");
				labelBean.user_pic = PrefsUtils.getPref("shared_login_file", "shared_key_user_head");
				labelBean.department = PrefsUtils.getPref("shared_login_file", "shared_key_department");
				labelBean.create_time = String.valueOf(System.currentTimeMillis());
				list.add(0, labelBean);
			}
		}
	}
}
