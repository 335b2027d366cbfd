/*
 * Changes the user's nickname. Tapping ok checks the field, then posts the nickname with the
 * stored token and a signature to the user-update endpoint, and a successful response closes the
 * screen.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.ChangToUtf8;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;

import java.util.HashMap;

public class ModifyNickActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener {

	private MQuery mq;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_nick);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The emptiness test runs on the text returned by ChangToUtf8.getUTF8XMLString, while
			// the map and the signature below use the raw field text.
			if(ChangToUtf8.getUTF8XMLString(mq.id(R.id.nick_text).getText().toString()).equals("")){
				Toast.makeText(ModifyNickActivity.this, "请输入昵称",	Toast.LENGTH_SHORT).show();
			}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", SPUtils.getPrefString(this, "token", ""));
			map.put("nickname", mq.id(R.id.nick_text).getText().toString());
			// The signature pairs each value with its key name, token first and then nickname, and
			// reads the token from preferences again with an empty default.
			map.put("sign",
					Sign.getSign("token" + SPUtils.getPrefString(this, "token", ""),
							"nickname" + mq.id(R.id.nick_text).getText().toString()));
			mq.request().setParams(map).byPost("https://www.shop.example/?act=api&ctrl=updateUser", this);
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		if(NetResult.isSuccess(ModifyNickActivity.this, success, object, error)){
			finish();
		}
	}
}
