package com.synorio.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** What the list adapters share: their rows, the screen they show in, and a row's view from its layout. */
public abstract class ItemAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected Activity activity;

	public ItemAdapter(List<T> list, Activity activity) {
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

	/** The recycled view, or a new one from the layout. */
	protected View row(int layout, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : LayoutInflater.from(activity).inflate(layout, parent, false);
	}
}
