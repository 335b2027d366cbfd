/*
 * Binds an email address through a chain of three requests that share one response handler.
 * Tapping the code button checks the address format, starts the countdown on that button and asks
 * the server to send a code. Tapping ok posts the typed code for checking, and only a successful
 * check triggers the update request that stores the email; the success of that request closes the
 * screen. Each request carries a flag, and onAccessComplete uses that flag to decide which step
 * comes next. The address is reread from the field at every step rather than kept, so each request
 * uses whatever the field holds at that moment.
 */
package com.synorio.www.ui;

import android.os.Bundle;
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
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.TimeCountButton;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyEmailActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener {

	private MQuery mq;
	private EditText edit;
	private Button getCode;
	private TimeCountButton time;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		// Reuses the phone-binding layout; initData changes the title and the hint so the same
		// field takes an email.
		setContentView(R.layout.activity_modify_phone);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
		mq.id(R.id.title).text("绑定邮箱");
		edit = (EditText) findViewById(R.id.edit_phone);
		getCode = (Button) findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		edit.setHint("请输入邮箱");
		// Built with 60000 and 1000; it is attached to the code button only when a valid address
		// has been entered.
		time = new TimeCountButton(60000, 1000);
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			getCheck(mq.id(R.id.code).getText().toString());
			break;
		case R.id.back:
			finish();
			break;
		case R.id.get_code:// 获取验证码
			String email = edit.getText().toString();
			if (isEmail(email)) {
				time.setbutton(getCode);
				time.start();
				// This screen sends type "2" to the code endpoint, where the phone screen sends
				// "1".
				getCode("2", email);
			} else {
				Toast.makeText(ModifyEmailActivity.this, "请输入正确的邮箱！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	// 获取验证码
	private void getCode(String type, String username) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("username", username);
		map.put("sign", Sign.getSign("type" + type, "username" + username));
		mq.request().setParams(map).setFlag("getcode").byPost("https://www.shop.example/?act=api&ctrl=getcode", this);
	}

	// 验证验证码
	private void getCheck(String code) {
		String email = edit.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captch", code);
		map.put("sign", Sign.getSign("captch" + code, "username" + email));
		map.put("username", email);
		mq.request().setParams(map).setFlag("check").byPost("https://www.shop.example/?act=api&ctrl=checkcode", this);
	}

	private void sendEmail() {
		String email = edit.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", SPUtils.getPrefString(this, "token", ""));
		map.put("email", email);
		map.put("sign",
				Sign.getSign("token" + SPUtils.getPrefString(this, "token", ""), "email"
						+ email));
		mq.request().setParams(map).setFlag("email").byPost("https://www.shop.example/?act=api&ctrl=updateUser", this);
	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		
		// Any exception, such as a response whose msg cannot be parsed as JSON, is caught and
		// printed, and the screen stays open.
		try {
			if (flag.equals("getcode")
					&& NetResult.isSuccess(this, success, object, error)) {
				Toast.makeText(ModifyEmailActivity.this, JSONObject.parseObject(object).getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
			if (flag.equals("check")
					&& NetResult.isSuccess(this, success, object, error)) {
				sendEmail();
			}
			if (flag.equals("email")
					&& NetResult.isSuccess(this, success, object, error)) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
