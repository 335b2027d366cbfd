/*
 * Binds a phone number to an account that logged in without one, using the token from the
 * launching intent. The user requests a code for a number that passes isMobileNO and then submits
 * it. A successful "check" reply triggers sendPhone, and a successful "phone" reply saves the
 * intent's token to preferences and closes the screen. Because the steps are chained through
 * onAccessComplete by flag, updateUser is called only after the code check succeeds. Exceptions
 * there are only printed.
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

public class LoginPhoneActivity extends  BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener{

	private EditText phone;
	private EditText tid;
	private Button getCode;
	private TimeCountButton time;
	private MQuery mq;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_phone);
	}

	@Override
	public void initData() {
		mq=new MQuery(this);
		mq.id(R.id.title).text("绑定手机号");
		mq.id(R.id.back).clicked(this);
		// tid and order_text are made visible here; tid's text is what sendPhone sends as tid.
		mq.id(R.id.tid).visibility(View.VISIBLE);
		mq.id(R.id.ok).clicked(this);
		mq.id(R.id.order_text).visibility(View.VISIBLE);
		phone = (EditText) findViewById(R.id.edit_phone);
		phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		tid = (EditText) findViewById(R.id.tid);
		getCode = (Button) findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		time = new TimeCountButton(60000 , 1000 );   
	}

	@Override
	public void initView() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The code field is read at tap time and sent with no format check.
			getCheck(mq.id(R.id.code).getText().toString());
			break;
		case R.id.back:
			finish();
			break;
		case R.id.get_code:
			String phone_tv = phone.getText().toString();
			if (isMobileNO(phone_tv)) {
				// The button is handed to time and started only for a valid number, so a malformed
				// entry sends nothing and only shows a toast.
				time.setbutton(getCode);
				time.start();
				// Type "1" is passed for the code request, and the phone number is sent as
				// username.
				getCode("1", phone_tv);
			}else{
				Toast.makeText(this, "请输入正确的手机！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCode(String type,String username){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("username", username);
		map.put("sign", Sign.getSign("type"+type,"username"+username));
		mq.request().setParams(map).setFlag("getcode")
				.byPost("https://www.mall.example/?act=api&ctrl=getcode", this);
	}
	/**
	 * 验证
	 */
	private void getCheck(String code){
		String phone_tv = phone.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captch", code);
		// The phone is re-read from the field, so editing it after requesting a code sends the new
		// number with the code.
		map.put("sign", Sign.getSign("captch"+code,"username"+phone_tv));
		map.put("username", phone_tv);
		mq.request().setParams(map).setFlag("check")
				.byPost("https://www.mall.example/?act=api&ctrl=checkcode", this);
	}
	
	private void sendPhone(){
		String phone_tv = phone.getText().toString();
		String tid_tv = tid.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		// The token comes from the intent extra set by LoginActivity, not from preferences,
		// because it is saved there only after this request succeeds.
		map.put("token", getIntent().getStringExtra("token"));
		map.put("phone", phone_tv);
		map.put("tid", tid_tv);
		map.put("sign", Sign.getSign("token"+getIntent().getStringExtra("token"),"phone"+phone_tv,"tid"+tid_tv));
		mq.request().setParams(map).setFlag("phone")
				.byPost("https://www.mall.example/?act=api&ctrl=updateUser", this);
	}
	
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// String.matches needs the whole string to match, so exactly 11 digits are allowed:
		// "13812345678" passes, "12812345678" fails on its second digit, and "138123456789" fails
		// on length.
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles)) return false;
		else return mobiles.matches(telRegex);
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		try {
			if(flag.equals("getcode")){
				if(NetResult.isSuccess(LoginPhoneActivity.this, success, object, error)) {
					Toast.makeText(this, JSONObject.parseObject(object).getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
			if(flag.equals("check")){
				if(NetResult.isSuccess(LoginPhoneActivity.this, success, object, error)){
					sendPhone();
				}
			}
			if(flag.equals("phone")){
				if(NetResult.isSuccess(LoginPhoneActivity.this, success, object, error)) {
					// Saving the token here lets LoginActivity.onResume close the login screen
					// once this one finishes.
					SPUtils.setPrefString(LoginPhoneActivity.this, "token", getIntent().getStringExtra("token"));
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
