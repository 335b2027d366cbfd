/*
 * Lets the user bind an Alipay account by entering the account and a real name, then posting both
 * with the stored login token and a signature to the user-update endpoint. initData styles a
 * two-part hint. onClick checks the input and sends it. onAccessComplete closes the screen once
 * the server reports success; on any other result the screen stays open and the input is kept.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;

import java.util.HashMap;

public class ModifyAlipayActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener {

	private MQuery mq;
	String tips;
	private TextView alipay_tv;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_alipay);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("设置支付宝");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
		alipay_tv = (TextView) findViewById(R.id.alipay_text);
		tips = "请输入正确的支付宝账号，错误的账号将收不到云返！  <font color='#F53E7B'>支付宝只能绑定一次，如要更改请联系客服</font>";
		// Html.fromHtml removes the font tag, so the spans below index into the rendered plain
		// text, not into the tips string with its markup.
		SpannableString builder = new SpannableString(Html.fromHtml(tips));
		// larger text for the hint, smaller text for the highlighted notice
        builder.setSpan(new AbsoluteSizeSpan(32), 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The offsets are fixed character positions, and the one-argument AbsoluteSizeSpan takes
        // pixels. Rewording tips means recounting the offsets, and an end past the rendered length
        // makes setSpan throw.
        builder.setSpan(new AbsoluteSizeSpan(24), 24, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alipay_tv.setText(builder);
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			String alipay = mq.id(R.id.alipay_tv).getText().toString();
			String name = mq.id(R.id.alipay_name).getText().toString();
			// The account must be non-empty and the name at least two characters, so a
			// one-character name such as "A" is rejected before any request is built.
			if(TextUtils.isEmpty(alipay)){
				Toast.makeText(ModifyAlipayActivity.this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
			}else if(name.length()<2){
				Toast.makeText(ModifyAlipayActivity.this, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
			}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("zfb_au", alipay);
			map.put("realname", name);
			map.put("token", SPUtils.getPrefString(this, "token", ""));
			// The signature covers the same three values as the map, each prefixed with its key
			// name; the token is read from preferences again here, with an empty default when none
			// is stored.
			map.put("sign",Sign.getSign("realname" +name,"zfb_au" +  alipay,"token" + SPUtils.getPrefString(this, "token", "")));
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
		if(NetResult.isSuccess(ModifyAlipayActivity.this, success, object, error)){
			finish();
		}
		
	}

}
