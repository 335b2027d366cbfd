/*
 * Sends the user's feedback text with the stored token and a signature to the feedback endpoint.
 * On success it shows the server's msg and clears the field.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;

public class MyFeedbackActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener {

	private MQuery mq;
	private EditText feedback;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("意见反馈");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
		feedback = (EditText) findViewById(R.id.feedback);
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// TextUtils.isEmpty rejects only a zero-length string, so text made only of spaces
			// passes and is sent.
			if(TextUtils.isEmpty(feedback.getText().toString())){
				Toast.makeText(MyFeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
			}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("content", feedback.getText().toString());
			map.put("token", Token.getToken(this));
			// Content and token are each prefixed with their key name for the signature, content
			// first.
			map.put("sign", Sign.getSign("content" + feedback.getText().toString(),"token" +  Token.getToken(this)));
			mq.request().setParams(map).byPost("https://www.shop.example/?act=api&ctrl=setideasBox", this);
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
		if (NetResult.isSuccess(this, success, object, error)) {
			Toast.makeText(MyFeedbackActivity.this, JSONObject.parseObject(object).getString("msg"), Toast.LENGTH_SHORT).show();
			// Clearing the field means a second tap on ok hits the empty check instead of
			// resending the same text, and the screen stays open for more feedback.
			feedback.setText("");
		}
	}
}
