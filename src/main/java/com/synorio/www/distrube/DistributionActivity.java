/*
 * Shows the user's profile and commission totals and opens related screens. initData wires clicks
 * through an MQuery and through an avatar ImageView found directly. initView sends one signed
 * POST, and onAccessComplete fills the nickname, avatar, join time, total commission and current
 * commission from the response's data object. Each clickable view maps to one destination in
 * onClick.
 */
package com.synorio.www.distrube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.synorio.www.Constant;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.ui.WebWithdrawActivity;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;

/**
 * Description：分销中心
 */
public class DistributionActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_distribution);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("分销中心");
        mq.id(R.id.shouyi).clicked(this);
        mq.id(R.id.team).clicked(this);
        mq.id(R.id.order).clicked(this);
        mq.id(R.id.qr_code).clicked(this);
        mq.id(R.id.detail).clicked(this);
        // The money view is both a click target and, once the response arrives, the display of the
        // current commission.
        mq.id(R.id.money).clicked(this);
        mq.id(R.id.withdraw).clicked(this);
        // img is kept in a field because onAccessComplete loads the avatar into it with Glide.
        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(this);
    }

    @Override
    public void initView() {
        getData();
    }

    /**
     * 网络请求，分销中心数据
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        map.put("sign", Sign.getSign("token" + Token.getToken(this)));
        // No flag is set, so onAccessComplete treats every response as this profile data.
        mq.request().setParams(map).byPost("https://www.shop.example/?act=fxapi&ctrl=fxzx", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The amount and the avatar both open CommissionActivity.
            case R.id.money:
                startActivity(new Intent(this, CommissionActivity.class));
                break;
            case R.id.img:
                startActivity(new Intent(this, CommissionActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.detail:
                // detail opens MyCommissionActivity, a separate screen from CommissionActivity.
                startActivity(new Intent(this, MyCommissionActivity.class));
                break;
            case R.id.withdraw:
                // 申请提现
                Intent intent4 = new Intent(this, WebWithdrawActivity.class);
                // Builds the same withdrawal URL as CommissionActivity, with the token appended
                // unencoded.
                intent4.putExtra("url", Constant.GetWebImageRoot() + "drawals&ctrl=withdrawal&token=" + Token.getToken(this));
                startActivity(intent4);
                break;
            case R.id.shouyi:// 我的收益
                startActivity(new Intent(this, IncomeActivity.class));
                break;
            case R.id.team:// 我的团队
                startActivity(new Intent(this, TeamActivity.class));
                break;
            case R.id.order:// 我的订单
                startActivity(new Intent(this, DistrubuteOrderActivity.class));
                break;
            case R.id.qr_code:
                startActivity(new Intent(this, QRCodeActivity.class));
                break;

        }
    }

    /**
     * Set in initData and read by onAccessComplete for the avatar.
     */
    private ImageView img;

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            // A missing data object throws inside the try and is ignored, leaving the views as
            // they were.
            if (NetResult.isSuccess(this, success, object, error)) {
                JSONObject json = JSONObject.parseObject(object);
                JSONObject json2 = json.getJSONObject("data");
                mq.id(R.id.nick_name).text(json2.getString("nickname"));
                // dontAnimate makes Glide show the image without a transition animation.
                Glide.with(this).load(json2.getString("head_img")).dontAnimate().into(img);
                // A missing key yields null from getString, and the concatenation then shows the
                // word null inside the label.
                mq.id(R.id.time).text("加入时间:" + json2.getString("time"));
                mq.id(R.id.yongjin).text("累计佣金：" + json2.getString("lj_commission") + "元");
                mq.id(R.id.money).text(json2.getString("commission"));
            }
        } catch (Exception e) {
        }
    }
}
