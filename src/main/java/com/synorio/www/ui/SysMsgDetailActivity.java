/*
 * Shows one system message: initView puts the launching intent's "title" and "detail" string
 * extras into the header and body, and back closes the screen.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.view.View;

import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;

public class SysMsgDetailActivity extends BaseActivity {

	private MQuery mq;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sys_detail);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mq.id(R.id.title).text(getIntent().getStringExtra("title"));
		mq.id(R.id.detail).text(getIntent().getStringExtra("detail"));
	}

}
