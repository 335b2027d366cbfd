/*
 * Gives FragmentActivity screens the same set-up order as BaseActivity: after the framework's
 * onCreate, first the layout, then the data, then the views.
 */
package com.synorio.www.dao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** BaseActivity for screens that hold support fragments. */
public abstract class BaseFramActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must call setContentView, because initData and initView may look up views.
		createActivity(savedInstanceState);
		initData();
		initView();
	}

	public abstract void createActivity(Bundle savedInstanceState);

	public abstract void initData();

	public abstract void initView();
}
