/*
 * Carries a profile change and applies it to a User. Each field that is set overwrites the user's
 * field and, through getLabelBySpecialType, the matching special label: name 2, department 3,
 * gender 101, grade 102. Empty strings, a null gender and a grade of 0 or less leave that part
 * unchanged. LabelStorySubmitBean uses the same static method for its own special-type labels.
 */
package com.welrerio.bean;

import com.welrerio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料修改后通过EventBus通知各页面
 */
public class UserEventBean {
	public String head;
	public String user_name;
	public String department;
	public GenderBean gender;
	public int grade;

	/** 把修改同步到本地的用户 */
	public void doLocalSaveLabel(User user) {
		// Created first because getLabelBySpecialType returns early on a null list and would
		// otherwise add nothing.
		if (user.labels == null) {
			user.labels = new ArrayList<LabelBean>();
		}
		if (!StringUtils.isEmpty(head)) {
			user.head = head;
		}
		if (!StringUtils.isEmpty(user_name)) {
			user.user_name = user_name;
			getLabelBySpecialType(user.labels, user_name, null, 2);
		}
		if (!StringUtils.isEmpty(department)) {
			user.department = department;
			getLabelBySpecialType(user.labels, department, null, 3);
		}
		if (gender != null) {
			// type is already a String; a null type is stored as the text "null".
			user.gender = String.valueOf(gender.type);
			user.gender_text = gender.text;
			user.gender_icon = gender.icon;
			getLabelBySpecialType(user.labels, gender.text, gender.icon, 101);
		}
		if (grade > 0) {
			user.grade = grade;
			getLabelBySpecialType(user.labels, String.valueOf(grade), null, 102);
		}
	}

	/** 设置某类特殊小黄条(姓名、院系、性别、年级)的文字，没有时加到最前面 */
	public static void getLabelBySpecialType(List<LabelBean> labels, String label, String icon, int type) {
		if (labels == null || StringUtils.isEmpty(label)) {
			return;
		}
		// Only the first label of the given type changes; a null icon keeps that label's old
		// picture.
		for (LabelBean labelBean : labels) {
			if (labelBean.lable_type == type) {
				labelBean.label = label;
				if (icon != null) {
					labelBean.label_pic = icon;
				}
				return;
			}
		}
		LabelBean labelBean = new LabelBean(label);
		labelBean.lable_type = type;
		labelBean.label_pic = icon;
		// A missing special label is added at index 0, e.g. grade 3 with no grade label adds "3"
		// at the front with a null picture.
		labels.add(0, labelBean);
	}
}
