package com.welrerio.bean;

/**
 * 新用户答题完成
 */
public class LabelQANewUserOKBean {
}
