/*
 * Lists the items the user has browsed, loading further pages as they scroll. getData requests
 * page 1 under the "data" flag, and its reply creates the list and adapter. Stopping on the footer
 * row calls addData, which moves page forward and requests it under the "add" flag. Its reply
 * appends to the list, or steps page back if the request fails. A reply with fewer than 20 entries
 * removes the load-more footer. The footer's index then equals the item count, which
 * visibleLastIndex can no longer reach, so loading stops.
 */
package com.synorio.www.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.HisBabyAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.HisBaby;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.L;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class HisBabyActivity extends BaseActivity implements OnClickListener, NetAccess.NetAccessListener, OnScrollListener {
	private ListView his_list;
	private MQuery mq;
	private List<HisBaby> list;
	private HisBabyAdapter adapter;
	/**
	 * Position of the last visible row, counting the footer, kept up to date by onScroll.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	/**
	 * The page most recently requested; it is reset to 1 by getData.
	 */
	private int page;
	private View loadMoreView;


	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_his_baby);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.title).text("浏览过的宝贝");
		his_list = (ListView) findViewById(R.id.his_baby_list);
		loadMoreView = getLayoutInflater().inflate(
                R.layout.load_more_test, null);
		// The footer is added here, before any adapter is bound, so it appears after all the rows.
		his_list.addFooterView(loadMoreView);
		his_list.setOnScrollListener(this);
	}

	@Override
	public void initView() {
		getData();
	}
	
	private void getData() {
		page = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		// The first page sends no "p" value, so only the token is signed.
		map.put("sign", Sign.getSign("token"+Token.getToken(this)));
		mq.request().setParams(map).setFlag("data").showDialog(false)
		.byPost("https://www.mall.example/?act=api&ctrl=getfootmark", this);
	}
	
	private void addData(){
		// The page moves forward before the request is sent; a failed "add" reply moves it back.
		page += 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		map.put("p", page + "");
		// Both parts go to the signer, so token "abc" on page 2 gives "tokenabc" and "p2".
		map.put("sign", Sign.getSign("token"+Token.getToken(this), "p" + page));
		mq.request().setParams(map).setFlag("add")
		.byPost("https://www.mall.example/?act=api&ctrl=getfootmark", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		try {
		  JSONObject json = JSONObject.parseObject(object);
		    if (flag.equals("data")) {
		        if (NetResult.isSuccess(this, success, object, error)) {
		            JSONArray jsarr = json.getJSONArray("data");
	                // Twenty entries are treated as a full page, so a first page of 7 entries
	                // drops the footer and no more pages are requested.
	                if (jsarr.size() < 20) {
	                    his_list.removeFooterView(loadMoreView);
	                }
	                // A "data" reply replaces the whole list and adapter rather than appending to
	                // them.
	                list = JSON.parseArray(jsarr.toJSONString(), HisBaby.class);
                    adapter = new HisBabyAdapter(list, this);
		            mq.id(R.id.his_baby_list).adapter(adapter);
		        }
		    }
		    if (flag.equals("add")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONArray jsarr = json.getJSONArray("data");
                    if (jsarr.size() < 20) {
                        his_list.removeFooterView(loadMoreView);
                    }
                    // list is always set here, because scroll loading waits for the adapter that
                    // only a "data" reply creates.
                    list.addAll(JSON.parseArray(jsarr.toJSONString(), HisBaby.class));
                    adapter.notifyDataSetChanged();
                } else {
                    page -= 1; // the next scroll asks for this page again
                }
            }
        } catch (Exception e) {
            // Any parse or access failure is printed and swallowed, which leaves the list as it
            // was.
            e.printStackTrace();
        }
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Returns until the first page is bound, so an "add" request can never come before the
        // "data" one.
        if (adapter == null) {
            return;
        }
        int itemsLastIndex = adapter.getCount() - 1;
        // the footer sits one past the last item
        int lastIndex = itemsLastIndex + 1;
        // With 20 items, the footer sits at index 20; once scrolling stops with row 20 visible,
        // page 2 is requested.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {  
            addData();
            L.i("LOADMORE", "loading...");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount; 
        // For example, a first visible row of 15 with 6 rows on screen gives 20.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
