/*
 * Serializable gender option whose toString returns its text, so anything that prints the object
 * shows that text.
 */
package com.welrerio.bean;

import java.io.Serializable;

public class GenderBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String type;
	public String text;
	public String icon;
	public boolean isSelected;

	@Override
	public String toString() {
		return text;
	}
}
