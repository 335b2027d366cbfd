/*
 * Reuses ProvinceActivity's screen for districts: initView posts the city id from the intent with
 * its sign, and the overridden title and adapter supply this list's heading and rows.
 */
package com.synorio.www.ui;

import android.widget.ListAdapter;

import com.alibaba.fastjson.JSON;
import com.synorio.www.adapter.AreaAdapter;
import com.synorio.www.enty.Area;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.Sign;

import java.util.HashMap;

/** The last list of the address chain: a city's districts; a tap saves the address. */
public class AreaActivity extends ProvinceActivity {

	@Override
	public void initView() {
		String id = getIntent().getStringExtra("id");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("sign", Sign.getSign("id" + id));
		mq.request().setParams(map).byPost(Urls.area, this);
	}

	@Override
	String title() {
		return "选择地区";
	}

	@Override
	ListAdapter adapter(String data) {
		// data must be JSON array text; each element becomes an Area.
		return new AreaAdapter(JSON.parseArray(data, Area.class), this);
	}
}
