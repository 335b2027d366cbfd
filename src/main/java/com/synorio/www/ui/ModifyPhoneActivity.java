/*
 * Binds a phone number through the same three-step chain as the email screen. It requests a code
 * for a number that passes the format check, submits the typed code for verification, and after a
 * verified code posts the number to the user-update endpoint. Each request sets a flag that
 * onAccessComplete uses to pick the next step, and only the success of the final update closes the
 * screen. The number is reread from the field at each step.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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

public class ModifyPhoneActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener {

	private MQuery mq;
	private Button getCode;
	private EditText phone;
	private TimeCountButton time;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_phone);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.title).text("绑定手机号");
		mq.id(R.id.ok).clicked(this);
		phone = (EditText) findViewById(R.id.edit_phone);
		// A numeric input type limits the keyboard to digits, which matches the digits-only format
		// that isMobileNO expects.
		phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		getCode = (Button) findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		time = new TimeCountButton(60000, 1000);
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:// 验证验证码
			getCheck(mq.id(R.id.code).getText().toString());
			break;
		case R.id.back:// 返回
			finish();
			break;
		case R.id.get_code:// 获取验证码
			String phone_tv = phone.getText().toString();
			if (isMobileNO(phone_tv)) {
				// The countdown starts only after the number passes the format check, so an
				// invalid number leaves the button usable.
				time.setbutton(getCode);
				time.start();
				getCode("1", phone_tv);
			} else {
				Toast.makeText(ModifyPhoneActivity.this, "请输入正确的手机！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	// 获取验证码
	private void getCode(String type,String username){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("username", username);
		map.put("sign", Sign.getSign("type"+type,"username"+username));
		mq.request().setParams(map).setFlag("getcode").byPost("https://www.shop.example/?act=api&ctrl=getcode", this);
	}
	//验证验证码
	private void getCheck(String code){
		String phone_tv = phone.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captch", code);
		map.put("sign", Sign.getSign("captch"+code,"username"+phone_tv));
		map.put("username", phone_tv);
		mq.request().setParams(map).setFlag("check").byPost("https://www.shop.example/?act=api&ctrl=checkcode", this);
	}
	// 设置手机号码
	private void sendPhone() {
		String phone_tv = phone.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", SPUtils.getPrefString(this, "token", ""));
		map.put("phone", phone_tv);
		map.put("sign",
				Sign.getSign("token" + SPUtils.getPrefString(this, "token", ""), "phone" + phone_tv));
		mq.request().setParams(map).setFlag("phone").byPost("https://www.shop.example/?act=api&ctrl=updateUser", this);
	}

	/**
	 * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits, because
	 * String.matches needs the whole string to fit. For example "13812345678" passes,
	 * "12812345678" fails on the second digit, and the ten-digit "1381234567" fails on length.
	 * Null and empty input return false before any matching.
	 */
	public static boolean isMobileNO(String mobiles) {

		String telRegex = "[1][3-9]\\d{9}";

		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);

	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		// Exceptions are caught and dropped without logging, so a failed parse of the msg field
		// ends the callback with no output.
		try {
			if (flag.equals("getcode")
					&& NetResult.isSuccess(this, success, object, error)) {
				Toast.makeText(ModifyPhoneActivity.this, JSONObject.parseObject(object).getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
			// The update request starts from a successful verification, not from the ok tap, so a
			// rejected code never sends it.
			if (flag.equals("check")&& NetResult.isSuccess(this, success, object, error)) {
				sendPhone();
			}
			if (flag.equals("phone")
					&& NetResult.isSuccess(this, success, object, error)) {
				finish();
			}
		} catch (Exception e) {
		}
	}
}
