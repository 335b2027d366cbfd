/*
 * Shows the brand list. initView posts a request carrying only a sign, with the default loading
 * dialog. On success, onAccessComplete keeps the reply's data array and only then binds the
 * adapter and click listener, so the list stays empty and untappable until then. The inner adapter
 * and onItemClick both index the same brands array, and a tap passes that brand's fields to
 * BrandDetailActivity.
 */
package com.synorio.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.Sign;

import java.util.HashMap;

/** The brands on sale and coming; a brand opens its sale. */
public class BrandActivity extends BaseActivity implements NetAccess.NetAccessListener, AdapterView.OnItemClickListener {

	private MQuery mq;
	/**
	 * Starts as an empty array so the adapter's getCount gives 0, not a failure, if it is asked
	 * before data arrives.
	 */
	private JSONArray brands = new JSONArray();

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_brand);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("品牌特卖");
		mq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", Sign.getSign());
		mq.request().setParams(map).byPost(Urls.brand, this);
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		if (NetResult.isSuccess(this, success, object, error)) {
			brands = JSONObject.parseObject(object).getJSONArray("data");
			// Rebinding on each success points the list at the new array; a failed reply keeps the
			// old brands and bindings.
			mq.id(R.id.hot_brand_list).adapter(adapter).itemClicked(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject brand = brands.getJSONObject(position);
		Intent intent = new Intent(this, BrandDetailActivity.class);
		intent.putExtra("title", brand.getString("title"));
		intent.putExtra("percent", brand.getString("percent"));
		// The brand's id travels as dp_id, while title, percent, type and img keep their own
		// names.
		intent.putExtra("dp_id", brand.getString("id"));
		intent.putExtra("type", brand.getString("type"));
		intent.putExtra("img", brand.getString("img"));
		startActivity(intent);
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return brands.size();
		}

		@Override
		public Object getItem(int position) {
			return brands.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused through convertView; every field is set again below, so a reused
				// row shows no stale brand.
				convertView = LayoutInflater.from(BrandActivity.this).inflate(R.layout.item_hot_brand, parent, false);
			}
			// The status label depends only on type: for example, type 1 gives the on-sale text,
			// while type 2 or any other value gives the coming-soon text.
			JSONObject brand = brands.getJSONObject(position);
			((TextView) convertView.findViewById(R.id.name)).setText(brand.getString("title"));
			((TextView) convertView.findViewById(R.id.percent)).setText(brand.getString("percent"));
			((TextView) convertView.findViewById(R.id.time_tv)).setText(brand.getString("type").equals("1") ? "特卖中" : "即将开抢");
			Glide.with(BrandActivity.this).load(brand.getString("img")).placeholder(R.drawable.bg_loading_image)
					.dontAnimate().into((ImageView) convertView.findViewById(R.id.img));
			return convertView;
		}
	};
}
