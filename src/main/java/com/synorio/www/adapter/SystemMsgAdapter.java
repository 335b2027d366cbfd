/*
 * Shows each message's title, time and text. A tap opens SysMsgDetailActivity, passing the same
 * title and text as the "title" and "detail" extras.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.enty.SystemMsg;
import com.synorio.www.ui.SysMsgDetailActivity;

import java.util.List;

/** A message list; a message opens in full. */
public class SystemMsgAdapter extends ItemAdapter<SystemMsg> {

	public SystemMsgAdapter(List<SystemMsg> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_sys_msg, convertView, parent);
		((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(list.get(position).getTime());
		((TextView) convertView.findViewById(R.id.detail)).setText(list.get(position).getMsg());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SysMsgDetailActivity.class);
				// The item is looked up again by position at tap time, so the extras come from
				// whatever the list holds there at that moment.
				intent.putExtra("title", list.get(position).getTitle());
				intent.putExtra("detail", list.get(position).getMsg());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
