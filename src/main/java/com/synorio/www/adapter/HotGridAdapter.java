/*
 * Shows each keyword's name in a grid cell recycled through ItemAdapter.row. No click handler is
 * set on the cell here.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.enty.HotGrid;

import java.util.List;

/** The hot search keywords of the search screen. */
public class HotGridAdapter extends ItemAdapter<HotGrid> {

	public HotGridAdapter(List<HotGrid> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_hot_grid, convertView, parent);
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
		return convertView;
	}
}
