/*
 * Shows a titled screen with a back button that hosts a single MallReturnFragment.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.synorio.www.R;
import com.synorio.www.dao.BaseFramActivity;
import com.synorio.www.fragment.MallReturnFragment;
import com.synorio.www.network.MQuery;

public class MallReturnActivity extends BaseFramActivity implements View.OnClickListener{

	private MQuery mq;
	private FragmentManager fmanger;
	private Fragment[] fragments;
	
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mall_return);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("商城云返");
		mq.id(R.id.back).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		// The array holds one fragment, added under tag "0" into R.id.layout_fragm.
		// commitAllowingStateLoss lets the commit proceed even if the activity state was already
		// saved.
		fmanger = getSupportFragmentManager();
		fragments = new Fragment[1];
		fragments[0] = new MallReturnFragment();
		FragmentTransaction ft = fmanger.beginTransaction();
		ft.add(R.id.layout_fragm, fragments[0], "0");
		ft.show(fragments[0]);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		
	}

	

}
