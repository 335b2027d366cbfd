/*
 * Shows goods from the hosting activity's intent extras type_one, type_two and item, twenty per
 * page. initData wires the title, back button, load-more footer and scroll listener, and initView
 * asks for page 1 through getData, which posts the filter, page, token and sign. onScroll keeps
 * the last visible position, and onScrollStateChanged asks for the next page once scrolling stops
 * at the bottom. onAccessComplete then replaces the list or appends to it.
 */
package com.synorio.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.HighReturnAdapter;
import com.synorio.www.dao.BaseFragment;
import com.synorio.www.enty.HighReturn;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;
import com.synorio.www.widget.GridViewWithHeaderAndFooter;

import java.util.HashMap;
import java.util.List;

/**
 * A section of goods, 20 a page, for the type_one, type_two and item its screen was started with;
 * the "url" argument, when given, is where the goods come from instead of Urls.goods.
 */
public class HighFragment extends BaseFragment implements NetAccess.NetAccessListener, AbsListView.OnScrollListener {

	private View view, loadMoreView;
	private MQuery mq;
	private GridViewWithHeaderAndFooter grid;
	private List<HighReturn> list;
	private HighReturnAdapter adapter;
	/**
	 * page is the number last requested, not the last one received; visibleLastIndex is the grid
	 * position of the lowest visible cell, kept up to date by onScroll.
	 */
	private int page, visibleLastIndex;
	/**
	 * end turns true once a reply holds fewer than 20 goods and is never reset, so no further page
	 * is asked for after that.
	 */
	private boolean end;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_high, container, false);
		return view;
	}

	@Override
	public void initData() {
		mq = new MQuery(view);
		mq.id(R.id.title).text(getActivity().getIntent().getStringExtra("title"));
		mq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		grid = (GridViewWithHeaderAndFooter) view.findViewById(R.id.high_grid);
		// The footer is inflated with no parent and added here, before initView's first request
		// leads to an adapter being set.
		loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_test, null);
		grid.addFooterView(loadMoreView);
		grid.setOnScrollListener(this);
	}

	@Override
	public void initView() {
		getData(1);
	}

	private void getData(int p) {
		page = p;
		Intent intent = getActivity().getIntent();
		String type = intent.getStringExtra("type_one"), sort = intent.getStringExtra("type_two"),
				cid = intent.getStringExtra("item"), token = Token.getToken(getActivity());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("sort", sort);
		map.put("cid", cid);
		map.put("p", page + "");
		map.put("num", "20");
		map.put("token", token);
		map.put("sign", Sign.getSign("type" + type, "sort" + sort, "cid" + cid, "p" + page, "num20", "token" + token));
		// With arguments, the url argument is used as given; with no arguments, Urls.goods.
		String url = getArguments() != null ? getArguments().getString("url") : Urls.goods;
		// Page 1 is tagged get and shows the loading dialog; later pages are tagged add and load
		// quietly, and onAccessComplete uses the tag to replace or append.
		mq.request().setParams(map).setFlag(page == 1 ? "get" : "add").showDialog(page == 1).byPost(url, this);
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int scrollState) {
		// adapter != null holds back paging until page 1 has arrived.
		if (scrollState == SCROLL_STATE_IDLE && !end && adapter != null
				&& visibleLastIndex == v.getCount() - 1) {
			getData(page + 1);
		}
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		if (!NetResult.isSuccess(getActivity(), success, object, error)) {
			return;
		}
		List<HighReturn> more = JSON.parseArray(JSONObject.parseObject(object).getJSONArray("data").toJSONString(),
				HighReturn.class);
		// Example: page 3 returning 7 goods sets end and drops the footer, then the 7 are appended
		// under the add flag.
		if (more.size() < 20) {
			end = true;
			grid.removeFooterView(loadMoreView);
		}
		if (flag.equals("get")) {
			list = more;
			adapter = new HighReturnAdapter(list, getActivity());
			grid.setAdapter(adapter);
		} else {
			list.addAll(more);
			adapter.notifyDataSetChanged();
		}
	}
}
