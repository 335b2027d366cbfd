/*
 * Shows one tab's distribution orders, loaded lazily and paged. onCreateView reads the type
 * argument and calls lazyLoad, which proceeds only when the view exists and isVisible is true; it
 * then sets up the list and fires the first request flagged get. Scrolling the footer into view
 * while idle requests the next page flagged add, and onAccessComplete replaces or appends the list
 * according to that flag. Both requests send the tab type as t.
 */
package com.synorio.www.distrube;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.L;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;
import com.synorio.www.widget.LazyFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Description：分销订单
 */
public class MyDistributeOrderFragment extends LazyFragment implements NetAccess.NetAccessListener {
    /**
     * lazyLoad returns early until this is true, because initData needs the inflated view.
     */
    private boolean isPrepared;
    private View view;
    private MQuery mq;
    private DistrubuteOrderAdapter adapter;
    private ListView listview;
    private View loadMoreView;
    private int visibleLastIndex = 0;
    private List<DistributeOrder> list;
    private int page;
    /**
     * Tab index string from the arguments, "0" to "3" when created by DistritubeOrderFragment.
     */
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mydistribute_order, container, false);
        mq = new MQuery(view);
        isPrepared = true;
        // getArguments must be non-null; a fragment created without arguments throws here.
        type = getArguments().getString("type");
        lazyLoad();
        return view;
    }

    public void initData() {
        L.i(type);
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_test, null);
        listview = (ListView) view.findViewById(R.id.order_list);
        listview.addFooterView(loadMoreView);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter == null) return; // nothing listed yet
                int itemsLastIndex = adapter.getCount() - 1;
                // Same trigger as the commission list: lastIndex is the footer position, so with
                // 20 orders the load fires when row 20, the footer, is the last visible row.
                int lastIndex = itemsLastIndex + 1;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
                    addData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

    }

    public void initView() {
        getData();
    }

    /**
     * 网络请求，分销订单数据
     */
    private void getData() {
        // Resets paging so the next addData asks for page 2; t selects the tab's order type.
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(getActivity()));
        map.put("t", type);
        map.put("sign", Sign.getSign("token" + Token.getToken(getActivity()), "t" + type));
        mq.request().setFlag("get").setParams(map).showDialog(false).byPost("https://www.shop.example/?act=fxapi&ctrl=order", this);
    }

    /**
     * 加载下一页数据
     */
    private void addData() {
        page = page + 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(getActivity()));
        map.put("t", type);
        map.put("p", page + "");
        // Sign arguments follow the posted parameter order: token, then t, then p.
        map.put("sign", Sign.getSign("token" + Token.getToken(getActivity()), "t" + type, "p" + page));
        mq.request().setFlag("add").setParams(map).byPost("https://www.shop.example/?act=fxapi&ctrl=order", this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            if (flag.equals("get")) {
                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONArray jsarr = json.getJSONArray("data");
                    list = JSON.parseArray(jsarr.toJSONString(), DistributeOrder.class);
                    // Under 20 rows means there is no further page, so the footer, and with it the
                    // scroll trigger, is removed.
                    if (jsarr.size() < 20) {
                        listview.removeFooterView(loadMoreView);
                    }
                    adapter = new DistrubuteOrderAdapter(list, getActivity());
                    listview.setAdapter(adapter);
                }
            }
            if (flag.equals("add")) {
                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONArray jsarr = json.getJSONArray("data");
                    if (jsarr.size() < 20) {
                        listview.removeFooterView(loadMoreView);
                    }
                    // Needs list and adapter from a successful get; otherwise the thrown exception
                    // is swallowed.
                    list.addAll(JSON.parseArray(jsarr.toJSONString(), DistributeOrder.class));
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // adapter is set only by a successful get response, so until then each lazyLoad call runs
        // initData and initView again, adding another footer and scroll listener and sending
        // another request.
        if (adapter == null) {
            initData();
            initView();
        }

    }
}
