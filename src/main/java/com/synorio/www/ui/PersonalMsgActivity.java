/*
 * Lists the user's nickname, phone, email, Alipay account and area in five rows, and each row
 * starts its edit screen. The data comes from a POST that carries only the token and its sign. The
 * reply's data object fills the rows' text. The back button only closes the screen.
 */
package com.synorio.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;

/** The user's profile: each row opens its edit screen; the rows are fetched anew on coming back. */
public class PersonalMsgActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

	/**
	 * Set in initData and used by onResume and the reply handler.
	 */
	private MQuery mq;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_msg);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("个人信息");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.my_nick).clicked(this);
		mq.id(R.id.my_phone).clicked(this);
		mq.id(R.id.my_email).clicked(this);
		mq.id(R.id.my_alipay).clicked(this);
		mq.id(R.id.my_area).clicked(this);
	}

	@Override
	public void initView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		map.put("sign", Sign.getSign("token" + Token.getToken(this)));
		// This runs on every resume, the first one included, so initView has nothing to load.
		mq.request().setParams(map).setFlag("get").showDialog(false).byPost(Urls.info, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.my_nick:
			startActivity(new Intent(this, ModifyNickActivity.class));
			break;
		case R.id.my_phone:
			startActivity(new Intent(this, ModifyPhoneActivity.class));
			break;
		case R.id.my_email:
			startActivity(new Intent(this, ModifyEmailActivity.class));
			break;
		case R.id.my_alipay:
			startActivity(new Intent(this, ModifyAlipayActivity.class));
			break;
		case R.id.my_area:
			// The area row starts the province list, the first step of choosing an address.
			startActivity(new Intent(this, ProvinceActivity.class));
			break;
		}
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		if (NetResult.isSuccess(this, success, object, error)) {
			// The reply's nickname, phone, email, zfb_au and address go into the same views that
			// carry the tap listeners.
			JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
			mq.id(R.id.my_nick).text(data.getString("nickname"));
			mq.id(R.id.my_phone).text(data.getString("phone"));
			mq.id(R.id.my_email).text(data.getString("email"));
			mq.id(R.id.my_alipay).text(data.getString("zfb_au"));
			mq.id(R.id.my_area).text(data.getString("address"));
		}
	}
}
