/*
 * Shows each hot search's name in a row recycled through ItemAdapter.row. No click handler is set
 * on the row here, so taps are left to the list.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.enty.HotSearch;

import java.util.List;

/** The hot searches of the shopping-rebate tab. */
public class HotSearchAdapter extends ItemAdapter<HotSearch> {

	public HotSearchAdapter(List<HotSearch> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_hot_search, convertView, parent);
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
		return convertView;
	}
}
