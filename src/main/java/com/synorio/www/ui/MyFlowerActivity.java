/*
 * Displays flower counts passed in through the intent. When type is "0" they are the current
 * user's; for any other type they belong to another user, named by the nickname extra, and the
 * labels switch to third person. The help icon opens the helper page in WebActivity.
 */
package com.synorio.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.Urls;

/**
 * 我的鲜花
 */
public class MyFlowerActivity extends BaseActivity implements View.OnClickListener {

	private MQuery mq;
	private String type;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_flower);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		type=getIntent().getStringExtra("type");
		// The intent must carry type; a missing extra leaves it null, and equals then throws.
		if (type.equals("0")) {
			mq.id(R.id.title).text("鲜花");
		} else {
			mq.id(R.id.title).text(getIntent().getStringExtra("nickname") + "的鲜花");
			mq.id(R.id.flower_tv).text("TA的鲜花:");
			mq.id(R.id.receive_flower_tv).text("TA收到的鲜花:");
		}
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.help_img).clicked(this);
		// The counts are shown as received with 朵 appended, so a missing extra is displayed as
		// null朵.
		mq.id(R.id.my_flower).text(getIntent().getStringExtra("my_flower") + "朵");
		mq.id(R.id.get_flower).text(getIntent().getStringExtra("get_flower") + "朵");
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
		case R.id.help_img:
			Intent intent1 = new Intent(this, WebActivity.class);
			intent1.putExtra("url", Urls.ImageROOT+"help&ctrl=helper");
			startActivity(intent1);
			break;
		}
	}
}
