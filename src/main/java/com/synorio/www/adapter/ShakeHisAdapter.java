/*
 * Lists shake-draw history entries, showing each entry's info, its draw time and its status text,
 * with row views reused through a holder stored as the view tag and odd rows shaded for striping.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.enty.ShakeHis;
import com.synorio.www.network.MQuery;

import java.util.List;

public class ShakeHisAdapter extends BaseAdapter{

	Activity activity;
	List<ShakeHis> list;
	ViewHolder holder;
	MQuery mq;
	
	public ShakeHisAdapter(Activity activity, List<ShakeHis> list){
		this.activity = activity;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new MQuery is built on every call; it is used only to set the row background.
		mq = new MQuery(activity);
		holder = new ViewHolder();
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row root's layout params
			// apply.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_shake_list, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.shake_time = (TextView) convertView.findViewById(R.id.shake_time);
			holder.get_time = (TextView) convertView.findViewById(R.id.get_time);
			holder.shake_ly = (RelativeLayout) convertView.findViewById(R.id.shake_ly);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.title.setText(list.get(position).getInfo());
		holder.shake_time.setText("摇奖时间 " + list.get(position).getTime());
		holder.get_time.setText(list.get(position).getStatus());
		
		// Odd positions (1, 3, 5) get shake_his_bg; even positions get background 0, which clears
		// the colour left on a recycled odd row.
		if(position % 2 != 0){
			mq.id(holder.shake_ly).background(R.color.shake_his_bg);
		}else{
			mq.id(holder.shake_ly).background(0);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView title, shake_time, get_time;
		RelativeLayout shake_ly;
	}
}
