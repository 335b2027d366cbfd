/*
 * Fetches the user's shake records with one signed POST that carries the token, sent when the view
 * is set up. The reply's data array is parsed into ShakeHis objects and shown through
 * ShakeHisAdapter. On a failed reply no adapter is set. The back button only closes the screen.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.ShakeHisAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.ShakeHis;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;

/** The user's shake records. */
public class ShakeHisActivity extends BaseActivity implements NetAccess.NetAccessListener {

	private MQuery mq;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shake_his);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("摇奖记录");
		mq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		// The sign is the digest of "token" followed by the token itself.
		map.put("sign", Sign.getSign("token" + Token.getToken(this)));
		mq.request().setParams(map).byPost(Urls.shakehis, this);
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		if (NetResult.isSuccess(this, success, object, error)) {
			// The array is turned back into JSON text so JSON.parseArray can map it to ShakeHis
			// objects.
			String data = JSONObject.parseObject(object).getJSONArray("data").toJSONString();
			mq.id(R.id.shake_list).adapter(new ShakeHisAdapter(this, JSON.parseArray(data, ShakeHis.class)));
		}
	}
}
