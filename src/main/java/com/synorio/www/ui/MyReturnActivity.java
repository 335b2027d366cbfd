/*
 * Adds TaobaoOrderFragment into the layout's fragment container to show the order tabs. Above the
 * tabs sits a panel for binding the order-number digits. The ok button posts the typed digits with
 * the token, signed. A successful reply shows its msg and hides the panel.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.dao.BaseFramActivity;
import com.synorio.www.fragment.TaobaoOrderFragment;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;

/**
 * My rebate: the user's orders in three tabs. While the "bind" extra (the user's is_bindordernum)
 * is not "1", it offers binding the last four digits of the shopping account's order numbers.
 */
public class MyReturnActivity extends BaseFramActivity implements View.OnClickListener, NetAccess.NetAccessListener {

	private MQuery mq;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fanli);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("我的云返");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
		// equals is called on the literal, so a missing extra (null) shows the panel.
		mq.id(R.id.top_ly).visibility("1".equals(getIntent().getStringExtra("bind")) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void initView() {
		// commitAllowingStateLoss lets the commit go through even after the activity's state has
		// been saved.
		getSupportFragmentManager().beginTransaction().add(R.id.layout_fragm, new TaobaoOrderFragment())
				.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// Only back and ok get this listener, so any other click is the ok button.
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		// The digits are sent as typed, with no length or digit check here.
		String ordernum = mq.id(R.id.code).getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		map.put("ordernum", ordernum);
		// Signed over token then ordernum, in the same order as the pairs are joined for the
		// digest.
		map.put("sign", Sign.getSign("token" + Token.getToken(this), "ordernum" + ordernum));
		mq.request().setParams(map).byPost(Urls.bind_order, this);
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		if (NetResult.isSuccess(this, success, object, error)) {
			Toast.makeText(this, JSONObject.parseObject(object).getString("msg"), Toast.LENGTH_SHORT).show();
			mq.id(R.id.top_ly).visibility(View.GONE);
		}
	}
}
