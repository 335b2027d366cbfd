/*
 * Shows each change on its own row, numbered from one, through ItemAdapter.row.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.enty.Update;

import java.util.List;

/** What a new version brings, a line each, in the update popup. */
public class UpdateAdapter extends ItemAdapter<Update> {

	public UpdateAdapter(List<Update> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_update, convertView, parent);
		((TextView) convertView.findViewById(R.id.detail_tv)).setText((position + 1) + "." + list.get(position).getContent());
		return convertView;
	}
}
