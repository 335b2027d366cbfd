package com.synorio.www.distrube;

import android.os.Bundle;
import android.view.View;

import com.synorio.www.R;
import com.synorio.www.dao.BaseFramActivity;
import com.synorio.www.network.MQuery;

/** The commission details, a page at a time. */
public class MyCommissionActivity extends BaseFramActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mall_return);
    }

    @Override
    public void initData() {
        MQuery mq = new MQuery(this);
        mq.id(R.id.title).text("佣金明细");
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        getSupportFragmentManager().beginTransaction().add(R.id.layout_fragm, new CommissionResFragment()).commitAllowingStateLoss();
    }
}
