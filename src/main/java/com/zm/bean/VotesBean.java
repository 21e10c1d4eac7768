/*
 * Serializable holder for one vote option's text, id and count.
 */
package com.zm.bean;

import java.io.Serializable;

public class VotesBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String vote;
	public String vote_id;
	public String vote_count;
}
