/*
 * Shows only each entry's category name in a grid cell, reusing the high-rebate grid's cell
 * layout. Cells are recycled through ItemAdapter.row, and no click handler is set here.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.enty.HighReturnGrid;

import java.util.List;

/** The home list's category titles in the category popup. */
public class HotBrandGridAdapter extends ItemAdapter<HighReturnGrid> {

	public HotBrandGridAdapter(List<HighReturnGrid> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_high_return_grid, convertView, parent);
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getCategory_name());
		return convertView;
	}
}
