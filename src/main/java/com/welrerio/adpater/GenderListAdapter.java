/*
 * Adapter for a wrapping list of gender choices: each entry shows a text and a remotely loaded
 * icon, and a click on its area goes to a listener built with this adapter and that entry.
 */
package com.welrerio.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.GenderBean;
import com.welrerio.custom.WrapListView;

import java.util.ArrayList;

public class GenderListAdapter extends WrapListView.WrapListAdapter
{
	private Context context;

	private ArrayList<GenderBean> genders;

	public GenderBean selectedGender;

	public GenderListAdapter(Context context, ArrayList<GenderBean> genders)
	{
		this.context = context;
		this.genders = genders;
	}

	@Override
	public int getCount()
	{
		return genders != null ? genders.size() : 0;
	}

	@Override
	public int getMarginH()
	{
		// Spacing is given in dp and converted to pixels; at density 2.0 the horizontal margin is
		// 30 px and the vertical one 20 px.
		return (int) (15 * WelrerioApplication.getScreenDensity());
	}

	@Override
	public int getMarginV()
	{
		return (int) (10 * WelrerioApplication.getScreenDensity());
	}

	View view;

	@Override
	public View getView(View convertView, int position)
	{
		final GenderBean data = genders.get(position);
		// A new view is inflated on every call; the passed-in view is not reused.
		convertView = View.inflate(context, R.layout.item_gender, null);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		View area = convertView.findViewById(R.id.gender_area);
		text.setText(data.text);
		// The icon address goes through fixFileUrl before Picasso loads it asynchronously into the
		// image view.
		Picasso.with(context).load(WelrerioApplication.fixFileUrl(data.icon)).into(icon);
		area.setOnClickListener(new GenderItemClickListener(this, data));
		return convertView;
	}

}
