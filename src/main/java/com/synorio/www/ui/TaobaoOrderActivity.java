/*
 * Loads the user's orders filtered by o_type 1 and statu 2 and lets the user pick one. Tapping a
 * row sends that order's image, id, title, price and jifen back to the caller with result code 2
 * and closes the screen. getData loads the first page with the "get" flag and replaces the list;
 * addData asks for the next page with the "add" flag and appends to it.
 */
package com.synorio.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.TaobaoOrderAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.TaobaoOrder;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;
import java.util.List;

/**
 * 淘宝订单列表
 */
public class TaobaoOrderActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

	private TaobaoOrderAdapter adapter;
	private MQuery mq;
	private List<TaobaoOrder> list;
	private ListView taobao_list;
	/**
	 * Last page requested: getData resets it to 1 and addData increments before sending, so the
	 * first addData after a load asks for p=2.
	 */
	private int page;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_taobao_order);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("淘宝订单");
		mq.id(R.id.back).clicked(this);
		taobao_list = (ListView) findViewById(R.id.taobao_list);
		taobao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes list directly, so list must hold the rows in the order the list
				// view shows them.
				intent.putExtra("img", list.get(position).getGoods_img());
				intent.putExtra("oid", list.get(position).getOrderId());
				intent.putExtra("title", list.get(position).getGoodsInfo());
				intent.putExtra("price", list.get(position).getO_price());
				intent.putExtra("jifen", list.get(position).getReturnfb());

				// The caller receives result code 2 in onActivityResult together with these
				// extras.
				setResult(2, intent);
				finish();
			}
		});
	}

	@Override
	public void initView() {
		getData();
	}

	private void getData() {
		page = 1;
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(this));
		map.put("o_type", "1");
		map.put("statu", "2");
		// Sign pieces are key+value strings for every parameter sent; the first page sends no "p",
		// so it has no "p" piece, while addData adds e.g. "p2".
		map.put("sign", Sign.getSign("statu2", "o_type1", "token" + Token.getToken(this)));
		mq.request().setParams(map).setFlag("get").byPost("https://www.shop.example/?act=api&ctrl=getOrder", this);
	}

	private void addData() {
		page++;
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(this));
		map.put("o_type", "1");
		map.put("p", page + "");
		map.put("statu", "2");
		map.put("sign", Sign.getSign("statu2", "o_type1", "p" + page, "token" + Token.getToken(this)));
		mq.request().setParams(map).setFlag("add").byPost("https://www.shop.example/?act=api&ctrl=getOrder", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		try {
			// The body is parsed before either flag is checked; any exception here or below lands
			// in the empty catch and is dropped without a message.
			JSONObject json = JSONObject.parseObject(object);
			if (flag.equals("get") && NetResult.isSuccess(TaobaoOrderActivity.this, success, object, error)) {
				JSONArray jsarr = json.getJSONArray("data");
				list = JSON.parseArray(jsarr.toJSONString(), TaobaoOrder.class);
				adapter = new TaobaoOrderAdapter(list, TaobaoOrderActivity.this);
				taobao_list.setAdapter(adapter);
			}
			if (flag.equals("add")) {
				JSONArray jsarr = json.getJSONArray("data");
				// New rows go to the end of list, so earlier rows keep their positions for the
				// item click.
				list.addAll(JSON.parseArray(jsarr.toJSONString(), TaobaoOrder.class));
				adapter = new TaobaoOrderAdapter(list, TaobaoOrderActivity.this);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

}
