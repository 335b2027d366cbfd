/*
 * Drives a product search screen that shows hot keywords fetched at start. For a typed or tapped
 * keyword it either runs a paged, sortable goods query shown as a list or a grid, or requests a
 * URL and opens it in a web activity, depending on the "type" intent extra. Every request goes
 * through MQuery with a flag ("hot", "data", "add" or "search"), and onAccessComplete switches on
 * that flag. Fresh queries reset page to 1 and replace both adapters, while reaching the end of
 * either view calls addData, which repeats the last kind of query for the next page and appends
 * the results. The fields sort, keyword, cid, page, is_screen and is_remove carry this state
 * between calls.
 */
package com.synorio.www.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.adapter.HotGridAdapter;
import com.synorio.www.adapter.SearchGridAdapter;
import com.synorio.www.adapter.SearchListAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.HotGrid;
import com.synorio.www.enty.SearchList;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess.NetAccessListener;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.L;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;
import com.synorio.www.widget.EditTextWithDel;
import com.synorio.www.widget.GridViewWithHeaderAndFooter;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, network-reply and list-scroll listener. The result grid gets a separate
 * anonymous scroll listener in initData.
 */
public class SearchActivity extends BaseActivity implements
		OnClickListener, NetAccessListener,OnScrollListener {

	private Button change_img;
	private EditTextWithDel editText;
	private GridView hot_grid;
	/**
	 * Hot keywords parsed from the "hot" reply. Hot-grid taps index into this list, and the grid
	 * has no adapter until that reply arrives.
	 */
	private List<HotGrid> list;
	private HotGridAdapter adapter;
	private ListView search_list;
	private GridViewWithHeaderAndFooter search_grid;
	private View loadMoreGrid;
	private View loadMoreView;
	private SearchListAdapter listAdapter;
	private SearchGridAdapter gridAdapter;
	/**
	 * Two separately parsed copies of the same results, so the list adapter and the grid adapter
	 * each get their own list. Replies flagged "add" append to both.
	 */
	private List<SearchList> listItems,gridItems;
	private MQuery mq;
	/**
	 * True while the grid is the visible result view; toggled by the change_view button.
	 */
	private boolean ischange = false;
	/**
	 * Set by screen and addscreen, cleared by getGoodsList and addGoodsList; addData uses it to
	 * decide which query to repeat for the next page.
	 */
	private boolean is_screen = false;
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * True once the load-more footers have been taken off both views after a short page. A new
	 * search must re-attach them before its results are shown.
	 */
	private boolean is_remove = false;
	/**
	 * Sent glued in front of keyword. initData keeps it only when it starts with 男 or 女; otherwise
	 * it is empty, so the keyword goes out unprefixed.
	 */
	private String cid;
	public String type;
	private String keyword;
	private String sort;
	/**
	 * Page number starting at 1. It is reset by fresh queries and incremented before each append
	 * request.
	 */
	private int page;
	private Button ok;
	/**
	 * Created only by showPop. addData reads them only when is_screen is true, which happens after
	 * the popup's OK button has run screen.
	 */
	private EditText price1,price2;
	private CheckBox only_tmall;
	/**
	 * Holds the string "true" or "false" from the popup check box and is sent as mall_item.
	 */
	private String shop_id;
	public PopupWindow popWindow;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
	}

	@SuppressLint("InflateParams")
	@Override
	public void initData() {
		// Must exist before any view lookup or request below.
		mq = new MQuery(this);
		sort = "1";
		type = getIntent().getStringExtra("type");
		cid = getIntent().getStringExtra("cid");
		if(!cid.startsWith("男")&&!cid.startsWith("女")){
			cid = "";
		}
		// A non-empty title extra means the screen opened with a query. It then shows the result
		// panel and loads page 1 at once; otherwise it shows hot keywords.
		if (!getIntent().getStringExtra("title").equals(""))
		{
			mq.id(R.id.hot_search).visibility(View.GONE);
			mq.id(R.id.search_list_ly).visibility(View.VISIBLE);
			mq.id(R.id.search2_tv).text(getIntent().getStringExtra("title"));
			mq.id(R.id.search_tv).text(getIntent().getStringExtra("title"));
			keyword = getIntent().getStringExtra("keyword");
			getGoodsList(sort, keyword, cid);
		} else {
			mq.id(R.id.hot_search).visibility(View.VISIBLE);
			mq.id(R.id.search_list_ly).visibility(View.INVISIBLE);
		}
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.return_detail).clicked(this);
		mq.id(R.id.change_view).clicked(this);
		mq.id(R.id.search_back).clicked(this);
		mq.id(R.id.pop_select).clicked(this);
		mq.id(R.id.all).clicked(this);
		mq.id(R.id.popular).clicked(this);
		mq.id(R.id.fanli).clicked(this);
		mq.id(R.id.clear_edit2).clicked(this);
		mq.id(R.id.search).clicked(this);
		mq.id(R.id.search_layout2).clicked(this);
		editText = (EditTextWithDel) findViewById(R.id.search_tv);
		editText.setOnKeyListener(onKey);
		hot_grid = (GridView) findViewById(R.id.hot_grid);
		search_list = (ListView)findViewById(R.id.search_list);
		search_grid = (GridViewWithHeaderAndFooter)findViewById(R.id.search_grid);
		change_img = (Button) findViewById(R.id.change_view);

		// A tapped hot keyword acts like a typed search. For type "2" it reloads goods with sort
		// "1" and an empty cid; for other types it asks for a URL through search.
		hot_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				editText.setText(list.get(position).getName());
				keyword = editText.getText().toString();
				if(type.equals("2")){
					// After a short page, the footers are re-added with no adapter attached. The
					// adapters are set again when the "data" reply arrives. This only happens once
					// a data reply has created gridAdapter.
					if(is_remove){
						is_remove = false;
						removeInParent(loadMoreGrid);
						removeInParent(loadMoreView);
						if(gridAdapter!=null){
							search_grid.setAdapter(null);
							search_list.setAdapter(null);
							search_grid.addFooterView(loadMoreGrid);
							search_list.addFooterView(loadMoreView);
						}
					}
					mq.id(R.id.search2_tv).text(list.get(position).getName());
					mq.id(R.id.hot_search).visibility(View.GONE);
					mq.id(R.id.search_list_ly).visibility(View.VISIBLE);
					mq.id(R.id.all).textColor(getResources().getColor(R.color.red));
					mq.id(R.id.popular).textColor(getResources().getColor(R.color.title_color));
					mq.id(R.id.fanli).textColor(getResources().getColor(R.color.title_color));
					sort = "1";
					cid = "";
					getGoodsList(sort, keyword, cid);
				}else{
					search(keyword);
				}
			}
		});

		// Two separate footer views are used because one view can have only one parent.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more_test, null);
		loadMoreGrid = getLayoutInflater().inflate(R.layout.load_more_test,null);
		search_list.addFooterView(loadMoreView);
		search_list.setOnScrollListener(this);
		if (loadMoreGrid.getParent() != null) {
			ViewGroup view = (ViewGroup) loadMoreGrid.getParent();
			view.removeView(loadMoreGrid);
		}
		search_grid.addFooterView(loadMoreGrid);
		search_grid.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when the grid stops scrolling with its last position, the
				// footer while attached, on screen.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// 此时你可以执行加载更多的操作。
					addData();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Starts a fresh, unfiltered query for page 1 with flag "data", so the reply replaces the
	 * results. The sign pairs follow the parameter order. For example, sort "1", cid "" and
	 * keyword "shoes" give "sort1", "page_no1", "keywordshoes" and "token…".
	 */
	private void getGoodsList(String sort, String keyword, String cid) {
		is_screen = false;
		page = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sort", sort);
		map.put("page_no", page+"");
		map.put("keyword", cid+keyword);
		map.put("token", Token.getToken(this));
		map.put("sign", Sign.getSign("sort"+sort, "page_no"+page, "keyword"+cid+keyword, "token"+Token.getToken(this)));
		mq.request().setParams(map).setFlag("data").showDialog(false)
				.byPost("https://www.app.example/?act=atbapi&ctrl=getgoods", this);
	}
	
	/**
	 * Like getGoodsList but adds the price range and the mall_item flag. It sets is_screen so that
	 * later pages keep these filters.
	 */
	private void screen(String sort, String keyword, String price1,String price2,String shop_id,String cid){
		is_screen = true;
		page = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sort", sort);
		map.put("page_no", page+"");
		map.put("keyword", cid+keyword);
		map.put("start_price", price1);
		map.put("end_price", price2);
		map.put("mall_item", shop_id);
		map.put("token", Token.getToken(this));
		map.put("sign", Sign.getSign("sort"+sort, "page_no"+page, "keyword"+cid+keyword,"start_price"+price1,"end_price"+price2,"mall_item"+shop_id, "token"+Token.getToken(this)));
		mq.request().setParams(map).setFlag("data").showDialog(false)
				.byPost("https://www.app.example/?act=atbapi&ctrl=getgoods", this);
	}
	
	/**
	 * Continues whichever query ran last. In filtered mode it re-reads the popup's price fields at
	 * this moment.
	 */
	private void addData(){
		if(is_screen){
			addscreen(sort, keyword, price1.getText().toString(), price2.getText().toString(), shop_id);
		}else{
			addGoodsList(sort, keyword, cid);
		}
	}
	
	private void addGoodsList(String sort, String keyword, String cid) {
		is_screen = false;
		// Incremented before the request, so the first append asks for page 2. The "add" flag
		// makes the reply append rather than replace, and this request does not call
		// showDialog(false).
		page++;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sort", sort);
		map.put("page_no", page+"");
		map.put("keyword", cid+keyword);
		map.put("token", Token.getToken(this));
		map.put("sign", Sign.getSign("sort"+sort, "page_no"+page, "keyword"+cid+keyword, "token"+Token.getToken(this)));
		mq.request().setParams(map).setFlag("add")
				.byPost("https://www.app.example/?act=atbapi&ctrl=getgoods", this);
	}
	
	private void addscreen(String sort, String keyword, String price1,String price2,String shop_id){
		is_screen = true;
		page++;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sort", sort);
		map.put("page_no", page+"");
		// Uses the field cid, because this method takes no cid parameter.
		map.put("keyword", cid+keyword);
		map.put("start_price", price1);
		map.put("end_price", price2);
		map.put("mall_item", shop_id);
		map.put("token", Token.getToken(this));
		map.put("sign", Sign.getSign("sort"+sort, "page_no"+page, "keyword"+cid+keyword,"start_price"+price1,"end_price"+price2,"mall_item"+shop_id, "token"+Token.getToken(this)));
		mq.request().setParams(map).setFlag("add")
				.byPost("https://www.app.example/?act=atbapi&ctrl=getgoods", this);
	}

	@Override
	public void initView() {
		// The hot-keyword request is the only request started here; its reply, flagged "hot",
		// fills the hot grid.
		getHotSearch();
	}

	private void getHotSearch() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Signs with no pairs because no other parameter is sent.
		map.put("sign", Sign.getSign());
		mq.request().setParams(map).setFlag("hot")
				.byPost("https://www.app.example/?act=api&ctrl=getkeyword", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			keyword = editText.getText().toString();
			// An empty field only shows a toast; no request is sent.
			if(keyword.equals("")){
				Toast.makeText(SearchActivity.this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if(is_remove){
					is_remove = false;
					removeInParent(loadMoreGrid);
					removeInParent(loadMoreView);
					if(gridAdapter!=null){
						search_grid.setAdapter(null);
						search_list.setAdapter(null);
						search_grid.addFooterView(loadMoreGrid);
						search_list.addFooterView(loadMoreView);
					}
				}
				// Only type "2" shows results in place, resetting the tabs to the first one, sort
				// to "1" and cid to empty. Any other type hands the keyword to search.
				if(type.equals("2")){
					mq.id(R.id.search2_tv).text(editText.getText().toString());
					mq.id(R.id.hot_search).visibility(View.GONE);
					mq.id(R.id.search_list_ly).visibility(View.VISIBLE);
					mq.id(R.id.all).textColor(getResources().getColor(R.color.red));
					mq.id(R.id.popular).textColor(getResources().getColor(R.color.title_color));
					mq.id(R.id.fanli).textColor(getResources().getColor(R.color.title_color));
					sort = "1";
					cid = "";
					getGoodsList(sort, keyword, cid);
				}else{
					search(keyword);
				}
			}
			break;
		case R.id.return_detail:
			Intent intent = new Intent(SearchActivity.this,WebFanliActivity.class);
			intent.putExtra("url", Urls.ImageROOT+"help&ctrl=course");
			startActivity(intent);
			break;
		case R.id.search_back:
			finish();
			break;
		case R.id.search_layout2:
			mq.id(R.id.hot_search).visibility(View.VISIBLE);
			mq.id(R.id.search_list_ly).visibility(View.GONE);
			break;
		case R.id.clear_edit2:
			mq.id(R.id.hot_search).visibility(View.VISIBLE);
			mq.id(R.id.search_list_ly).visibility(View.GONE);
			mq.id(R.id.search_tv).text("");
			mq.id(R.id.search2_tv).text("");
			break;
		// Each sort tab re-queries with the current keyword and cid and colours itself red. A new
		// search instead uses sort "1".
		case R.id.all:
			mq.id(R.id.all).textColor(getResources().getColor(R.color.red));
			mq.id(R.id.popular).textColor(getResources().getColor(R.color.title_color));
			mq.id(R.id.fanli).textColor(getResources().getColor(R.color.title_color));
			sort = "2";
			getGoodsList(sort, keyword, cid);
			break;
		case R.id.popular:
			mq.id(R.id.all).textColor(getResources().getColor(R.color.title_color));
			mq.id(R.id.popular).textColor(getResources().getColor(R.color.red));
			mq.id(R.id.fanli).textColor(getResources().getColor(R.color.title_color));
			sort = "6";
			getGoodsList(sort, keyword, cid);
			break;
		case R.id.fanli:
			mq.id(R.id.all).textColor(getResources().getColor(R.color.title_color));
			mq.id(R.id.popular).textColor(getResources().getColor(R.color.title_color));
			mq.id(R.id.fanli).textColor(getResources().getColor(R.color.red));
			sort = "4";
			getGoodsList(sort, keyword, cid);
			break;
		case R.id.pop_select:
			// The icon is swapped while the filter popup is open; the popup's OK button and its
			// dismiss listener swap it back.
			mq.id(R.id.select_icon).image(R.drawable.hongjiao1);
			showPop(v);
			break;
		case R.id.change_view:// 切换搜索结果展示方式
			if (!ischange) {
				ischange = true;
				change_img.setBackgroundResource(R.drawable.leixing2);
				search_list.setVisibility(View.GONE);
				search_grid.setVisibility(View.VISIBLE);
			} else {
				ischange = false;
				change_img.setBackgroundResource(R.drawable.leixing1);
				search_list.setVisibility(View.VISIBLE);
				search_grid.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * On Enter key-down it runs the same search path as the search button when the input method is
	 * active. It always hides the keyboard and consumes the event. Other keys and key-up return
	 * false.
	 */
	OnKeyListener onKey = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		    boolean handled = false;  
		    if (keyCode == KeyEvent.KEYCODE_ENTER 
		        && event.getAction() == KeyEvent.ACTION_DOWN)  
		    {  
		        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		        if (imm.isActive())  
		        {  
		        	keyword = editText.getText().toString();
		        	if(keyword.length()<=0){
		        		Toast.makeText(SearchActivity.this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
		        	}else{
		        		if(is_remove){
							is_remove = false;
							removeInParent(loadMoreGrid);
							removeInParent(loadMoreView);
							if(gridAdapter!=null){
								search_grid.setAdapter(null);
								search_list.setAdapter(null);
								search_grid.addFooterView(loadMoreGrid);
								search_list.addFooterView(loadMoreView);
							}
						}
			        	if(type.equals("2")){
							mq.id(R.id.search2_tv).text(editText.getText().toString());
							mq.id(R.id.hot_search).visibility(View.GONE);
							mq.id(R.id.search_list_ly).visibility(View.VISIBLE);
							mq.id(R.id.all).textColor(getResources().getColor(R.color.red));
							mq.id(R.id.popular).textColor(getResources().getColor(R.color.title_color));
							mq.id(R.id.fanli).textColor(getResources().getColor(R.color.title_color));
							sort = "1";
							cid = "";
							getGoodsList(sort, keyword, cid);
						}else{
				        	search(keyword);
						}
		        	}
		        }  
		        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);  
		        handled = true;  
		    }  
		    return handled;  
		}  
	};
	
	/**
	 * The "search" reply's data field is taken as a URL and opened in WebTaobaoActivity with an
	 * empty title.
	 */
	private void search(String key){
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("token", Token.getToken(SearchActivity.this));
		map.put("keyword", key);
		map.put("sign", Sign.getSign("token"+ Token.getToken(SearchActivity.this),"keyword"+key));
		mq.request().setParams(map).setFlag("search").byPost("https://www.app.example/?act=api&ctrl=gettaobaoUrl", this);
	}
	
	/**
	 * Builds a new popup and new field views on each call, so values typed earlier are not kept.
	 * OK filters with the current sort, keyword and cid.
	 */
	private void showPop(View v){
		@SuppressLint("InflateParams")
		View pop_view = LayoutInflater.from(this).inflate(R.layout.pop_search,null);
		popWindow = new PopupWindow(pop_view, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, true);
		ok = (Button) pop_view.findViewById(R.id.ok);
		price1 = (EditText) pop_view.findViewById(R.id.price1);
		price2 = (EditText) pop_view.findViewById(R.id.price2);
		only_tmall = (CheckBox) pop_view.findViewById(R.id.only_tmall);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				if(only_tmall.isChecked()){
					shop_id = "true";
				}else{
					shop_id = "false";
				}
				screen(sort, keyword, price1.getText().toString(), price2.getText().toString(), shop_id ,cid);
				popWindow.dismiss();
				mq.id(R.id.select_icon).image(R.drawable.hongjiao2);
			}
		});

		popWindow.setFocusable(true);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches pass on to the popup's own handling.
				return false;
			}
		});
		
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mq.id(R.id.select_icon).image(R.drawable.hongjiao2);
			}
		});
		// A background drawable lets the focusable popup close on an outside touch or the back
		// key, which fires the dismiss listener above.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAsDropDown(v);
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		try {
			// Any exception here, such as a missing or unparsable reply, is only printed, and the
			// views stay as they were. Each branch also checks NetResult.isSuccess before using
			// the reply.
			JSONObject json = JSONObject.parseObject(object);
			if (flag.equals("hot") && NetResult.isSuccess(SearchActivity.this, success, object, error)) {
				JSONArray jsarr = json.getJSONArray("data");
				list = JSON.parseArray(
						jsarr.toJSONString(), HotGrid.class);
				adapter = new HotGridAdapter(list, SearchActivity.this);
				mq.id(R.id.hot_grid).adapter(adapter);
			}
			if (flag.equals("data") && NetResult.isSuccess(SearchActivity.this, success, object, error)) {
				JSONArray jsarr = json.getJSONArray("data");
				// After the toast it still continues, so an empty page installs empty adapters and
				// removes the footers, because 0 is less than 20.
				if(jsarr.size()==0){
					Toast.makeText(SearchActivity.this, "抱歉，没有搜索到您要的商品", Toast.LENGTH_SHORT).show();
				}
				listItems = JSON.parseArray(
						jsarr.toJSONString(), SearchList.class);
				gridItems = JSON.parseArray(
						jsarr.toJSONString(), SearchList.class);
				// With 20 items per full page, a reply of 20 keeps the footers and a reply of 13
				// drops them.
				if(jsarr.size()<20){// 加载的数据不足,移除脚视图.
					search_list.removeFooterView(loadMoreView);
					search_grid.removeFooterView(loadMoreGrid);
					is_remove = true;
				}else if(is_remove){// 整页数据,加回移除的脚视图.
					is_remove = false;
					removeInParent(loadMoreGrid);
					removeInParent(loadMoreView);
					search_grid.setAdapter(null);
					search_list.setAdapter(null);
					search_grid.addFooterView(loadMoreGrid);
					search_list.addFooterView(loadMoreView);
				}
				listAdapter = new SearchListAdapter(listItems, SearchActivity.this);
				gridAdapter = new SearchGridAdapter(gridItems, SearchActivity.this);
				search_list.setAdapter(listAdapter);
				search_grid.setAdapter(gridAdapter);
			}
			if (flag.equals("add") && NetResult.isSuccess(SearchActivity.this, success, object, error)) {
				JSONArray jsarr = json.getJSONArray("data");
				// An empty page ends paging by removing the footers. The page counter stays
				// advanced.
				if(jsarr.size()==0){
					is_remove = true;
					search_list.removeFooterView(loadMoreView);
					search_grid.removeFooterView(loadMoreGrid);
				}else{
					// Both copies get the new items, then both adapters are notified so the list
					// and the grid stay in step.
					gridItems.addAll(JSON.parseArray(jsarr.toJSONString(), SearchList.class));
					listItems.addAll(JSON.parseArray(jsarr.toJSONString(), SearchList.class));
					if(jsarr.size()<20){// 加载的数据不足,移除脚视图.
						search_list.removeFooterView(loadMoreView);
						search_grid.removeFooterView(loadMoreGrid);
						is_remove = true;
					}
					listAdapter.notifyDataSetChanged();
					gridAdapter.notifyDataSetChanged();
				}
			}
			if (flag.equals("search") && NetResult.isSuccess(SearchActivity.this, success, object, error)) {
				Intent intent = new Intent(SearchActivity.this,WebTaobaoActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", json.getString("data"));
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listAdapter == null) return; // no results listed yet
		int itemsLastIndex = listAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		// lastIndex counts the footer position. With 20 items, lastIndex is 20, so more data loads
		// only when the list is idle with its footer as the last visible row.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			/**** 在此加载更多数据 ****/
			addData();
			L.i("LOADMORE", "loading...");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// For example, first item 15 with 6 items visible gives a last visible index of 20.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Detaches a view from its parent if it has one, so it can be added again as a footer; an
	 * unattached view is left alone.
	 */
	private void removeInParent(View child){
		if (child.getParent() != null) {
			ViewGroup view = (ViewGroup) child.getParent();
			view.removeView(child);
		}
	}
}
