/*
 * Holds one serializable dictionary record of id, school and code/name strings, plus a selected
 * flag that starts false.
 */
package com.zm.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ShenjJingBingBean  implements Serializable {
	public String id;
	public String school_id;
	public String dic_code;
	public String dic_name;
    public boolean selected = false;
	private static final long serialVersionUID = 1L;
}
