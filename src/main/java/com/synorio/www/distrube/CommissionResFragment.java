/*
 * Lists commission orders page by page. initView requests the first page flagged get, and
 * scrolling the footer row into view while idle requests the next page flagged add.
 * onAccessComplete routes on that flag: for get it builds a fresh list and adapter, and for add it
 * appends to the existing list. A page with fewer than 20 rows removes the footer, which also
 * stops further loads.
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
import com.synorio.www.dao.BaseFragment;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;
import java.util.List;

public class CommissionResFragment extends BaseFragment implements NetAccess.NetAccessListener {
    private View view;
    private MQuery mq;
    private CommissionAdapter adapter;
    private ListView listview;
    private View loadMoreView;
    /**
     * Index of the last visible row, updated on every scroll and compared with the footer position
     * when scrolling stops.
     */
    private int visibleLastIndex = 0;
    private List<Commission> list;
    /**
     * Page last requested; getData resets it to 1 and each addData call advances it before
     * sending.
     */
    private int page;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yongjin, container, false);
        return view;
    }

    @Override
    public void initData() {
        mq = new MQuery(view);
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_test, null);
        listview = (ListView) view.findViewById(R.id.commission_list);
        // The footer is added before any adapter is set, which older ListView versions require.
        listview.addFooterView(loadMoreView);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter == null) return; // nothing listed yet
                int itemsLastIndex = adapter.getCount() - 1;
                // adapter counts only items, so this is the footer's position. With 20 items
                // lastIndex is 20, and a view showing rows 12 to 20 gives visibleLastIndex 20 and
                // loads the next page. Once the footer is removed the highest row index is 19, so
                // this never matches again.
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

    @Override
    public void initView() {
        getData();
    }

    /**
     * 网络请求，佣金订单数据
     */
    private void getData() {
        // Only token is sent, so the page number is left to the server; page is still reset so
        // that addData continues from 2.
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(getActivity()));
        map.put("sign", Sign.getSign("token"+Token.getToken(getActivity())));
        mq.request().setFlag("get").setParams(map).showDialog(false).byPost("https://www.shop.example/?act=fxapi&ctrl=order", this);
    }

    /**
     * 加载下一页数据
     */
    private void addData() {
        page = page + 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(getActivity()));
        map.put("p", page + "");
        // Sign arguments follow the same name-plus-value order as the posted parameters.
        map.put("sign", Sign.getSign("token"+Token.getToken(getActivity()),"p"+page));
        mq.request().setFlag("add").setParams(map).byPost("https://www.shop.example/?act=fxapi&ctrl=order", this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            if (flag.equals("get")) {
                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONArray jsarr = json.getJSONArray("data");
                    list = JSON.parseArray(jsarr.toJSONString(), Commission.class);
                    // Fewer than 20 rows marks the last page; for example, 13 rows removes the
                    // footer and ends paging.
                    if (jsarr.size() < 20) {
                        listview.removeFooterView(loadMoreView);
                    }
                    adapter = new CommissionAdapter(list, getActivity());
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
                    // Relies on list and adapter from an earlier get response; without them the
                    // exception is swallowed and this page is dropped.
                    list.addAll(JSON.parseArray(jsarr.toJSONString(), Commission.class));
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }
}
