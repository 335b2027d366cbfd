/*
 * Fills each row with a block's title, detail text and image. Glide loads the image from the
 * block's address and shows a placeholder until it arrives. Rows are recycled through
 * ItemAdapter.row, and no click handler is set here.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synorio.www.R;
import com.synorio.www.enty.HomeFind;

import java.util.List;

/** The "find" blocks of the home header after the first two. */
public class HomeFindAdapter extends ItemAdapter<HomeFind> {

	public HomeFindAdapter(List<HomeFind> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_home_find, convertView, parent);
		((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.detail)).setText(list.get(position).getDetail());
		// Each getView starts a new load into the row's image view, so a recycled row replaces the
		// image it showed for its earlier item.
		Glide.with(activity).load(list.get(position).getImg()).placeholder(R.drawable.bg_loading_image).dontAnimate()
				.into((ImageView) convertView.findViewById(R.id.img));
		return convertView;
	}
}
