/*
 * Builds the shop home screen: a header with a banner pager, an icon grid, two featured category
 * tiles, a grid of further categories and a strip of category tabs, placed as the header row of a
 * paged product grid under pull-to-refresh. Every request is sent through mq with a flag string,
 * and every response comes back to onAccessComplete, which picks the handler by that flag.
 * initData wires views and listeners, then initView calls getData. getData sends the banner, icon,
 * category and tab requests, and the tab response starts the first product page for the first tab.
 * Scrolling to the footer loads further pages, and an app version check may open an update popup.
 */
package com.synorio.www.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.synorio.www.MainActivity;
import com.synorio.www.R;
import com.synorio.www.adapter.HomeFindAdapter;
import com.synorio.www.adapter.HomeGridAdapter;
import com.synorio.www.adapter.HomeHighAdapter;
import com.synorio.www.adapter.HotBrandGridAdapter;
import com.synorio.www.adapter.UpdateAdapter;
import com.synorio.www.dao.BaseFragment;
import com.synorio.www.enty.Banner;
import com.synorio.www.enty.HighReturnGrid;
import com.synorio.www.enty.HomeFind;
import com.synorio.www.enty.HomeGrid;
import com.synorio.www.enty.HomeHigh;
import com.synorio.www.enty.Update;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.ui.HighReturnActivity;
import com.synorio.www.ui.MessageActivity;
import com.synorio.www.ui.MipcaCaptureActivity;
import com.synorio.www.ui.SearchActivity;
import com.synorio.www.ui.WebActivity;
import com.synorio.www.utils.L;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;
import com.synorio.www.widget.GridViewWithHeaderAndFooter;
import com.synorio.www.widget.ImageViewPager;
import com.synorio.www.widget.NOScrollGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the toolbar and header views and as the single
 * NetAccessListener for every request it sends, so responses can only be told apart by their flag.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		NetAccess.NetAccessListener {
	private View view, head_view;
	private MQuery mq, aq;
	/**
	 * Touch-down and touch-up coordinates recorded by the activity-level touch listener set up in
	 * initView; only the vertical difference between them is used.
	 */
	float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	private HomeGridAdapter adapter;
	private TextView u_title,top_btn;
	private UpdateAdapter u_adapter;
	private ListView update_list;
	private List<Update> u_list;
	private HomeFindAdapter findAdapter;
	private PopupWindow popWindow, updatePopWindow;
	private View pop_main;
	private ArrayList<Banner> banner;
	private ArrayList<HomeGrid> list;
	private HotBrandGridAdapter high_adapter;
	private List<HomeFind> findList;
	private HomeHighAdapter goodsAdapter;
	private List<HomeHigh> goodsList;
	private List<HighReturnGrid> high_list;
	private HorizontalScrollView hScrollView;
	private NOScrollGridView home_grid, home_find;
	private Button cancel, ok;
	/**
	 * Number of categories in the last "title" response; the loops over the RadioGroup's children
	 * use it as their bound.
	 */
	private int radio_size;
	private ImageViewPager bannerimage;
	private RadioGroup group;
	private LinearLayout scrollLinearLayout, returnLayout;
	/**
	 * Bottom edge of the header's scroll layout, updated on every layout pass and compared with
	 * getScrollY() to decide when the pinned category bar appears.
	 */
	private int layoutTop;
	/**
	 * Category id of the selected tab; load-more requests send it as cid.
	 */
	private int add_id;
	/**
	 * Page of the selected category: getHighReturn resets it to 1 and addHighReturn increments it
	 * before sending, so the first load-more asks for p=2.
	 */
	private int page;
	PtrClassicFrameLayout mPtrFrame;
	private GridViewWithHeaderAndFooter home_high;
	/**
	 * can_top is set by the swipe check in initView and gates top_btn. is_remove is true while the
	 * load-more footer is detached because the category ran out of items; every path that starts a
	 * new list re-adds the footer and clears it.
	 */
	private boolean can_top=false,is_remove = false;
	private ImageView find_img1, find_img2, find_img3, find_img4,change_img;
	private GridView high_grid;
	private View loadMoreView;
	/**
	 * Last RadioButton created; once it is non-null the tabs exist, so later "title" responses
	 * only reselect the first tab instead of adding buttons again.
	 */
	private RadioButton tempButton;
	private GestureDetector mGestureDetector;
	MainActivity.MyOnTouchListener myOnTouchListener;
	/**
	 * version is this app's versionCode; p counts successful "high" responses since the last
	 * getData, which resets it to 1.
	 */
	private int version,p;
	/**
	 * is_refresh is true during a pull-to-refresh; the request builders then skip
	 * showDialog(false), and it is cleared by getHighReturn or by a failed "title" response.
	 */
	private boolean is_refresh = false,first_get=true;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// head_view is not attached here; initData adds it as the header row of home_high.
		view = inflater.inflate(R.layout.fragment_home, container, false);
		head_view = inflater.inflate(R.layout.home_header, container, false);
		return view;
	}

	@Override
	public void initData() {
		// Two query helpers because the header is a separate inflated tree: ids inside home_header
		// must be looked up through aq, the rest through mq.
		mq = new MQuery(view);
		aq = new MQuery(head_view);
		mq.id(R.id.message_icon).clicked(this);
		mq.id(R.id.message_tv).clicked(this);
		mq.id(R.id.search_ly).clicked(this);
		top_btn = (TextView) view.findViewById(R.id.top_btn);
		mq.id(R.id.scan_img).clicked(this);
		mq.id(R.id.scan_tv).clicked(this);
		mq.id(R.id.change_item).clicked(this);
		aq.id(R.id.h1).clicked(this);
		aq.id(R.id.h2).clicked(this);
		find_img1 = (ImageView) head_view.findViewById(R.id.find_img1);
		find_img2 = (ImageView) head_view.findViewById(R.id.find_img2);
		find_img3 = (ImageView) head_view.findViewById(R.id.find_img3);
		find_img4 = (ImageView) head_view.findViewById(R.id.find_img4);
		home_grid = (NOScrollGridView) head_view.findViewById(R.id.home_grid);
		home_find = (NOScrollGridView) head_view
				.findViewById(R.id.home_find_grid);
		home_high = (GridViewWithHeaderAndFooter) view
				.findViewById(R.id.home_return_grid);
		bannerimage = (ImageViewPager) head_view.findViewById(R.id.home_banner);
		pop_main = view.findViewById(R.id.pop_main);
		hScrollView=(HorizontalScrollView)view.findViewById(R.id.h_scrollview);
		home_grid.setFocusable(false);
		home_find.setFocusable(false);
		home_high.setFocusable(false);
		group = (RadioGroup) view.findViewById(R.id.hot_radio);
		scrollLinearLayout=(LinearLayout)head_view.findViewById(R.id.scroll_layout);	
		returnLayout=(LinearLayout)view.findViewById(R.id.return_title);
		// The listener is never removed, so layoutTop keeps following the header's height as its
		// content changes size.
		ViewTreeObserver vto = scrollLinearLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {
		layoutTop=scrollLinearLayout.getBottom(); 
		}
		});	
		bannerimage = (ImageViewPager) head_view.findViewById(R.id.home_banner);
		bannerimage
				.setOnclick(new ImageViewPager.OnItemClick() {

					@Override
					public void onClick(int index) {
						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						// The pager's index refers to the same banner list passed to setImages in
						// onAccessComplete.
						intent.putExtra("url", banner.get(index).getUrl());
						startActivity(intent);
					}
				});
		top_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position 0 is the header row, so this returns to the very top of the page.
				home_high.setSelection(0);
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {	
						// If the previous category ran out the footer was detached; it is removed
						// from any parent and added back so the new category can page again.
						if(is_remove){
							is_remove=false;
							removeInParent(loadMoreView);
							home_high.addFooterView(loadMoreView);
						}
						// Tabs are matched by id because each button's id is the category id set
						// in the "title" handler; the match gets 16sp red text, its first page is
						// loaded and it becomes add_id, and the rest get 14sp.
						for (int i = 0; i < radio_size; i++) {
							if (group.getChildAt(i) instanceof RadioButton) {							
								RadioButton re = (RadioButton) group.getChildAt(i);								
								if (re.getId() == checkedId) {
									re.setTextSize(16);
									re.setTextColor(getActivity().getResources().getColor(R.color.red));
									getHighReturn(re.getId());
									add_id=re.getId();
								} else {
									re.setTextSize(14);
									re.setTextColor(getActivity().getResources().getColor(R.color.title_color));
								}
							}
						}
					}
				});
		// Inflated once and reused; it is removed and re-added as the footer many times.
		loadMoreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.load_more_test, null);		
		// Adding the header first makes it position 0, with products after it and the footer last.
		home_high.addHeaderView(head_view);
		home_high.addFooterView(loadMoreView);
		home_high.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

								// getCount includes the header and footer, so a last visible
								// position of count - 1 means the footer is on screen when
								// scrolling stops.
								if (view.getLastVisiblePosition() == view
										.getCount() - 1) {
									addHighReturn(add_id);
								}

						}
					}
										
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {							
						// The pinned category bar stays hidden only while the offset is still
						// within the header's scroll layout and the header is the first visible
						// row; otherwise it shows, and top_btn shows with it only if the last
						// swipe set can_top.
						if(getScrollY()<=layoutTop&&firstVisibleItem<=0){
							returnLayout.setVisibility(View.GONE);	
							top_btn.setVisibility(View.GONE);
						}else{
							returnLayout.setVisibility(View.VISIBLE);	
							if(can_top){
								top_btn.setVisibility(View.VISIBLE);														
							}
						}
					}
				});
		mPtrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.rotate_header_grid_view_frame);
		initPullToRefresh();
	}	
	/**
	 * Pull-to-refresh setup: resistance 1.7, refresh triggers at 1.2 times the header height,
	 * starts on release rather than when the threshold is crossed, and the header stays visible
	 * until refreshComplete is called from the "high" or failed "title" handler.
	 */
	private void initPullToRefresh() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Restores the footer as on a tab change, then sets is_refresh so the reload
				// requests are sent in refresh mode.
				if(is_remove){
					is_remove=false;
					removeInParent(loadMoreView);
					home_high.addFooterView(loadMoreView);
				}
				is_refresh=true;
				getData();		
			}
			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout frame,
					final View content, final View header) {
				// Allows pulling only when the content is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
	}
	
	 /**
	  * Estimates the grid's scroll offset as the first visible position times the first visible
	  * child's height plus how far that child is scrolled off; e.g. position 3, height 200, top
	  * -50 gives 50 + 600 = 650. It is exact only while position 0 is visible, since earlier rows
	  * are assumed to share the current child's height.
	  */
	 public int getScrollY() {
	        View c = home_high.getChildAt(0);
	        if (c == null) {
	            return 0;
	        }
	        int firstVisiblePosition = home_high.getFirstVisiblePosition();
	        int top = c.getTop();
	        return -top + firstVisiblePosition * c.getHeight() ;
	    }
	 
	// 确认订单
		public void sendOrder(String order_id) {
			// The sign is built from each parameter name joined to its value, in the same order
			// the parameters are put in the map; the "send_order" response is only logged.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", Token.getToken(getActivity()));
			map.put("order_id", order_id);
			map.put("sign", Sign.getSign("token" + Token.getToken(getActivity()),
					"order_id" + order_id));
			mq.request().setParams(map).setFlag("send_order")
					.byPost("https://www.shop.example/?act=api&ctrl=updateOrder", this);
		}

	@Override
	public void initView() {		
		// Starts loading before registering the touch listener and sending the version check.
		getData();	
		mGestureDetector = new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener());
		// Registered with MainActivity so it sees touches in the fragment. Only the vertical
		// travel between down and up matters: down at y=400 and up at y=300 gives 100 > 50, an
		// upward swipe that clears can_top and hides top_btn, while a downward swipe over 50 sets
		// can_top.
		myOnTouchListener = new MainActivity.MyOnTouchListener() {
			
			@Override
			public boolean onTouch(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					if(y1 - y2 > 50)  {
						can_top=false;
						top_btn.setVisibility(View.GONE);
					} else if(y2 - y1 > 50) {
						can_top=true;
					}
				}
				boolean result = mGestureDetector.onTouchEvent(event);
				return result;
			}
		};
		((MainActivity) getActivity())
				.registerMyOnTouchListener(myOnTouchListener);
		// The installed versionCode is sent to the version check and reused by ShowUpdate when the
		// user asks to skip an update.
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version = packInfo.versionCode;
		version(version + "");
	}

	private void getData() {
		p=1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", Sign.getSign());
		// The banner and icon requests are sent together with classify and title, and the
		// responses are handled independently in whatever order they arrive; only the refresh path
		// omits showDialog(false).
		if(!is_refresh){
		mq.request().setParams(map).setFlag("banner").showDialog(false)
				.byPost("https://www.shop.example/?act=api&ctrl=getSlides", this);
		mq.request().setParams(map).setFlag("home_grid").showDialog(false)
				.byPost("https://www.shop.example/?act=api&ctrl=getIcon", this);
		}else{
			mq.request().setParams(map).setFlag("banner")
			.byPost("https://www.shop.example/?act=api&ctrl=getSlides", this);
	mq.request().setParams(map).setFlag("home_grid")
			.byPost("https://www.shop.example/?act=api&ctrl=getIcon", this);
		}
		getClassify();

		getTitle();
	}

	/**
	 * Asks the category endpoint for type 5, whose entries fill the two featured tiles and the
	 * category grid.
	 */
	private void getClassify() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "5");
		map.put("sign", Sign.getSign("type5"));
		if(!is_refresh){
		mq.request().setParams(map).setFlag("classify").showDialog(false)
				.byPost("https://www.shop.example/?act=api&ctrl=getCates", this);
		}else{
		mq.request().setParams(map).setFlag("classify")
				.byPost("https://www.shop.example/?act=api&ctrl=getCates", this);
		}
	}

	/**
	 * Asks the same endpoint for type 3, whose entries become the category tabs and the popup
	 * list.
	 */
	private void getTitle() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "3");
		map.put("sign", Sign.getSign("type3"));
		if(!is_refresh){
		mq.request().setParams(map).setFlag("title").showDialog(false)
				.byPost("https://www.shop.example/?act=api&ctrl=getCates", this);
		}else{
			mq.request().setParams(map).setFlag("title")
			.byPost("https://www.shop.example/?act=api&ctrl=getCates", this);
		}
	}

	/**
	 * Loads page 1, 20 items, of category id; e.g. for id 12 the sign covers "sort1", "type1",
	 * "p1", "num20", "cid12" and the token in that order. In refresh mode it sends with the dialog
	 * and ends refresh mode, so only the first product request after a pull is treated as part of
	 * it.
	 */
	private void getHighReturn(int id) {
		page=1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sort", "1");
		map.put("type", "1");
		map.put("p", page + "");
		map.put("num", "20");
		map.put("cid", id + "");
		map.put("token", Token.getToken(getActivity()));
		map.put("sign",
				Sign.getSign("sort1", "type1", "p" + page, "num20", "cid" + id,"token"+Token.getToken(getActivity())));
		if(is_refresh){
			is_refresh=false;
			mq.request().setParams(map).setFlag("high")
			.byPost("https://www.shop.example/?act=api&ctrl=getgoods", this);
		}else{
		mq.request().setParams(map).setFlag("high").showDialog(false)
				.byPost("https://www.shop.example/?act=api&ctrl=getgoods", this);
		}
	}

	/**
	 * Same query as getHighReturn with the next page number, flagged "add" so the response is
	 * appended rather than replacing the list.
	 */
	private void addHighReturn(int id) {
		page++;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sort", "1");
		map.put("type", "1");
		map.put("p", page + "");
		map.put("num", "20");
		map.put("cid", id + "");
		map.put("token", Token.getToken(getActivity()));
		map.put("sign",
				Sign.getSign("sort1", "type1", "p" + page, "num20", "cid" + id,"token"+Token.getToken(getActivity())));
		mq.request().setParams(map).setFlag("add")
				.byPost("https://www.shop.example/?act=api&ctrl=getgoods", this);
	}

	@Override
	public void onClick(View v) {
		// The scan icon and text open the same screen, and so do the message icon and text.
		switch (v.getId()) {
		case R.id.change_item:
			showPop();
			break;
		case R.id.scan_img:
			Intent intent3 = new Intent(getActivity(), MipcaCaptureActivity.class);
			startActivity(intent3);
			break;
		case R.id.scan_tv:
			Intent intent2 = new Intent(getActivity(), MipcaCaptureActivity.class);
			startActivity(intent2);
			break;
		case R.id.message_icon:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			break;
		case R.id.message_tv:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			break;
		case R.id.search_ly:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("temp", "0");
			intent.putExtra("title", "");
			intent.putExtra("type", "2");
			intent.putExtra("cid", "");
			startActivity(intent);
			break;
		case R.id.h1:
			// h1 and h2 open the same screen with identical extras except "item".
			Intent intent4 = new Intent(getActivity(), HighReturnActivity.class);
			intent4.putExtra("item", "1");
			intent4.putExtra("title", "超高云返");
			intent4.putExtra("type_one", "3");
			intent4.putExtra("type_two", "1");
			startActivity(intent4);
			break;
		case R.id.h2:
			Intent intent5 = new Intent(getActivity(), HighReturnActivity.class);
			intent5.putExtra("item", "2");
			intent5.putExtra("title", "超高云返");
			intent5.putExtra("type_one", "3");
			intent5.putExtra("type_two", "1");
			startActivity(intent5);
			break;
		}
	}
	
	
			
	// 显示标题列表
	private void showPop() {
		View pop_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_high_return, null);
		popWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);	
		high_grid=(GridView)pop_view.findViewById(R.id.high_return_popgrid);
		high_grid.setAdapter(high_adapter);
		Display d=getActivity().getWindowManager().getDefaultDisplay();	
		DisplayMetrics dm = new DisplayMetrics();		
		d.getMetrics(dm);
		  // One third of the display width, e.g. 360 on a 1080-pixel screen. After a pick the tab
		  // strip scrolls by the tab's on-screen left minus this value: left 900, scrollX 200
		  // gives 700, a scroll of 340, putting the tab's left edge at 360.
		  final int screenThird =d.getWidth()/3;
		high_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popWindow.dismiss();
				if(is_remove){
					is_remove=false;
					removeInParent(loadMoreView);
					home_high.addFooterView(loadMoreView);
				}
				// Popup positions index high_list, parsed from the same array as the tabs, so the
				// picked entry's id equals a tab's id.
				getHighReturn(Integer.parseInt(high_list.get(position).getId()));
				for(int i=0;i<radio_size;i++){
					// Highlights the tab whose id matches the pick the same way as the group
					// listener, and records it as add_id.
					RadioButton re = (RadioButton) group.getChildAt(i);
					if(re.getId()==Integer.parseInt(high_list.get(position).getId())){
						re.setTextSize(16);
						re.setTextColor(getActivity().getResources().getColor(R.color.red));
						int scrollX = hScrollView.getScrollX();
						int left=re.getLeft();					
						int leftScreen=left-scrollX;
						hScrollView.smoothScrollBy(leftScreen-screenThird, 0);
						add_id=re.getId();
					}else{
						re.setTextSize(14);
						re.setTextColor(getActivity().getResources().getColor(R.color.title_color));
					}
				}			
			}
		});		
		change_img=(ImageView)pop_view.findViewById(R.id.change_img);
		change_img.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// Returning false lets touches reach the popup as usual.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {			
				return false;
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		// A background drawable is set so the popup can be dismissed by touching outside it or
		// pressing back.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAsDropDown(pop_main);
	}
	

	/**
	 * All handlers run inside one try block, so a parsing error, such as a category array with
	 * fewer than two entries, is printed and any later handler in the same call is skipped. Most
	 * handlers first check NetResult.isSuccess; "add" and "update" read the JSON directly.
	 */
	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		try {
			JSONObject json = JSONObject.parseObject(object);

			if (flag.equals("banner")
					&& NetResult
							.isSuccess(getActivity(), success, object, error)) {				
				JSONArray jsarr = json.getJSONArray("data");	
				// The first banner response is shown and cached; later responses rebuild the pager
				// only when their JSON differs from the cached string.
				if(banner==null){
					banner = (ArrayList<Banner>) JSON.parseArray(jsarr.toJSONString(),
							Banner.class);
					bannerimage
					.setImages(
							banner, 0);
					SPUtils.setPrefString(getActivity(), "banner", jsarr.toJSONString());
				}else{				
					if(!SPUtils.getPrefString(getActivity(), "banner", "").equals(jsarr.toJSONString())){
						banner = (ArrayList<Banner>) JSON.parseArray(jsarr.toJSONString(),
								Banner.class);
						bannerimage
						.setImages(
								banner, 0);
					}
				}	
			}
			if (flag.equals("classify")
					&& NetResult
							.isSuccess(getActivity(), success, object, error)) {				
				JSONArray jsarr = json.getJSONArray("data");
				// previously cached list, compared below to detect changes
				String old_classify = SPUtils.getPrefString(getActivity(), "classify", "");
					SPUtils.setPrefString(getActivity(), "classify", jsarr.toJSONString());				
				// Entry 0 fills the first tile and images find_img1 and find_img2, entry 1 the
				// second tile and images find_img3 and find_img4; entries from index 2 on become
				// the grid below.
				JSONObject j = jsarr.getJSONObject(0);
				aq.id(R.id.find_title1).text(j.getString("category_name"));
				aq.id(R.id.find_detail1).text(j.getString("title"));
				Glide.with(this).load(j.getString("img1")).dontAnimate().into(find_img1);
				Glide.with(this).load(j.getString("img2")).dontAnimate().into(find_img2);
				JSONObject j2 = jsarr.getJSONObject(1);
				aq.id(R.id.find_title2).text(j2.getString("category_name"));
				aq.id(R.id.find_detail2).text(j2.getString("title"));
				Glide.with(this).load(j2.getString("img1")).dontAnimate().into(find_img3);
				Glide.with(this).load(j2.getString("img2")).dontAnimate().into(find_img4);
				findList = new ArrayList<HomeFind>();
				for (int i = 2; i < jsarr.size(); i++) {
					HomeFind h = new HomeFind();
					JSONObject j3 = jsarr.getJSONObject(i);
					h.setTitle(j3.getString("title"));
					h.setDetail(j3.getString("category_name"));
					h.setImg(j3.getString("img1"));
					findList.add(h);
				}
				// The grid adapter is created on the first response and rebuilt later only when
				// the array differs from the string cached before this response.
				if(findAdapter==null){
					findAdapter = new HomeFindAdapter(findList, getActivity());
					home_find.setAdapter(findAdapter);
				}else{				
					if(!old_classify.equals(jsarr.toJSONString())){
						findAdapter = new HomeFindAdapter(findList, getActivity());
						home_find.setAdapter(findAdapter);
					}
				}				
			}
			if (flag.equals("home_grid")
					&& NetResult
							.isSuccess(getActivity(), success, object, error)) {
				JSONArray jsarr = json.getJSONArray("data");	
				// The icon grid is built once; later responses with list already set are ignored.
				if(list==null){
				list = (ArrayList<HomeGrid>) JSON.parseArray(jsarr.toJSONString(),
						HomeGrid.class);
				adapter = new HomeGridAdapter(list, getActivity());
				home_grid.setAdapter(adapter);
				}
			}
			if (flag.equals("title")
					&& NetResult
							.isSuccess(getActivity(), success, object, error)) {
				JSONArray jsarr = json.getJSONArray("data");	
				radio_size=jsarr.size();
				// First response: one RadioButton per category with a transparent button drawable
				// so only text shows and an id equal to the category id, the first checked and
				// highlighted; then its first page is loaded and the popup adapter is built from
				// the same array.
				if(tempButton==null){
				for (int i = 0; i < jsarr.size(); i++) {	
					final JSONObject value = jsarr.getJSONObject(i);
					tempButton = new RadioButton(getActivity());		
					tempButton.setButtonDrawable(android.R.color.transparent);
					tempButton.setPadding(25, 0, 25, 0);
					tempButton.setText(value.getString("category_name"));
					tempButton.setTextSize(14);
					tempButton.setTextColor(getActivity().getResources().getColor(R.color.title_color));
					if(i==0){
						tempButton.setTextSize(16);
						tempButton.setTextColor(getActivity().getResources().getColor(R.color.red));
						tempButton.setChecked(true);
					}	
					tempButton.setId(value.getInteger("id"));
					group.addView(tempButton);									
				}
				JSONObject v=jsarr.getJSONObject(0);
				getHighReturn(v.getInteger("id"));
				add_id=v.getInteger("id");
				high_list=JSON.parseArray(jsarr.toJSONString(),
						HighReturnGrid.class);
				high_adapter= new HotBrandGridAdapter(high_list, getActivity());	
				}else{
					// On later responses, such as after a pull, the existing tabs are kept: the
					// first category is reloaded and its tab highlighted by id.
					getHighReturn(jsarr.getJSONObject(0).getInteger("id"));
					for(int i=0;i<radio_size;i++){
						RadioButton re = (RadioButton) group.getChildAt(i);
						if(re.getId()==jsarr.getJSONObject(0).getInteger("id")){
							re.setTextSize(16);
							re.setTextColor(getActivity().getResources().getColor(R.color.red));
							add_id=re.getId();
						}else{
							re.setTextSize(14);
							re.setTextColor(getActivity().getResources().getColor(R.color.title_color));
						}					
					}	
				}
			} else if (flag.equals("title")) {
				// A failed tab response means no product request follows, so refresh mode and the
				// pull header are ended here.
				is_refresh = false;
				mPtrFrame.refreshComplete();
			}
			if (flag.equals("high")) {
				// Ends the pull header whether or not the request succeeded.
				mPtrFrame.refreshComplete();
				if (NetResult.isSuccess(getActivity(), success, object, error)) {
					JSONArray jsarr = json.getJSONArray("data");
					// Replaces the list and adapter rather than appending; after the first "high"
					// response since getData, later ones move the grid to position 2.
					goodsList = JSON.parseArray(jsarr.toJSONString(),
							HomeHigh.class);
					goodsAdapter = new HomeHighAdapter(goodsList, getActivity());
					home_high.setAdapter(goodsAdapter);					
					if(p>1)home_high.setSelection(2);
					p++;
				}
			}
			if (flag.equals("add")) {
				if (json.getString("success").equals("1")) {					
					JSONArray jsarr = json.getJSONArray("data");	
					// A page size of 20 is requested, so an empty page or a short one, e.g. 13
					// items, means the category is exhausted and the footer is detached; a full
					// page of 20 keeps it for another load.
					if (jsarr.size() == 0) {
						home_high.removeFooterView(loadMoreView);
						is_remove=true;
					} else {
						goodsList.addAll(JSON.parseArray(jsarr.toJSONString(),
								HomeHigh.class));
						if(jsarr.size()<20){
							home_high.removeFooterView(loadMoreView);
							is_remove=true;
						}
						goodsAdapter.notifyDataSetChanged();
					}
				}
			}
			if (flag.equals("send_order")
					&& NetResult
							.isSuccess(getActivity(), success, object, error)) {
				L.i(json.getString("msg"));
			}
			if (flag.equals("update")) {
				JSONObject data=json.getJSONObject("data");
				// The popup appears only when the server flags a newer version and its version
				// string differs from the one the user chose to skip.
				if (data.getString("is_new").equals("1")&&!data.getString("version").equals(SPUtils.getPrefString(getActivity(), "my_version", ""))) {
					JSONArray jsarr = data.getJSONArray("con");
					u_list = JSON.parseArray(jsarr.toJSONString(),
							Update.class);
					u_adapter = new UpdateAdapter(u_list, getActivity());
					ShowUpdate(data.getString("url"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Detaches child from whatever parent holds it and does nothing if it has none; used before
	 * re-adding the shared footer.
	 */
	private void removeInParent(View child) {
		if (child.getParent() != null) {
			ViewGroup view = (ViewGroup) child.getParent();
			view.removeView(child);
		}
	}

	private void version(String version) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", version);
		map.put("sign", Sign.getSign("version" + version));
		// The "update" response is handled in onAccessComplete and may open ShowUpdate.
		mq.request().setParams(map).setFlag("update")
				.byPost("https://www.shop.example/?act=api&ctrl=checkversion", this);
	}

	/**
	 * Shows the change list from u_adapter, which the "update" handler sets just before calling
	 * this; the window is dimmed to alpha 0.7 while the popup is open and restored to 1 on
	 * dismiss.
	 */
	private void ShowUpdate(final String url) {
		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_update, null);
		updatePopWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		updatePopWindow.setFocusable(true);
		LinearLayout update_ly = (LinearLayout) popView
				.findViewById(R.id.update_ly);
		final CheckBox check = (CheckBox) popView.findViewById(R.id.update_check);
		update_ly.setVisibility(View.VISIBLE);
		cancel = (Button) popView.findViewById(R.id.cancel);
		ok = (Button) popView.findViewById(R.id.ok);
		u_title = (TextView) popView.findViewById(R.id.pop_title);
		update_list = (ListView) popView.findViewById(R.id.update_list);
		u_title.setText("发现新版本，是否立即更新？");
		TextPaint tp = u_title.getPaint();
		tp.setFakeBoldText(true);
		update_list.setAdapter(u_adapter);
		cancel.setText("以后再说");
		ok.setText("马上更新");

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updatePopWindow.dismiss();
				if (check.isChecked()) {
					// With the box checked, versionCode + 1 is stored as "my_version": installed
					// code 5 stores "6", and a later server version of "6" no longer triggers the
					// popup.
					SPUtils.setPrefString(getActivity(), "my_version", (version + 1) + "");
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updatePopWindow.dismiss();
				// Hands the update url to whichever installed app handles ACTION_VIEW for it.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 0.7f;
		getActivity().getWindow().setAttributes(lp);

		updatePopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		updatePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		updatePopWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shown centred against the pop_like view of the main layout.
		updatePopWindow.showAtLocation((View) view.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
	}

}
