/*
 * Loads help entries and shows them as groups in an expandable list. initData sets the title,
 * makes the back button finish the screen and looks up help_list. initView posts type "3" with its
 * sign to the helper endpoint, using the mq created in initData. onAccessComplete turns the
 * reply's "data" array into HelpTitle groups and gives them to HelpAdapter.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.HelpAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.HelpTitle;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.Sign;

import java.util.HashMap;
import java.util.List;

public class HelpActivity extends BaseActivity implements NetAccess.NetAccessListener{
	private ExpandableListView help_list;
	private MQuery mq;
	private HelpAdapter adapter;
	private List<HelpTitle> list;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_help);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("使用帮助");
		mq.id(R.id.back).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		help_list = (ExpandableListView) findViewById(R.id.help_list);
	}

	@Override
	public void initView() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "3");
		// The sign input is the key followed by its value, matching the "type" = "3" parameter
		// above it.
		map.put("sign", Sign.getSign("type3"));
		mq.request().setParams(map).
		byPost("https://www.mall.example/?act=api&ctrl=gethelper", this);
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		// The body is parsed before the success check, but json is only read inside that check.
		JSONObject json = JSONObject.parseObject(object);
		if (NetResult.isSuccess(this, success, object, error)) {
			JSONArray jsarr = json.getJSONArray("data");
			
			list = JSON.parseArray(jsarr.toJSONString(),
					HelpTitle.class);
			// The list is replaced on each successful reply, along with a new adapter.
			adapter = new HelpAdapter(list, this);
			help_list.setAdapter(adapter);
			// Passing null removes the default expand and collapse indicator from each group row.
			help_list.setGroupIndicator(null);
		}
	}

}
