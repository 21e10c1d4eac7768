/*
 * Holds a current user, a list of users, a share URL and a picture server address.
 */
package com.welrerio.bean;

import java.util.ArrayList;

public class UserListBean {
	public User cur_user;
	public ArrayList<User> users;
	public String share_url;
	public String pic_server;
}
