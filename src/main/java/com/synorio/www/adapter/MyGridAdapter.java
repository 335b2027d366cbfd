/*
 * Shows each cell's icon above its name. The icon is set from a drawable resource id, not loaded
 * from the network. Cells are recycled through ItemAdapter.row, and no click handler is set here.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.enty.MyGrid;

import java.util.List;

/** The cells of the "me" tab's grid. */
public class MyGridAdapter extends ItemAdapter<MyGrid> {

	public MyGridAdapter(List<MyGrid> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_me, convertView, parent);
		((ImageView) convertView.findViewById(R.id.img)).setImageResource(list.get(position).getImg());
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
		return convertView;
	}
}
