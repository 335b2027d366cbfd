/*
 * Lists system messages of one kind. initData shows the "title" extra and posts the "type" extra
 * plus the user token to the getMsg endpoint. The reply's data array is parsed into SystemMsg
 * items and bound to the list through a new adapter.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.SystemMsgAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.SystemMsg;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;
import java.util.List;

/**
 * 系统消息列表
 */
public class SystemMsgActivity extends BaseActivity implements NetAccess.NetAccessListener {

	private MQuery mq;
	private SystemMsgAdapter adapter;
	private List<SystemMsg> list;
	/**
	 * Message kind from the "type" extra, sent unchanged both as a parameter and inside the sign.
	 */
	private String type;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sytem_message);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text(getIntent().getStringExtra("title"));
		type = getIntent().getStringExtra("type");
		getData(type);
		mq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
	}

	private void getData(String type) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", type);
		map.put("token", Token.getToken(SystemMsgActivity.this));
		// Each sign piece is key followed by value, e.g. type "2" gives "type2". The token is read
		// again here, so both reads must return the same value for the sign to match the sent
		// token.
		map.put("sign", Sign.getSign("type" + type, "token" + Token.getToken(SystemMsgActivity.this)));
		mq.request().setParams(map).byPost("https://www.shop.example/?act=api&ctrl=getMsg", SystemMsgActivity.this);
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		// No flag is set on the request, so every reply is handled the same way whatever flag
		// comes back.
		if (NetResult.isSuccess(SystemMsgActivity.this, success, object, error)) {
			JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
			list = JSON.parseArray(jsarr.toString(), SystemMsg.class);
			adapter = new SystemMsgAdapter(list, SystemMsgActivity.this);
			mq.id(R.id.sys_msg_list).adapter(adapter);
		}
	}
}
