/*
 * Shows a paged list of orders, fetched with o_type 1 and statu 1, inside a pull-to-refresh frame.
 * initData sets up the views, the scroll listener and the refresh handler, and must run before
 * initView, because getData needs mq. A "get" reply replaces the list and adapter at page 1, and
 * an "add" reply from addData appends the next page to that list. A reply shorter than 20 rows
 * ends paging by removing the footer, and is_remove makes the next pull-to-refresh put it back.
 */
package com.synorio.www.fragment;

import android.content.Intent;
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
import com.synorio.www.adapter.MyTaobaoOrderAdapter;
import com.synorio.www.dao.BaseFragment;
import com.synorio.www.enty.MyTaobaoOrder;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.ui.HighReturnActivity;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

public class TaoBaoWaitgiveFragment extends BaseFragment implements NetAccess.NetAccessListener, View.OnClickListener {

	private View view;
	private ListView all_list;
	private List<MyTaobaoOrder> list;
	private MyTaobaoOrderAdapter adapter;
	private MQuery mq;
	private View loadMoreView;
	PtrClassicFrameLayout mPtrFrame;
	/**
	 * getData sets this to 1; addData raises it before each request, and a failed "add" lowers it
	 * back.
	 */
	private int page;
	/**
	 * True once an "add" reply has removed the footer; onRefreshBegin reads it to add the footer
	 * back once.
	 */
	private boolean is_remove=false;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_taobao_item_order,
				container, false);
		return view;
	}

	@Override
	public void initData() {
		mq=new MQuery(view);
		mq.id(R.id.go).clicked(this);
		all_list=(ListView)view.findViewById(R.id.order_list);
		loadMoreView=LayoutInflater.from(getActivity()).inflate(R.layout.load_more_test, null);
		// getCount counts this footer, so while it is attached the scroll check fires when the
		// footer row comes into view.
		all_list.addFooterView(loadMoreView);
		all_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once scrolling stops at the last row
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==view.getCount()-1){
					addData();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		mPtrFrame=(PtrClassicFrameLayout)view.findViewById(R.id.rotate_header_grid_view_frame);
		initPullToRefresh();
	}

	private void initPullToRefresh() {
		// Ties the last-update time shown in the header to this fragment instance.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Restoring the footer before reloading lets the fresh first page lead to loading
				// more again.
				if(is_remove){
					is_remove=false;
					all_list.addFooterView(loadMoreView);
				}
				getData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is accepted only while the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		mPtrFrame.setResistance(1.7f);
		// With the lines around it: the refresh fires on release once the pull passes 1.2 times
		// the header height, and the header stays until refreshComplete.
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
	}

	@Override
	public void initView() {
		getData();
	}

	private void getData(){
		page=1;
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("token", Token.getToken(getActivity()));
		map.put("o_type", "1");
		map.put("statu", "1");
		// Each sign argument is a parameter name joined to its map value, so both must change
		// together.
		map.put("sign", Sign.getSign("statu1","o_type1","token"+Token.getToken(getActivity())));
		// Every "get" here sends the same request; this class has no is_refresh switch.
		mq.request().setParams(map).setFlag("get").byPost("https://www.shop.example/?act=api&ctrl=getOrder", this);
	}

	private void addData(){
		page++;
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("token", Token.getToken(getActivity()));
		map.put("o_type", "1");
		map.put("statu", "1");
		map.put("p", page+"");
		// Example: the first scroll to the end after the first page sends p=2; a reply of 7 rows
		// then ends paging.
		map.put("sign", Sign.getSign("statu1","o_type1","p"+page,"token"+Token.getToken(getActivity())));
		mq.request().setParams(map).setFlag("add").byPost("https://www.shop.example/?act=api&ctrl=getOrder", this);
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error,
			String flag) {
		try {
			if(flag.equals("get")){
				// Called before the success check, so the header closes even after a failed
				// request.
				mPtrFrame.refreshComplete();
				if (NetResult.isSuccess(getActivity(), success, object, error)){
					JSONArray jsarr=JSONObject.parseObject(object).getJSONArray("data");
					// An empty first page replaces the list area with the empty-order view.
					if(jsarr.size()==0){
						mq.id(R.id.emty_order).visibility(View.VISIBLE);
						mq.id(R.id.have_order).visibility(View.GONE);
					}else{
						// Fewer than 20 rows means no later page exists.
						if(jsarr.size()<20){
							all_list.removeFooterView(loadMoreView);
						}
						// The list and adapter are both replaced, so appended pages are dropped on
						// each reload.
						list=JSON.parseArray(jsarr.toJSONString(), MyTaobaoOrder.class);
						adapter=new MyTaobaoOrderAdapter(list, getActivity());
						mq.id(R.id.order_list).adapter(adapter);
					}
				}
			}
			if(flag.equals("add")){
				// This branch parses the reply without NetResult.isSuccess.
				JSONArray jsarr=JSONObject.parseObject(object).getJSONArray("data");
				if(jsarr!=null&&jsarr.size()!=0){
					if(jsarr.size()<20){
						is_remove=true;
						all_list.removeFooterView(loadMoreView);
					}
					list.addAll(JSON.parseArray(jsarr.toJSONString(), MyTaobaoOrder.class));
					adapter.notifyDataSetChanged();
				}else{
					is_remove=true;
					// A null or empty data array also ends paging.
					all_list.removeFooterView(loadMoreView);
				}
			}
		} catch (Exception e) {
			// Parse errors end up here and leave the list unchanged; a next page that failed is
			// asked for again on the next scroll.
			if(flag.equals("add")) page--;
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go:
			Intent intent=new Intent(getActivity(),HighReturnActivity.class);
			// Opens HighReturnActivity with the same fixed extras as the other order tabs.
			intent.putExtra("title", "超高返");
			intent.putExtra("type_one", "3");
			intent.putExtra("type_two", "1");
			intent.putExtra("item", "0");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
