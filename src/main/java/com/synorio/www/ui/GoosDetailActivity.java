/*
 * Shows one goods item and lets the user open its coupon page, a service page or the trade SDK's
 * item detail page. initData wires the click handlers, reads fnuo_id from the Intent and sizes the
 * banner. initView requests the item by its "gid" extra under the "get" flag. onAccessComplete
 * fills the banner and text views from the "data" object. It also stores the coupon url and
 * records in canClick whether a coupon exists; onClick reads both for the coupon and lingjuan
 * buttons. Until that reply arrives, canClick is true and url is null.
 */
package com.synorio.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.Banner;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.AppNameUtis;
import com.synorio.www.utils.L;
import com.synorio.www.utils.ScreenUtil;
import com.synorio.www.utils.Token;
import com.synorio.www.widget.ImageViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoosDetailActivity extends BaseActivity implements OnClickListener,NetAccess.NetAccessListener{
    
	private MQuery mq;
	private ImageViewPager convenientBanner;
	/**
	 * The images fed to the pager; each successful "get" reply appends one goods image.
	 */
	private ArrayList<Banner> banner  = new ArrayList<Banner>();
	private String url;
	/**
	 * Stays true unless a reply reports a yhq_price of exactly "0.00". After that, coupon and
	 * lingjuan clicks show a toast instead of opening url.
	 */
	private Boolean canClick = true;
	/**
	 * Item id for the trade SDK detail page; it is also appended to the token to form isv_code.
	 */
	private String fnuo_id;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_goods_detail);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("商品详情");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.service).clicked(this);
        mq.id(R.id.go).clicked(this);
        mq.id(R.id.coupon).clicked(this);
        mq.id(R.id.lingjuan).clicked(this);
        fnuo_id = getIntent().getStringExtra("fnuo_id");
        convenientBanner = (ImageViewPager) findViewById(R.id.home_banner);
        // square banner as wide as the screen
        ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
        // Both sides come from the screen width, so a 1080 px wide screen gives a 1080 by 1080
        // banner.
        layoutParams.height = ScreenUtil.getScreenWidth(this);
        layoutParams.width = ScreenUtil.getScreenWidth(this);
        convenientBanner.setLayoutParams(layoutParams);
	}

	@Override
	public void initView() {
		getData();
	}

	private void getData(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gid", getIntent().getStringExtra("gid"));
		// The "get" flag is what onAccessComplete matches on. The gid goes through setParams3 with
		// no sign entry, unlike the signed requests on the other screens.
		mq.request().setFlag("get").showDialog(false).setParams3(map).
		byPost("https://www.mall.example/?mod=appapi&act=yhq_goods&ctrl=goodsdetail", this);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.go:
			
			TradeService tradeService = AlibabaSDK.getService(TradeService.class);
			Map<String, String> exParams = new HashMap<>();
			// isv_code is the token with fnuo_id appended, so token "abc" and id "42" give
			// "abc42".
			exParams.put("isv_code", Token.getToken(this)+fnuo_id);
			exParams.put("itemDetailViewType", "taobaoH5");
			ItemDetailPage itemDetailPage = new ItemDetailPage(fnuo_id, exParams);
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = "YOUR_TAOKE_PID";
			// The trade result is only logged: a failure logs its code and message, and a payment
			// logs the paid orders.
			tradeService.show(itemDetailPage, taokeParams, this, null, new TradeProcessCallback() {
			    @Override
			    public void onFailure(int code, String msg) {
			        L.i("失败 " + code + msg);
			    }

			    @Override
			    public void onPaySuccess(TradeResult tradeResult) {
			    	 L.i("成功，订单号：" + tradeResult.paySuccessOrders);
			    }
			});
			break;
		case R.id.coupon:
			// canClick becomes false only in the no-coupon branch of onAccessComplete, and url is
			// whatever yhq_url that reply carried.
			if(!canClick){
				Toast.makeText(this, "暂无优惠卷", Toast.LENGTH_SHORT).show();
			}else{
				Intent couponIntent = new Intent(this,WebActivity.class);
				couponIntent.putExtra("url", url);
				startActivity(couponIntent);
			}
			break;
		case R.id.service:
			Intent serviceIntent = new Intent(this,WebActivity.class);
			// The service page address comes from AppNameUtis.getServiceUrl rather than from the
			// goods reply.
			serviceIntent.putExtra("url", AppNameUtis.getServiceUrl(this));
			startActivity(serviceIntent);
			break;
			
		case R.id.lingjuan:
			// Same rule as the coupon button: both open the stored url or show the same toast.
			if(!canClick){
				Toast.makeText(this, "暂无优惠卷", Toast.LENGTH_SHORT).show();
			}else{
				Intent lingjuanIntent = new Intent(this,WebActivity.class);
				lingjuanIntent.putExtra("url", url);
				startActivity(lingjuanIntent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		// Only replies flagged "get" are handled here; other flags are ignored.
		if(flag.equals("get")){
			if (NetResult.isSuccess(this, success, object, error)) {
				JSONObject json = JSONObject.parseObject(object);
				JSONObject data = json.getJSONObject("data");
				Banner b = new Banner();
				b.setImg(data.getString("goods_img"));
				banner.add(b);
				// The pager gets the whole banner list and starts at index 0.
				convenientBanner.setImages(banner, 0);
				mq.id(R.id.goods_title).text(data.getString("goods_title"));
				mq.id(R.id.goods_price).text(data.getString("goods_price"));
				mq.id(R.id.goods_cost_price).text(data.getString("goods_cost_price"));
				mq.id(R.id.pay).text("支付"+data.getString("goods_price")+"元");
				mq.id(R.id.fan).text("券抵"+data.getString("yhq_price")+"元");
				mq.id(R.id.count).text("已抢"+data.getString("goods_sales")+"件");
				// This is an exact string comparison, so only "0.00" switches to the no-coupon
				// state; a value such as "0" keeps coupons enabled.
				if(data.getString("yhq_price").equals("0.00")){
					canClick = false;
					mq.id(R.id.yhq).text("暂无优惠券");
					mq.id(R.id.lingjuan).text("暂无优惠券");
					mq.id(R.id.coupon);
				}else{
					mq.id(R.id.yhq).text("领"+data.getString("yhq_price")+"元劵");
					mq.id(R.id.lingjuan).text("领"+data.getString("yhq_price")+"元劵");
				}
				
				// url is stored in both branches; when there is no coupon, canClick already blocks
				// the buttons that would open it.
				url = data.getString("yhq_url");
			}
		}
		
	}

}
