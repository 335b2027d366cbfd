/*
 * A Taobao rebate search screen. Typing a product title and pressing Enter or the search button
 * opens SearchActivity with a fixed set of extras, and an empty title shows a toast instead. Once
 * the view is set up, a POST tagged "hot" fetches hot keywords; onAccessComplete fills the
 * hot_search list from the reply, and tapping an item searches by that keyword's name. The arrow
 * button shows or hides an explanatory line and image, and the detail button opens a help page.
 * Every network reply comes back to onAccessComplete, and the flag string decides which branch
 * handles it.
 */
package com.synorio.www.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.HotSearchAdapter;
import com.synorio.www.dao.BaseFragment;
import com.synorio.www.enty.HotSearch;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.ui.SearchActivity;
import com.synorio.www.ui.WebFanliActivity;
import com.synorio.www.ui.WebTaobaoActivity;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;
import java.util.List;

/*
 * 返点
 */
public class TaobaoReturnFragment extends BaseFragment implements
		View.OnClickListener, NetAccess.NetAccessListener {
	/**
	 * Starts collapsed; each tap on the arrow flips it and swaps the arrow icon and the visibility
	 * of return_line and return_img together.
	 */
	private boolean isExpand = false;
	private MQuery mq;
	private List<HotSearch> list;
	private HotSearchAdapter adapter;
	private View view;
	private EditText keyword;
	/**
	 * Acts only on Enter key-down and returns true to consume it. Enter key-up and every other key
	 * return false, so the EditText handles them as usual.
	 */
	View.OnKeyListener onKey = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The search runs only while the input method is active, but the keyboard is
				// hidden either way. Text is not trimmed, so a title of only spaces counts as
				// non-empty.
				if (imm.isActive()) {
					String storeName = keyword.getText().toString();
					if (storeName.equals("")) {
						Toast.makeText(getActivity(), "请输入您要搜索的商品标题",
								Toast.LENGTH_SHORT).show();
					} else {
						// Uses the same extras as the search button and a hot-item tap, with the
						// typed text as both keyword and title.
						Intent intent = new Intent(getActivity(),
								SearchActivity.class);
						intent.putExtra("temp", "1");
						intent.putExtra("cid", "");
						intent.putExtra("keyword", storeName);
						intent.putExtra("title", storeName);
						intent.putExtra("type", "2");
						startActivity(intent);
					}
				}
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				return true;
			}
			return false;
		}
	};

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_taobao_return, container,
				false);
		return view;
	}

	@Override
	public void initData() {
		// MQuery is built on the view inflated in createView, so createView must run first; the
		// three click targets all route to onClick below.
		mq = new MQuery(view);
		mq.id(R.id.jiantou_down).clicked(this);
		mq.id(R.id.return_detail).clicked(this);
		mq.id(R.id.search).clicked(this);

		keyword = (EditText) view.findViewById(R.id.taobao_tv);
		keyword.setOnKeyListener(onKey);

		mq.id(R.id.hot_search).itemClicked(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("temp", "1");
				intent.putExtra("cid", "");
				// list is only assigned once the "hot" reply arrives, and position indexes the
				// same list that was handed to the adapter.
				intent.putExtra("title", list.get(position).getName());
				intent.putExtra("keyword", list.get(position).getName());
				intent.putExtra("type", "2");
				startActivity(intent);
			}

		});
	}

	@Override
	public void initView() {
		// getData uses mq, so initData must already have run.
		getData();
	}

	/**
	 * Sends only a sign parameter; the "hot" flag routes the reply to the first branch of
	 * onAccessComplete.
	 */
	private void getData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("sign", Sign.getSign());
		mq.request().setParams(params).setFlag("hot").byPost(Urls.hot_search, this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.search:
			String tao_title = keyword.getText().toString();
			if (tao_title.equals("")) {
				Toast.makeText(getActivity(), "请输入您要搜索的商品标题",
						Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("temp", "1");
			intent.putExtra("cid", "");
			intent.putExtra("keyword", tao_title);
			intent.putExtra("title", tao_title);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.return_detail:
			intent = new Intent(getActivity(), WebFanliActivity.class);
			// ImageROOT is read at click time, so any change made to it at runtime shows up here;
			// this produces the same address as Urls.webfanli.
			intent.putExtra("url", Urls.ImageROOT + "help&ctrl=course");
			startActivity(intent);
			break;
		case R.id.jiantou_down:
			if (!isExpand) {
				isExpand = true;
				mq.id(R.id.jiantou_down).image(R.drawable.jiantou_up);
				mq.id(R.id.return_line).visibility(View.VISIBLE);
				mq.id(R.id.return_img).visibility(View.VISIBLE);
			} else {
				isExpand = false;
				mq.id(R.id.jiantou_down).image(R.drawable.jiantou_down);
				mq.id(R.id.return_line).visibility(View.GONE);
				mq.id(R.id.return_img).visibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the token and keyword, plus a sign computed from the "token"+value and "keyword"+value
	 * strings; the "search" flag sends the reply to the WebTaobaoActivity branch.
	 */
	private void search(String goodsUrl) {
		HashMap<String, String> params = new HashMap<>();
		params.put("token", Token.getToken(getActivity()));
		params.put("keyword", goodsUrl);
		params.put("sign",
				Sign.getSign("token" + Token.getToken(getActivity()),
						"keyword" + goodsUrl));
		mq.request().setParams(params).setFlag("search").byPost(Urls.taobao_return, this);
	}

	@Override
	public void onAccessComplete(boolean success, String json,
			VolleyError error, String flag) {
		try {
			// Each branch tests its own flag, so at most one branch runs for a given reply.
			if (flag.equals("hot")
					&& NetResult.isSuccess(getActivity(), success, json, error)) {
				// Expects a JSON object whose "data" field is an array. If "data" is missing,
				// jsarr is null and the exception goes to the catch below, leaving the earlier
				// list and adapter unchanged.
				JSONArray jsarr = JSONObject.parseObject(json).getJSONArray("data");
				// Serialises the array back to text so fastjson can bind each element to a
				// HotSearch.
				list = JSON.parseArray(jsarr.toJSONString(), HotSearch.class);
				adapter = new HotSearchAdapter(list, getActivity());
				mq.id(R.id.hot_search).adapter(adapter);
			} 
			if (flag.equals("search")
					&& NetResult.isSuccess(getActivity(), success, json, error)) {
				Intent intent = new Intent(getActivity(),
						WebTaobaoActivity.class);
				intent.putExtra("title", "");
				// The reply's "data" field is used as the page address, opened with an empty
				// title.
				intent.putExtra("url", JSONObject.parseObject(json).getString("data"));
				startActivity(intent);
			} 
		} catch (Exception e) {
			// Every parse or navigation failure is only printed, so the screen stays as it was.
			e.printStackTrace();
		}
	}
}
