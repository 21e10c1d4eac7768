package com.zm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.bean.UserReportBean;
import com.zm.info.Constant;

import java.util.ArrayList;

public class UserInfoAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<UserReportBean> reportList;
    int page = 1;
    private String cuser_id;
    private String pic_server;
    private DisplayImageOptions optionsUserHeader;

    public UserInfoAdapter(Activity context, ArrayList<UserReportBean> reportlist, String cuser_id) {
        this.context = context;
        this.reportList = reportlist;
        this.cuser_id = cuser_id;
        optionsUserHeader = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_def_head)
                .showImageForEmptyUri(R.drawable.img_def_head)
                .showImageOnFail(R.drawable.img_def_head)
                .cacheInMemory(true)// 设置图片下载后是否缓存到内存中
                .cacheOnDisc(true)// 设置图片是否缓存到sdcard中
                .build();
    }

    public void addItems(ArrayList<UserReportBean> report) {
        if (report != null && report.size() > 0) {
            for (int i = 0; i < report.size(); i++) {
                reportList.add(report.get(i));
            }
            notifyDataSetChanged();
            page++;
        }
    }

    public void clear() {
        reportList.clear();
        page = 1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (reportList != null && reportList.size() > 0) ? reportList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return reportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.user_info_item, null);
            holder.txtReportUserTime = (TextView) convertView.findViewById(R.id.txtReportUserTime);
            holder.txtReportUserCont = (TextView) convertView.findViewById(R.id.txtReportUserCont);
            holder.txtUserVote = (TextView) convertView.findViewById(R.id.txtUserVote);
            holder.txtVoteUserSum = (TextView) convertView.findViewById(R.id.txtVoteUserSum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtReportUserTime.setText(reportList.get(position).dotime);
        holder.txtReportUserCont.setText(reportList.get(position).reporttitle);
        if ("1".equals(reportList.get(position).iscreator)) {
            if (SharedPreferenceUtils.getString(context, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", "").equals(cuser_id)) {
                holder.txtUserVote.setText("我发起的");
            } else {
                holder.txtUserVote.setText("Ta发起的");
            }
        } else {
            if (SharedPreferenceUtils.getString(context, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", "").equals(cuser_id)) {
                holder.txtUserVote.setText("我掺和的");
            } else {
                holder.txtUserVote.setText("Ta掺和的");
            }
        }
        holder.txtVoteUserSum.setText(reportList.get(position).partakecount);
        return convertView;
    }

    class ViewHolder {
        TextView txtReportUserTime;
        TextView txtReportUserCont;
        TextView txtUserVote;
        TextView txtVoteUserSum;
    }
}
