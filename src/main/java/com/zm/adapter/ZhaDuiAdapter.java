package com.zm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.activity.WebViewActivity;
import com.zm.base.CircleImageView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.MethinksBean;
import com.zm.utils.BussinessUtils;
import com.zm.utils.ExpressionUtil;
import com.zm.utils.zLog;

import java.util.ArrayList;

public class ZhaDuiAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<MethinksBean> zhaduilist;
    int page = 1;
    private String cuser_id;
    private String pic_server;

    public ZhaDuiAdapter(Activity context, ArrayList<MethinksBean> zhaduilist, String cuser_id, String pic_server) {
        this.context = context;
        this.zhaduilist = zhaduilist;
        this.cuser_id = cuser_id;
        this.pic_server = pic_server;
        optionsUserHeader = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_def_head)
                .showImageForEmptyUri(R.drawable.img_def_head)
                .showImageOnFail(R.drawable.img_def_head)
                .cacheInMemory(true)// 设置图片下载后是否缓存到内存中
                .cacheOnDisc(true)// 设置图片是否缓存到sdcard中
                .build();
    }

    public void addItems(ArrayList<MethinksBean> methinks) {
        if (methinks != null && methinks.size() > 0) {
            for (int i = 0; i < methinks.size(); i++) {
                zhaduilist.add(methinks.get(i));
            }
            notifyDataSetChanged();
            page++;
        }
    }

    public void addItem(MethinksBean methinksBean) {
        if (methinksBean != null) {
            zhaduilist.add(0, methinksBean);
            notifyDataSetChanged();
            page++;
        }
    }

    public void clear() {
        zhaduilist.clear();
        page = 1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (zhaduilist != null && zhaduilist.size() > 0) ? zhaduilist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return zhaduilist.get(position);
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
            convertView = context.getLayoutInflater().inflate(R.layout.zhadui_list_item, null);
            holder.imgMeThinkhead = (CircleImageView) convertView.findViewById(R.id.imgMeThinkhead);
            holder.txtMeThinkName = (TextView) convertView.findViewById(R.id.txtMeThinkName);

            holder.txtMeThinkContent = (TextView) convertView.findViewById(R.id.txtMeThinkContent);

            holder.linMeThinkContent = (LinearLayout) convertView.findViewById(R.id.linMeThinkContent);
            holder.txtMeContent = (TextView) convertView.findViewById(R.id.txtMeContent);

            holder.txtMeThinkContent = (TextView) convertView.findViewById(R.id.txtMeThinkContent);

            holder.linZhaDuiReport = (LinearLayout) convertView.findViewById(R.id.linZhaDuiReport);
            holder.txtMeReportContent = (TextView) convertView.findViewById(R.id.txtMeReportContent);

            holder.imgZhaDuiReportType = (ImageView) convertView.findViewById(R.id.imgZhaDuiReportType);
            holder.imgMeThinkPic = (ImageView) convertView.findViewById(R.id.imgMeThinkPic);
            holder.txtZhaDuiReportTypeName = (TextView) convertView.findViewById(R.id.txtZhaDuiReportTypeName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (zhaduilist.get(position).report_id != null && zhaduilist.get(position).report_id.length() > 0) {
            holder.linMeThinkContent.setVisibility(View.GONE);
            holder.txtMeContent.setVisibility(View.GONE);
            holder.linZhaDuiReport.setVisibility(View.VISIBLE);
            holder.txtMeReportContent.setText(zhaduilist.get(position).content);
            holder.txtZhaDuiReportTypeName.setText(zhaduilist.get(position).tag_name);
            zLog.i("test", "report_id:" + zhaduilist.get(position).report_id);
            zLog.i("test", "report_type:" + zhaduilist.get(position).report_type);
            holder.linZhaDuiReport.setOnClickListener((View.OnClickListener) context);
            holder.linZhaDuiReport.setTag(zhaduilist.get(position));
        } else {
            if (cuser_id.equals(zhaduilist.get(position).cuser_id)) {
                holder.linMeThinkContent.setVisibility(View.VISIBLE);
                holder.txtMeContent.setVisibility(View.GONE);
                holder.linZhaDuiReport.setVisibility(View.GONE);
                holder.linMeThinkContent.setBackgroundResource(0);
            } else {
                holder.linMeThinkContent.setVisibility(View.VISIBLE);
                holder.txtMeContent.setVisibility(View.GONE);
                holder.linZhaDuiReport.setVisibility(View.GONE);
                holder.linMeThinkContent.setBackgroundResource(R.drawable.img_zhadui_think_item);
            }
            if (zhaduilist.get(position).pic != null && zhaduilist.get(position).pic.length() > 0) {
                if (zhaduilist.get(position).send_flag) {
                    Bitmap mBitmapPublish = BussinessUtils.decodeFile(zhaduilist.get(position).pic, 50);
                    holder.imgMeThinkPic.setVisibility(View.VISIBLE);
                    zLog.i("test", "pic:" + zhaduilist.get(position).pic);
                    holder.imgMeThinkPic.setImageBitmap(mBitmapPublish);
                    holder.imgMeThinkPic.setOnClickListener(null);
                    holder.imgMeThinkPic.setTag(null);
                } else {
                    holder.imgMeThinkPic.setVisibility(View.VISIBLE);
                    ((ZmBaseActivity) context).mImageLoader.displayImage(pic_server + zhaduilist.get(position).pic, holder.imgMeThinkPic, optionsUserHeader);
                    holder.imgMeThinkPic.setOnClickListener((View.OnClickListener) context);
                    holder.imgMeThinkPic.setTag(zhaduilist.get(position).pic);
                }
            } else {
                holder.imgMeThinkPic.setVisibility(View.GONE);
            }
            if (zhaduilist.get(position).content.length() > 0) {
                holder.txtMeThinkContent.setVisibility(View.VISIBLE);

                try {
                    if (ExpressionUtil.IsExpressionString(zhaduilist.get(position).content, 0, 0)) {
                        SpannableString spannableString = ExpressionUtil.getExpression(context, zhaduilist.get(position).content);
                        holder.txtMeThinkContent.setText(spannableString);
                    } else {
                        holder.txtMeThinkContent.setText(Html.fromHtml(zhaduilist.get(position).content));
                        holder.txtMeThinkContent.setMovementMethod(LinkMovementMethod.getInstance());
                        CharSequence text = holder.txtMeThinkContent.getText();
                        if (text instanceof Spannable) {
                            int end = text.length();
                            Spannable sp = (Spannable) text;
                            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                            SpannableStringBuilder style = new SpannableStringBuilder(text);
                            style.clearSpans();
                            for (URLSpan url : urls) {
                                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            holder.txtMeThinkContent.setText(style);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                holder.txtMeThinkContent.setVisibility(View.GONE);
            }
        }
        holder.txtMeThinkName.setText(zhaduilist.get(position).user_name + "  " + zhaduilist.get(position).department);
        ((ZmBaseActivity) context).mImageLoader.displayImage(pic_server + zhaduilist.get(position).user_pic, holder.imgMeThinkhead, optionsUserHeader);
        holder.imgMeThinkhead.setTag(zhaduilist.get(position));
        holder.imgMeThinkhead.setOnClickListener((View.OnClickListener) context);
        return convertView;
    }


    /**
     * 内部类，自定义用于响应 TextView 内容中 URL 点击事件
     */
    private class MyURLSpan extends ClickableSpan {
        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.putExtra("url", mUrl);
            intent.setClass(context, WebViewActivity.class);
            context.startActivity(intent);
        }
    }

    class ViewHolder {
        CircleImageView imgMeThinkhead;
        TextView txtMeThinkContent;
        TextView txtMeContent;
        TextView txtMeThinkName;
        LinearLayout linMeThinkContent;
        LinearLayout linZhaDuiReport;
        TextView txtMeReportContent;
        ImageView imgZhaDuiReportType;
        TextView txtZhaDuiReportTypeName;
        ImageView imgMeThinkPic;
    }

    private DisplayImageOptions optionsUserHeader;
}
