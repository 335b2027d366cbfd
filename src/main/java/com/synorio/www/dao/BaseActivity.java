package com.synorio.www.dao;

import android.app.Activity;
import android.os.Bundle;

/** A screen built in three steps: its layout, then its data, then its views. */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createActivity(savedInstanceState);
		initData();
		initView();
	}

	public abstract void createActivity(Bundle savedInstanceState);

	public abstract void initData();

	public abstract void initView();
}
