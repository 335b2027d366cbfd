package com.synorio.www.distrube;

import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONObject;
import com.synorio.www.R;
import com.synorio.www.network.Urls;

import java.util.List;
import java.util.Map;

/** My income: the commissions of today, this month and in all, and what of them is paid out. */
public class IncomeActivity extends FxScreen {

    @Override
    int layout() {
        return R.layout.acitiviy_income;
    }

    @Override
    String title() {
        return "我的收益";
    }

    @Override
    String url() {
        return Urls.dis_income;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    void show(JSONObject data) {
        mq.id(R.id.money_count).text(data.getString("total"));
        mq.id(R.id.income_detail).adapter(new SimpleAdapter(this, (List<Map<String, ?>>) (List) data.getJSONArray("list"),
                R.layout.item_income_first, new String[] {"name", "money"}, new int[] {R.id.name, R.id.money}));
    }
}
