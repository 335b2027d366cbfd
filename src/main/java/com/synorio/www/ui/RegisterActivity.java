/*
 * Registers a user with two signed requests that the flag tells apart. "getcode" asks the server
 * to text a code to a valid phone and starts a 60-second countdown on the button. "submit" posts
 * the phone, the code and the password's MD5. A subclass can replace submitUrl() and done(), which
 * decide where the form goes and what follows success.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.Md5;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.TimeCountButton;

import java.util.HashMap;

/** Register with a phone, the code the server sends to it, and a password; signs the new user in. */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

	protected MQuery mq;
	/**
	 * Protected so a subclass can change hints and read the same fields.
	 */
	protected EditText phone, code, password;
	private Button getCode;
	private TimeCountButton time;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("注册");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
		phone = (EditText) findViewById(R.id.user_name);
		phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		code = (EditText) findViewById(R.id.code);
		password = (EditText) findViewById(R.id.password);
		getCode = (Button) findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		// 60 seconds in 1-second ticks; the one timer object is reused by each code request.
		time = new TimeCountButton(60000, 1000);
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.get_code:
			String phone_tv = phone.getText().toString();
			// A phone that fails LoginPhoneActivity.isMobileNO shows a toast and sends nothing.
			if (LoginPhoneActivity.isMobileNO(phone_tv)) {
				// The countdown starts before the request, so the button stays blocked for 60
				// seconds whatever the reply.
				time.setbutton(getCode);
				time.start();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "1");
				map.put("username", phone_tv);
				// Type 1 enters the sign as "type1", then "username" followed by the phone.
				map.put("sign", Sign.getSign("type1", "username" + phone_tv));
				mq.request().setParams(map).setFlag("getcode").byPost(Urls.get_code, this);
			} else {
				Toast.makeText(this, "请输入正确的手机！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ok:
			// The code is checked before the password, so with both empty only the code toast
			// shows.
			if (code.getText().toString().equals("")) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (password.getText().toString().equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// The password is sent only as its MD5 hex digest.
				submit(phone.getText().toString(), code.getText().toString(), Md5.MD5(password.getText().toString()));
			}
			break;
		}
	}

	/** Where the phone, its code and the new password's MD5 are sent. */
	protected String submitUrl() {
		return Urls.register;
	}

	private void submit(String phone, String captch, String pwd) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("captch", captch);
		map.put("pwd", pwd);
		// Signed as phone, captch, pwd in that order; the pwd in the sign is the hex digest, not
		// the typed text.
		map.put("sign", Sign.getSign("phone" + phone, "captch" + captch, "pwd" + pwd));
		mq.request().setParams(map).setFlag("submit").byPost(submitUrl(), this);
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		if (!NetResult.isSuccess(this, success, object, error)) {
			return;
		}
		JSONObject json = JSONObject.parseObject(object);
		// Any flag other than "getcode" is the submit reply.
		if (flag.equals("getcode")) {
			Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
		} else {
			done(json);
		}
	}

	/** The account is made: its user is signed in. */
	protected void done(JSONObject json) {
		JSONObject data = json.getJSONObject("data");
		// The token goes under "token", the key Token.getToken reads, which signs the user in for
		// the other screens.
		SPUtils.setPrefString(this, "token", data.getString("token"));
		SPUtils.setPrefString(this, "nickname", data.getString("nickname"));
		SPUtils.setPrefString(this, "tid", data.getString("tid"));
		// For nickname "amy" and tid "7" this stores shake_url followed by "amy&tid=7".
		SPUtils.setPrefString(this, "share_url", Urls.shake_url + data.getString("nickname") + "&tid=" + data.getString("tid"));
		SPUtils.setPrefString(this, "user_img", "");
		finish();
	}
}
