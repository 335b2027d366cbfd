/*
 * Builds a screen with a title and a back button, then places one fragment in its frame.
 * Subclasses such as MyCommissionActivity reuse this by overriding title() and fragment(). Those
 * hooks are package-private, so only classes in this package can override them.
 */
package com.synorio.www.distrube;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.synorio.www.R;
import com.synorio.www.dao.BaseFramActivity;
import com.synorio.www.network.MQuery;

/** The team's orders in four tabs: all, unpaid, paid and done. */
public class DistrubuteOrderActivity extends BaseFramActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mall_return);
    }

    @Override
    public void initData() {
        MQuery mq = new MQuery(this);
        mq.id(R.id.title).text(title());
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        // Calls fragment() here, so a subclass's override decides what fills layout_fragm.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_fragm, fragment()).commitAllowingStateLoss();
    }

    String title() {
        return "分销订单";
    }

    Fragment fragment() {
        return new DistritubeOrderFragment();
    }
}
