package com.synorio.www.dao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** A screen built in three steps: its layout, then its data, then its views. */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createActivity(savedInstanceState);
		initData();
		initView();
	}

	/** As on the SDKs the screens were written for: a View, so that it also fits a View-or-IBinder overload. */
	@Override
	@SuppressWarnings("unchecked")
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public abstract void createActivity(Bundle savedInstanceState);

	public abstract void initData();

	public abstract void initView();
}
