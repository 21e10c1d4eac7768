package com.zm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.activity.HomeActivity;
import com.zm.base.BaseFragment;
import com.zm.base.CircleImageView;
import com.zm.base.ZmApplication;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.ReportBean;
import com.zm.info.Constant;

import java.util.ArrayList;

public class ZmHomeListAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<ReportBean> reportList;
    int page = 1;
    private BaseFragment baseFragment;
    private String pic_server;
    public ArrayList<ReportBean> unReadPostionList;

    public ZmHomeListAdapter(Activity context, ArrayList<ReportBean> reportList, String pic_server) {
        this.context = context;
        this.pic_server = pic_server;
        this.reportList = reportList;
        optionsUserHeader = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_def_head)
                .showImageForEmptyUri(R.drawable.img_def_head)
                .showImageOnFail(R.drawable.img_def_head)
                .cacheInMemory(true)// 设置图片下载后是否缓存到内存中
                .cacheOnDisc(true)// 设置图片是否缓存到sdcard中
                .build();
        unReadPostionList = new ArrayList<ReportBean>();
    }

    public void addItems(ArrayList<ReportBean> report) {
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
        if (convertView == null || convertView.getTag(position) == null) {
            holder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.zm_item_new, null);
            holder.txtReportTime = (TextView) convertView.findViewById(R.id.txtReportTime);
            holder.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
            holder.txtReportSum = (TextView) convertView.findViewById(R.id.txtReportSum);
            holder.txtReportCont = (TextView) convertView.findViewById(R.id.txtReportCont);
            holder.txtVote = (TextView) convertView.findViewById(R.id.txtVote);
            holder.txtVoteHomeSum = (TextView) convertView.findViewById(R.id.txtVoteHomeSum);
            holder.txtReportTypeName = (TextView) convertView.findViewById(R.id.txtReportTypeName);
            holder.linReportType = (LinearLayout) convertView.findViewById(R.id.linReportType);
            holder.imgReporthead = (CircleImageView) convertView.findViewById(R.id.imgReporthead);
            holder.imgUserType = (ImageView) convertView.findViewById(R.id.imgUserType);
            holder.imgReportType = (ImageView) convertView.findViewById(R.id.imgReportType);
            holder.txtThinkContent = (TextView) convertView.findViewById(R.id.txtThinkContent);
            holder.relThinkContent = (RelativeLayout) convertView.findViewById(R.id.relThinkContent);
            convertView.setTag(position);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.linReportType.setVisibility(View.VISIBLE);
        holder.txtReportCont.setText(reportList.get(position).report_content);
        holder.txtReportTime.setText(reportList.get(position).create_time);
        holder.txtUserName.setText(reportList.get(position).user_name);

        if (reportList.get(position).think_content != null && reportList.get(position).think_content.length() > 0) {
            holder.relThinkContent.setVisibility(View.VISIBLE);
            holder.txtThinkContent.setText(reportList.get(position).think_content);
        } else {
            holder.relThinkContent.setVisibility(View.GONE);
        }
        ZmApplication zmApplication = (ZmApplication) context.getApplication();
        int readNum = Integer.valueOf(zmApplication.getReadNum(reportList.get(position).report_id));
        if ("1".equals(reportList.get(position).is_system)) {
            holder.imgUserType.setVisibility(View.VISIBLE);
            holder.imgUserType.setImageResource(R.drawable.img_stu_v);
        } else if ("2".equals(reportList.get(position).is_system)) {
            holder.imgUserType.setVisibility(View.VISIBLE);
            holder.imgUserType.setImageResource(R.drawable.img_stu_new);
        } else {
            holder.imgUserType.setVisibility(View.GONE);
        }
        int unreadNum = Integer.parseInt(reportList.get(position).partake_count) - readNum;

        if ("1".equals(reportList.get(position).partake_status) && unreadNum > 0) {
            holder.txtReportSum.setVisibility(View.VISIBLE);
            holder.txtReportSum.setText(String.valueOf(unreadNum));
            if (!unReadPostionList.contains(reportList.get(position))) {
                unReadPostionList.add(reportList.get(position));
            }

        } else {
            holder.txtReportSum.setVisibility(View.INVISIBLE);
        }

        if (unReadPostionList.size() > 0) {
            HomeActivity.imgZmNew.setVisibility(View.VISIBLE);
        } else {
            HomeActivity.imgZmNew.setVisibility(View.INVISIBLE);
        }


        holder.txtVoteHomeSum.setText(reportList.get(position).partake_count);
        holder.txtReportTypeName.setText(reportList.get(position).tag_name);
        if (reportList.get(position).report_ico != null && !"".equals(reportList.get(position).report_ico) && reportList.get(position).report_ico.length() > 0) {
            ((ZmBaseActivity) context).mImageLoader.displayImage(pic_server + reportList.get(position).report_ico, holder.imgReportType, optionsUserHeader);
        } else {
            holder.imgReportType.setVisibility(View.GONE);
        }
        if (!"".equals(reportList.get(position).user_pic))
            ((ZmBaseActivity) context).mImageLoader.displayImage(pic_server + reportList.get(position).user_pic, holder.imgReporthead, optionsUserHeader);
        if (SharedPreferenceUtils.getString(context, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", "").equals(
                reportList.get(position).cuser_id)) {
            holder.txtVote.setText("我发起的");
        } else {
            if ("1".equals(reportList.get(position).partake_status)) {
                holder.txtVote.setText("掺和ing");
                holder.txtVote.setTextColor(Color.parseColor("#a4a4a4"));
            } else if ("0".equals(reportList.get(position).partake_status)) {
            }
        }
        if (baseFragment != null) {
            holder.relThinkContent.setOnClickListener(baseFragment);
            holder.relThinkContent.setTag(reportList.get(position));
        } else {
            holder.relThinkContent.setOnClickListener((View.OnClickListener) context);
            holder.relThinkContent.setTag(reportList.get(position));
        }
        return convertView;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    class ViewHolder {
        CircleImageView imgReporthead;
        TextView txtReportTime;
        TextView txtUserName;
        TextView txtReportSum;
        TextView txtReportCont;
        TextView txtVote;
        TextView txtVoteHomeSum;
        TextView txtReportTypeName;
        LinearLayout linReportType;//底下标签的布局
        ImageView imgReportType;
        ImageView imgUserType;
        TextView txtThinkContent;
        RelativeLayout relThinkContent;
    }

    private DisplayImageOptions optionsUserHeader;
}
