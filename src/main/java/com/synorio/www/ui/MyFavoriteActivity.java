/*
 * Shows the user's favorites as a paged list that grows as the user scrolls to the bottom.
 * initView fetches the first page under the "get" flag and builds a new adapter. Each idle scroll
 * that reaches the footer calls addData, which advances the page counter and fetches the next page
 * under "add", appending its rows. A page with fewer than 20 entries removes the footer, and
 * because the footer's position is what triggers loading, no more pages are requested after that.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.MyFavoriteAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.MyFavorite;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.L;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class MyFavoriteActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener, AbsListView.OnScrollListener {

	private MQuery mq;
	private List<MyFavorite> list;
	private MyFavoriteAdapter adapter;
	private View loadMoreView;
	private ListView my_list;
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private int page;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_favorite);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.delete_title).clicked(this);
		my_list = (ListView) findViewById(R.id.favorite_list);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more_test,
				null);
		// The footer is added before any adapter is set, which older ListView versions require for
		// addFooterView.
		my_list.addFooterView(loadMoreView);
		my_list.setOnScrollListener(this);
	}

	@Override
	public void initView() {
		// The first request sends no p parameter; page is reset to 1 so the first addData asks for
		// page 2.
		page = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		map.put("sign", Sign.getSign("token"+ Token.getToken(this)));
		mq.request().setFlag("get").setParams(map).showDialog(false).byPost("https://www.shop.example/?act=api&ctrl=getmylike", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		try {
			JSONObject json = JSONObject.parseObject(object);
			if (flag.equals("get")
					&& NetResult.isSuccess(this, success, object, error)) {
				JSONArray jsarr = json.getJSONArray("data");
				// fewer than a full page means there is nothing more to load
				if (jsarr.size() < 20) {
					my_list.removeFooterView(loadMoreView);
				}
				list = JSON.parseArray(jsarr.toJSONString(),MyFavorite.class);
				adapter = new MyFavoriteAdapter(list, this);
				mq.id(R.id.favorite_list).adapter(adapter);
			}
			if (flag.equals("add")
					&& NetResult.isSuccess(this, success, object, error)) {
				JSONArray jsarr = json.getJSONArray("data");
				if (jsarr.size() < 20) {
					my_list.removeFooterView(loadMoreView);
				}
				// New rows are added to the existing list and the existing adapter is notified,
				// rather than being replaced as on the first page.
				list.addAll(JSON.parseArray(
						jsarr.toJSONString(), MyFavorite.class));
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter == null) return; // nothing listed yet
		int itemsLastIndex = adapter.getCount() - 1;
		// The adapter holds positions 0 to count-1, so lastIndex is the footer's position. With 20
		// items the footer sits at 20; if the first visible row is 12 and 9 rows are shown,
		// visibleLastIndex is 20 and the next idle state loads a page. Once the footer is removed
		// the last visible index tops out at count-1, so this check never passes again.
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			addData();
			L.i("LOADMORE", "loading...");
		}
	}

	private void addData() {
		// page is increased before the request is built, and the signature includes the new value
		// under "p".
		page++;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		map.put("sign", Sign.getSign("token" + Token.getToken(this), "p" + page));
		map.put("p", page + "");
		mq.request().setFlag("add").setParams(map).byPost("https://www.shop.example/?act=api&ctrl=getmylike", this);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Recorded on every scroll so that onScrollStateChanged can compare the last visible
		// position with the footer's position when scrolling stops.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
}
