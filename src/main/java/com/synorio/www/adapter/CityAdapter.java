/*
 * Drives a two-step place pick. Inside CityActivity, a tap opens AreaActivity and passes on the
 * province from CityActivity's own intent, with the tapped name as the city. On any other screen,
 * a tap opens CityActivity with the tapped name as the province. In both cases the tapped id goes
 * along as "id".
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorio.www.R;
import com.synorio.www.enty.City;
import com.synorio.www.ui.AreaActivity;
import com.synorio.www.ui.CityActivity;

import java.util.List;

/** The provinces, then a province's cities: a tap opens the next list of the address chain. */
public class CityAdapter extends ItemAdapter<City> {

	public CityAdapter(List<City> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_province, convertView, parent);
		((TextView) convertView.findViewById(R.id.province_tv)).setText(list.get(position).getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				City city = list.get(position);
				Intent intent;
				if (activity instanceof CityActivity) {
					intent = new Intent(activity, AreaActivity.class);
					intent.putExtra("province", activity.getIntent().getStringExtra("province"));
					intent.putExtra("city", city.getName());
				} else {
					intent = new Intent(activity, CityActivity.class);
					intent.putExtra("province", city.getName());
				}
				intent.putExtra("id", city.getId());
				activity.startActivity(intent);
				// The current list closes, so going back does not return to it.
				activity.finish();
			}
		});
		return convertView;
	}
}
