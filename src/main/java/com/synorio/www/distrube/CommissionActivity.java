/*
 * Shows the commission amounts for the stored token and opens related screens. initData binds an
 * MQuery to this activity and registers click handling, and initView then calls getData, which
 * relies on that MQuery already existing. The single POST response arrives in onAccessComplete and
 * fills four amount views. Clicks close the screen or open the Alipay, rules or withdrawal
 * screens.
 */
package com.synorio.www.distrube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.Constant;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.ui.ModifyAlipayActivity;
import com.synorio.www.ui.WebActivity;
import com.synorio.www.ui.WebWithdrawActivity;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;

/**
 * Description：我的佣金
 */
public class CommissionActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    /**
     * Created in initData and reused by getData and onAccessComplete, so it must be set before any
     * request is made.
     */
    private MQuery mq;


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commission);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.alipay).clicked(this);
        mq.id(R.id.go).clicked(this);
        mq.id(R.id.title).text("我的佣金");
        mq.id(R.id.rule).clicked(this);
    }

    @Override
    public void initView() {
        getData();
    }

    /**
     * 网络请求，获取我的佣金
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        // The sign input mirrors the posted parameters as name-plus-value strings, so adding a
        // parameter means adding it here too.
        map.put("sign", Sign.getSign("token" + Token.getToken(this)));
        // No flag is set, so every response this listener receives is read as the commission
        // summary.
        mq.request().setParams(map).byPost("https://www.shop.example/?act=fxapi&ctrl=wdyj", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.alipay:// 修改支付宝
                startActivity(new Intent(this, ModifyAlipayActivity.class));
                break;
            case R.id.rule:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://www.shop.example/?mod=wap&act=help&ctrl=fenxiao");
                startActivity(intent);
                break;
            case R.id.go:// 申请提现
                Intent intent4 = new Intent(this, WebWithdrawActivity.class);
                // The token is appended to the query string unencoded, after the path fragment
                // added to Constant.GetWebImageRoot().
                intent4.putExtra("url", Constant.GetWebImageRoot() + "drawals&ctrl=withdrawal&token=" + Token.getToken(this));
                startActivity(intent4);
                break;


        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            // Any parse error, such as a missing data object that leaves json2 null, is caught and
            // ignored, so the amount views keep whatever text they had.
            if (NetResult.isSuccess(this, success, object, error)) {
                JSONObject json = JSONObject.parseObject(object);
                JSONObject json2 = json.getJSONObject("data");
                mq.id(R.id.wait_money).text(json2.getString("ddz_commission"));
                mq.id(R.id.success_money).text(json2.getString("success_commission"));
                mq.id(R.id.freedom_money).text(json2.getString("ky_commission"));
                mq.id(R.id.balance_money).text(json2.getString("wjs_commission"));
            }
        } catch (Exception e) {
        }

    }

}
