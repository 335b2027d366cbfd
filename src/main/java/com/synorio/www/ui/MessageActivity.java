/*
 * Builds the message-center list from two chained getMsg requests and then fetches user info.
 * initData sends type "2" (flag "sys") only when a token exists; otherwise it opens LoginActivity
 * and closes. The sys reply adds the system entry and requests type "1" (flag "my"). That reply
 * adds the personal entry plus two fixed entries and sets the adapter. The list order is therefore
 * system, personal, assistant, service, and the last reply stores is_bindordernum in the static
 * bind.
 */
package com.synorio.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.MyMessageAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.MyMessage;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageActivity extends BaseActivity implements NetAccess.NetAccessListener{

	private MQuery mq;
	private MyMessageAdapter adapter;
	private List<MyMessage> list = new ArrayList<MyMessage>();
	private MyMessage m;
	/**
	 * Static, so the value from getUserInfo stays available after this activity is gone; it is
	 * null until that reply arrives.
	 */
	public static String bind;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("消息中心");
		mq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (Token.getToken(this).equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			getData("2");
		}
	}
	
	private void getData(String type){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("token", Token.getToken(this));
		map.put("sign", Sign.getSign("type"+type,"token"+Token.getToken(this)));
		// Only "1" maps to the "my" flag; any other type, including the "2" sent from initData, is
		// tagged "sys".
		if(type.equals("1")){
			mq.request().setParams(map).setFlag("my").byPost("https://www.mall.example/?act=api&ctrl=getMsg", this);
		}else{
			mq.request().setParams(map).setFlag("sys").byPost("https://www.mall.example/?act=api&ctrl=getMsg", this);
		}
	}
	
	private void getInfo(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", SPUtils.getPrefString(this, "token", ""));
		map.put("sign", Sign.getSign("token"+SPUtils.getPrefString(this, "token", "")));
		mq.request().setParams(map).setFlag("get").byPost("https://www.mall.example/?act=api&ctrl=getUserInfo", this);
	}
	
	
	@Override
	public void initView() {
		
	}
	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		JSONObject json = JSONObject.parseObject(object);
		if(flag.equals("my")){
			if(NetResult.isSuccess(this, success, object, error)) {
				JSONArray data = json.getJSONArray("data");
				// An empty data array gets a placeholder entry instead, so this slot is present
				// whenever the request succeeds.
				if (data.size()!=0) {
					JSONObject datas = data.getJSONObject(0);
					m = new MyMessage(R.drawable.m2, datas.getString("title"), datas.getString("time"), datas.getString("msg"),datas.getString("id"),"1");
					list.add(m);
				}else{
					m = new MyMessage(R.drawable.m2, "我的消息", "", "专属权益、积分提醒等在这里查看哦~", "","1");
					list.add(m);
				}
			}
			// The assistant and service entries are added even when the my request fails, and the
			// adapter is built only here, after both requests.
			m = new MyMessage(R.drawable.assistant, "云返助手", "", "订单云返信息在这里查看哦~", "","3");
			list.add(m);
			m = new MyMessage(R.drawable.service, "客服中心", "", "有任何问题点我为您服务哦~","", "4");
			list.add(m);
			adapter = new MyMessageAdapter(list, this);
			mq.id(R.id.message_list).adapter(adapter);
			getInfo();
		}
		if(flag.equals("sys")){
			if(NetResult.isSuccess(this, success, object, error)) {
				JSONArray data = json.getJSONArray("data");
				if (data.size()!=0) {
					JSONObject datas = data.getJSONObject(0);
					m = new MyMessage(R.drawable.m1, datas.getString("title"), datas.getString("time"), datas.getString("msg"),datas.getString("id"),"2");
					list.add(m);
					// Chaining from here, rather than sending both requests in initData, fixes the
					// order. If the sys request fails, nothing further is requested and no adapter
					// is set.
					getData("1");
				}else{
					m = new MyMessage(R.drawable.m1, "系统通知", "", "暂时无消息", "","2");
					list.add(m);
					getData("1");
				}
			}
		}
		if(flag.equals("get")){
			// This reply is checked directly for success "1" rather than through NetResult.
			if(json != null && "1".equals(json.getString("success"))){
				JSONObject data = json.getJSONObject("data");
				bind = data.getString("is_bindordernum");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
