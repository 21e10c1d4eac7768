/*
 * Parses a server reply into this object. The "success" envelope supplies status fields, and its
 * "content" object supplies paging values. An optional "report" object becomes a ReportBean, and a
 * "partakes" array becomes PartakeBean entries. parseJson fills the public fields in place and
 * returns this, so callers cast the result back. Each nested level is read only when its parent
 * was found. A field whose block is skipped keeps the value it had before the call, which is null
 * on a fresh instance.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetailBean implements BaseParse {
    public String sys_time;
    public String etag;
    public String status;
    public String code;
    public String type;
    public String total_page;
    /**
     * total_count and count are read as ints with 0 as fallback. count, not the array length,
     * decides how many partakes are read below.
     */
    public int total_count;
    public int count;
    public String pic_server;
    /**
     * reportBean stays unset unless content has a "report" object.
     */
    public ReportBean reportBean;
    public ArrayList<PartakeBean> partakeList;

    @Override
    public Object parseJson(String json) {
        JSONObject obj = new JSONObject();
        JSONObject resut = new JSONObject();
        // The envelope is fetched with a null fallback, and that null is what the next check tests
        // to skip all parsing.
        resut = JsonUtils.getJSONObject(json, "success", null);
        if (resut != null) {
            // obj is only replaced here, so when the envelope is missing the paging fields below
            // are never touched.
            obj = JsonUtils.getJSONObject(resut, "content", null);
            sys_time = JsonUtils.getString(resut, "sys_time", "");
            etag = JsonUtils.getString(resut, "etag", "");
            status = JsonUtils.getString(resut, "status", "");
            code = JsonUtils.getString(resut, "code", "");
            type = JsonUtils.getString(resut, "type", "");

            if (obj != null) {
                total_page = JsonUtils.getString(obj, "total_page", "");
                count = JsonUtils.getInt(obj, "count", 0);
                pic_server = JsonUtils.getString(obj, "pic_server", "");
                total_count = JsonUtils.getInt(obj, "total_count", 0);

                JSONObject reportobj = new JSONObject();
                reportobj = JsonUtils.getJSONObject(obj, "report", null);
                if (reportobj != null) {
                    ReportBean rb = new ReportBean();
                    // reportBean is assigned before its fields are filled, so it points at the
                    // same object the following lines populate.
                    reportBean = rb;
                    rb.id = JsonUtils.getString(reportobj, "id", "");
                    rb.school_id = JsonUtils.getString(reportobj, "school_id",
                            "");
                    rb.cuser_id = JsonUtils.getString(reportobj, "cuser_id",
                            "");
                    rb.user_name = JsonUtils.getString(reportobj, "user_name",
                            "");
                    rb.user_pic = JsonUtils.getString(reportobj, "user_pic", "");
                    rb.client_id = JsonUtils.getString(reportobj, "client_id",
                            "");
                    rb.report_id = JsonUtils.getString(reportobj, "report_id",
                            "");
                    rb.report_pic = JsonUtils.getString(reportobj, "report_pic",
                            "");
                    rb.report_content = JsonUtils.getString(reportobj,
                            "report_content", "");
                    rb.create_time = JsonUtils.getString(reportobj,
                            "create_time", "");
                    rb.status = JsonUtils.getString(reportobj, "status", "");
                    rb.report_type = JsonUtils.getString(reportobj,
                            "report_type", "");
                    rb.partake_time = JsonUtils.getString(reportobj,
                            "partake_time", "");

                    rb.partake_count = JsonUtils.getString(reportobj,
                            "partake_count", "");
                    rb.partake_status = JsonUtils.getString(reportobj,
                            "partake_status", "");
                    rb.invalid_time = JsonUtils.getString(reportobj,
                            "invalid_time", "");
                    rb.valid_hours = JsonUtils.getString(reportobj,
                            "valid_hours", "");
                    rb.attitude_count = JsonUtils.getString(reportobj,
                            "attitude_count", "");
                    rb.attitude_status = JsonUtils.getString(reportobj,
                            "attitude_status", "");
                    rb.longitude = JsonUtils.getString(reportobj, "longitude",
                            "");
                    rb.latitude = JsonUtils.getString(reportobj, "latitude", "");
                    rb.tips_status = JsonUtils.getString(reportobj,
                            "tips_status", "");
                    rb.vote_status = JsonUtils.getString(reportobj,
                            "vote_status", "");
                    rb.page_view = JsonUtils.getString(reportobj, "page_view",
                            "");
                    rb.partake_user_count = JsonUtils.getString(reportobj,
                            "partake_user_count", "");
                    rb.tag_name = JsonUtils.getString(reportobj, "tag_name", "");
                    rb.tag_desc = JsonUtils.getString(reportobj, "tag_desc", "");
                    rb.is_system = JsonUtils.getString(reportobj, "is_system",
                            "");
                    rb.digg_count = JsonUtils.getString(reportobj, "digg_count", "");
                    rb.digg_status = JsonUtils.getString(reportobj, "digg_status", "");
                    rb.chatcount = JsonUtils.getString(reportobj, "chatcount", "");
                    // Only reports whose report_type equals "2" have their "Votes" array parsed.
                    // Other types leave rb.votesList untouched.
                    if (rb.report_type.equals("2")) {
                        JSONArray votesobj = new JSONArray();
                        votesobj = JsonUtils.getJSONArray(reportobj, "Votes", null);
                        ArrayList<VotesBean> votesList;
                        // An absent or empty "Votes" array leaves rb.votesList unassigned rather
                        // than set to an empty list.
                        if (votesobj != null && votesobj.length() > 0) {
                            votesList = new ArrayList<VotesBean>();
                            for (int se = 0; se < votesobj.length(); se++) {
                                VotesBean vb = new VotesBean();
                                // If element se cannot be read as an object, the exception is
                                // caught and logged. vb is still added with whatever fields were
                                // set before the failure, so the list size equals the array
                                // length: a 3-element array gives 3 VotesBean entries.
                                try {
                                    vb.vote = JsonUtils.getString(votesobj.getJSONObject(se), "vote", "");
                                    vb.vote_id = JsonUtils.getString(votesobj.getJSONObject(se), "vote_id", "");
                                    vb.vote_count = JsonUtils.getString(votesobj.getJSONObject(se), "vote_count", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                votesList.add(vb);
                            }
                            rb.votesList = votesList;
                        }
                    }
                }
                // Partakes are parsed only when count is positive and the array is present and
                // non-empty. Otherwise partakeList keeps its previous value.
                if (count > 0) {
                    JSONArray partakes = new JSONArray();
                    partakes = JsonUtils.getJSONArray(obj, "partakes", null);
                    if (partakes != null && partakes.length() > 0) {
                        partakeList = new ArrayList<PartakeBean>();
                        // The loop runs count times, indexing partakes by position: with count 3
                        // it reads elements 0, 1 and 2.
                        for (int b = 0; b < count; b++) {
                            PartakeBean pb = new PartakeBean();
                            // A JSONException on one element is logged and that PartakeBean is
                            // still appended, so partakeList gets exactly count entries.
                            try {
                                pb.id = JsonUtils.getString(partakes.getJSONObject(b), "id", "");
                                pb.partake_id = JsonUtils.getString(partakes.getJSONObject(b), "partake_id", "");
                                pb.school_id = JsonUtils.getString(partakes.getJSONObject(b), "school_id", "");
                                pb.report_id = JsonUtils.getString(partakes.getJSONObject(b), "report_id", "");
                                pb.user_name = JsonUtils.getString(partakes.getJSONObject(b), "user_name", "");
                                pb.user_pic = JsonUtils.getString(partakes.getJSONObject(b), "user_pic", "");
                                pb.cuser_id = JsonUtils.getString(partakes.getJSONObject(b), "cuser_id", "");
                                pb.partake_content = JsonUtils.getString(partakes.getJSONObject(b), "partake_content", "");
                                pb.is_system = JsonUtils.getString(partakes.getJSONObject(b), "is_system", "");
                                pb.partake_pic = JsonUtils.getString(partakes.getJSONObject(b), "partake_pic", "");
                                pb.big_pic = JsonUtils.getString(partakes.getJSONObject(b), "big_pic", "");
                                pb.create_time = JsonUtils.getString(partakes.getJSONObject(b), "create_time", "");
                                pb.chatcount = JsonUtils.getString(partakes.getJSONObject(b), "chatcount", "");
                                pb.status = JsonUtils.getString(partakes.getJSONObject(b), "status", "");
                                pb.longitude = JsonUtils.getString(partakes.getJSONObject(b), "longitude", "");
                                pb.latitude = JsonUtils.getString(partakes.getJSONObject(b), "latitude", "");
                                pb.attitude_count = JsonUtils.getString(partakes.getJSONObject(b), "attitude_count", "");
                                pb.attitude_status = JsonUtils.getString(partakes.getJSONObject(b), "attitude_status", "");
                                pb.page_view = JsonUtils.getString(partakes.getJSONObject(b), "page_view", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            partakeList.add(pb);
                        }
                    }
                }

            }
        }

        // Returns the same instance, so the BaseParse caller receives the populated bean.
        return this;
    }

}
