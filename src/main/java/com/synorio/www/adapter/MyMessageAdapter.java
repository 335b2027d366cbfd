/*
 * Fills each message-centre row with its icon resource, title, time and latest text. A tap picks
 * the next screen by comparing the row's type string, in the order shown in onClick.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.enty.MyMessage;
import com.synorio.www.ui.MessageActivity;
import com.synorio.www.ui.MyReturnActivity;
import com.synorio.www.ui.ServiceActivity;
import com.synorio.www.ui.SystemMsgActivity;

import java.util.List;

/**
 * The rows of the message centre, each opening by its type: "2" the system notices and "1" my
 * messages in their list, "3" the rebate assistant (my rebate), "4" customer service.
 */
public class MyMessageAdapter extends ItemAdapter<MyMessage> {

	public MyMessageAdapter(List<MyMessage> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_message, convertView, parent);
		MyMessage m = list.get(position);
		((ImageView) convertView.findViewById(R.id.img)).setImageResource(m.getImg());
		((TextView) convertView.findViewById(R.id.title)).setText(m.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(m.getTime());
		((TextView) convertView.findViewById(R.id.message_tv)).setText(m.getMsg());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is read from the list at tap time, not when the row was drawn, so it
				// follows the list's current item at that position.
				String type = list.get(position).getType();
				Intent intent;
				// Types "1" and "2" share SystemMsgActivity; the type is passed on as "type" and
				// also chooses the title extra.
				if (type.equals("1") || type.equals("2")) {
					intent = new Intent(activity, SystemMsgActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("title", type.equals("1") ? "我的消息" : "系统通知");
				} else if (type.equals("3")) {
					intent = new Intent(activity, MyReturnActivity.class);
					// Passes whatever MessageActivity.bind holds at the moment of the tap.
					intent.putExtra("bind", MessageActivity.bind);
				} else {
					// Every type other than "1", "2" and "3" lands here; a null type would throw
					// at the first equals call above.
					intent = new Intent(activity, ServiceActivity.class);
				}
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
