package com.synorio.www.ui;

import android.os.Bundle;

import com.synorio.www.R;
import com.synorio.www.dao.BaseFramActivity;
import com.synorio.www.fragment.HighFragment;
import com.synorio.www.network.Urls;

/** The goods that come with a coupon, in the goods section of the high-rebate screens. */
public class LingQuanGouActivity extends BaseFramActivity {

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_high_return);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		HighFragment fragment = new HighFragment();
		Bundle args = new Bundle();
		args.putString("url", Urls.GOODSLIST);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.layout_fragm, fragment).commitAllowingStateLoss();
	}
}
