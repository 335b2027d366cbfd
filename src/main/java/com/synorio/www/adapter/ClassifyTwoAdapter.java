/*
 * Shows each level-two category's name and image. A tap opens SearchActivity to search for that
 * name within the level-one category whose id was saved in preferences under "class_one".
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synorio.www.R;
import com.synorio.www.enty.ClassifyTwo;
import com.synorio.www.ui.SearchActivity;
import com.synorio.www.utils.SPUtils;

import java.util.List;

/** The level-two categories of the chosen level-one category; one opens the search for it. */
public class ClassifyTwoAdapter extends ItemAdapter<ClassifyTwo> {

	public ClassifyTwoAdapter(List<ClassifyTwo> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_classifytwo, convertView, parent);
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getCategory_name());
		// Glide shows the loading placeholder until the image arrives, and dontAnimate turns off
		// its transition.
		Glide.with(activity).load(list.get(position).getImg()).placeholder(R.drawable.bg_loading_image).dontAnimate()
				.into((ImageView) convertView.findViewById(R.id.img));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchActivity.class);
				intent.putExtra("temp", "0");
				// Read when tapped, so it follows the level-one category saved most recently; it
				// is an empty string if none was saved.
				intent.putExtra("cid", SPUtils.getPrefString(activity, "class_one", ""));
				intent.putExtra("title", list.get(position).getCategory_name());
				// The category name serves both as the screen title and as the search keyword.
				intent.putExtra("keyword", list.get(position).getCategory_name());
				intent.putExtra("type", "2");
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
