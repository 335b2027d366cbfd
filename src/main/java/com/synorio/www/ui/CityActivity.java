/*
 * Shows the cities that belong to the id passed in the launching Intent. createActivity sets the
 * layout and initData sets up the title and back button. initView posts the id with its sign to
 * the city endpoint, using the mq and id that initData set. onAccessComplete turns the reply's
 * "data" array into City objects and binds them to the list through CityAdapter.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.CityAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.City;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.Sign;

import java.util.HashMap;
import java.util.List;

public class CityActivity extends BaseActivity implements OnClickListener,NetAccess.NetAccessListener{

	private MQuery mq;
	private String id;
	private List<City> list;
	private CityAdapter adapter;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_province);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		// If the extra is missing, id is null; it is then sent as a null value, and string
		// concatenation makes the sign input "idnull".
		id = getIntent().getStringExtra("id");
		mq.id(R.id.title).text("选择城市");
		mq.id(R.id.back).clicked(this);
	}

	@Override
	public void initView() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// The sign input is the key name followed by its value, so id "12" gives "id12".
		map.put("sign", Sign.getSign("id" + id));
		mq.request().setParams(map)
		.byPost("https://www.mall.example/?act=api&ctrl=getCity", this);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		// The reply is parsed and bound only when NetResult.isSuccess accepts it; otherwise the
		// list is left without an adapter.
		if (NetResult.isSuccess(this, success, object, error)) {
			JSONObject json = JSONObject.parseObject(object);
		    JSONArray jsarr = json.getJSONArray("data");
			
			list = JSON.parseArray(jsarr.toJSONString(),
					City.class);
			adapter = new CityAdapter(list, this);
			// The list view comes from the activity_province layout that this screen shares, which
			// is why it has the province_list id.
			mq.id(R.id.province_list).adapter(adapter);
		}

	}

}
