/*
 * Holds one report tag as parsed by ReportTagsBean, with every value kept as a string.
 */
package com.zm.bean;

public class ReportTags{
		public String id;
		public String report_type;
		public String tag_name;
		public String tag_ico;
		public String tag_desc;
		public String status;
		public String order_by;
		public String is_force_pic;
}
