package com.synorio.www.distrube;

import android.support.v4.app.Fragment;

/** The commission details, a page at a time. */
public class MyCommissionActivity extends DistrubuteOrderActivity {

    @Override
    String title() {
        return "佣金明细";
    }

    @Override
    Fragment fragment() {
        return new CommissionResFragment();
    }
}
