/*
 * Lists rebate malls by category. initView posts for the categories, and each reply entry becomes
 * a RadioButton whose view id is the category id; the first one is then checked. Checking a
 * button, by code or by the user, makes onCheckedChanged post for that category's malls, tagged
 * malls plus the id. The reply replaces the malls array that the inner adapter and onItemClick
 * both read, and a tap opens WebActivity with that mall's url and title.
 */
package com.synorio.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.synorio.www.R;
import com.synorio.www.dao.BaseFragment;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.ui.WebActivity;
import com.synorio.www.utils.Sign;

import java.util.HashMap;

/** The malls that pay a rebate, by category; a mall opens its page. */
public class MallReturnFragment extends BaseFragment implements NetAccess.NetAccessListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private View view;
	private MQuery mq;
	private RadioGroup cates;
	/**
	 * Starts empty so the grid, bound in initData before any reply, shows nothing instead of
	 * failing on a null array.
	 */
	private JSONArray malls = new JSONArray();

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mall_return, container, false);
		return view;
	}

	@Override
	public void initData() {
		mq = new MQuery(view);
		cates = (RadioGroup) view.findViewById(R.id.tabs);
		cates.setOnCheckedChangeListener(this);
		// The adapter field is set when the fragment is built, so it already exists here even
		// though it is declared further down.
		mq.id(R.id.mall_grid).adapter(adapter).itemClicked(this);
	}

	@Override
	public void initView() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", Sign.getSign());
		// The category request sends only a sign and shows no dialog; its flag cates routes the
		// reply to the button-building branch.
		mq.request().setParams(map).setFlag("cates").showDialog(false).byPost(Urls.mallclassify, this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cid", checkedId + "");
		map.put("sign", Sign.getSign("cid" + checkedId));
		// Example: checking the button with id 7 posts cid 7 and tags the request malls7.
		mq.request().setParams(map).setFlag("malls" + checkedId).showDialog(false).byPost(Urls.mall, this);
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		if (!NetResult.isSuccess(getActivity(), success, object, error)) {
			return;
		}
		JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
		if (flag.equals("cates")) {
			for (int i = 0; i < data.size(); i++) {
				RadioButton cate = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.item_classifyone, cates, false);
				// Using the server id as the view id lets onCheckedChanged send it back as cid
				// without any lookup.
				cate.setId(data.getJSONObject(i).getIntValue("id"));
				cate.setText(data.getJSONObject(i).getString("name"));
				cates.addView(cate);
			}
			if (data.size() > 0) {
				// Checking the first category fires onCheckedChanged, which loads its malls; with
				// no categories nothing more is requested.
				cates.check(data.getJSONObject(0).getIntValue("id"));
			}
		} else if (flag.equals("malls" + cates.getCheckedRadioButtonId())) {
			// only the malls of the category still chosen: an earlier category's reply may come later
			malls = data;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), WebActivity.class);
		// position indexes malls directly, so the grid rows must keep the array's order.
		intent.putExtra("url", malls.getJSONObject(position).getString("url"));
		intent.putExtra("title", malls.getJSONObject(position).getString("title"));
		startActivity(intent);
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return malls.size();
		}

		@Override
		public Object getItem(int position) {
			return malls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mall_return, parent, false);
			}
			JSONObject mall = malls.getJSONObject(position);
			((TextView) convertView.findViewById(R.id.name)).setText(mall.getString("title"));
			((TextView) convertView.findViewById(R.id.percent)).setText("最高返" + mall.getString("fan"));
			// Each row shows the mall title, its fan value after a fixed prefix, and its img
			// through Glide with a placeholder.
			Glide.with(getActivity()).load(mall.getString("img")).placeholder(R.drawable.bg_loading_image)
					.dontAnimate().into((ImageView) convertView.findViewById(R.id.img));
			return convertView;
		}
	};
}
