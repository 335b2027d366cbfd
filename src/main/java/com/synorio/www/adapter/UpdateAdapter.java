package com.synorio.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.enty.Update;

import java.util.List;

/** What a new version brings, a line each, in the update popup. */
public class UpdateAdapter extends BaseAdapter {

	List<Update> list;
	Activity activity;

	public UpdateAdapter(List<Update> list, Activity activity) {
		super();
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_update, parent, false);
		}
		((TextView) convertView.findViewById(R.id.detail_tv)).setText((position + 1) + "." + list.get(position).getContent());
		return convertView;
	}
}
