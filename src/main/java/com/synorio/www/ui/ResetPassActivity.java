package com.synorio.www.ui;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synorio.www.R;
import com.synorio.www.network.Urls;

/** A forgotten password: the phone, the code sent to it and a new password. */
public class ResetPassActivity extends RegisterActivity {

	@Override
	public void initData() {
		super.initData();
		mq.id(R.id.title).text("找回密码");
		password.setHint("请输入新密码");
	}

	@Override
	protected String submitUrl() {
		return Urls.reset_pass;
	}

	@Override
	protected void done(JSONObject json) {
		Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
		finish();
	}
}
