/*
 * Loads the province list with a POST that carries only a sign, then fills the list view with the
 * reply's data array. title() and adapter() are the per-list parts: overriding them changes the
 * title and how the rows are built, while the request and the fill stay the same.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.CityAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.City;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.Sign;

import java.util.HashMap;

/** The first list of the address chain: province, then city, then district. */
public class ProvinceActivity extends BaseActivity implements OnClickListener, NetAccess.NetAccessListener {

	MQuery mq;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_province);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text(title());
		mq.id(R.id.back).clicked(this);
	}

	@Override
	public void initView() {
		HashMap<String, String> map = new HashMap<String, String>();
		// No pairs are joined, so the sign covers no parameters, and no token is sent.
		map.put("sign", Sign.getSign());
		mq.request().setParams(map).byPost(Urls.province, this);
	}

	String title() {
		return "选择省份";
	}

	/** The list's adapter for the reply's rows. */
	ListAdapter adapter(String data) {
		// The data text is parsed into City objects for CityAdapter.
		return new CityAdapter(JSON.parseArray(data, City.class), this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click ends the screen.
		finish();
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		if (NetResult.isSuccess(this, success, object, error)) {
			// The array is turned back into JSON text because adapter() takes a string.
			String data = JSONObject.parseObject(object).getJSONArray("data").toJSONString();
			mq.id(R.id.province_list).adapter(adapter(data));
		}
	}
}
