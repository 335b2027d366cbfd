/*
 * Shows a brand's goods in a grid with a fading title bar, pull-to-refresh, paged loading and a
 * countdown. initData builds the header and footer, wires the scroll and refresh listeners and
 * calls getData. Every network reply comes back to onAccessComplete, which uses the request's flag
 * to tell the first page ("get") from later pages ("add"). The first non-empty "get" reply seeds
 * the static day, hour, minute and second fields and starts a Timer; its task posts one message
 * per second to handler, which decrements the fields on the main thread and rewrites the header
 * TextViews. onDestroy cancels the timer and resets three of the static fields.
 */
package com.synorio.www.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.synorio.www.R;
import com.synorio.www.adapter.BrandDetailAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.BrandDetail;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.SystemTime;
import com.synorio.www.widget.GridViewWithHeaderAndFooter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 品牌详情
 *
 */
public class BrandDetailActivity extends BaseActivity implements View.OnClickListener,NetAccess.NetAccessListener{

	private MQuery aq,mq;
	/**
	 * Replaced on every "get" reply and appended to on every non-empty "add" reply; the adapter
	 * wraps this same object, so notifyDataSetChanged shows appended items.
	 */
	private List<BrandDetail> list;
	private BrandDetailAdapter adapter;
	private ImageView img;
	private GridViewWithHeaderAndFooter brand_grid;
	private View headerView,loadMoreView;
	/**
	 * Comes from the launching Intent and is sent with every page request.
	 */
	private String dp_id;
	/**
	 * Created only when the first countdown starts, and cancelled either by handler at zero or in
	 * onDestroy.
	 */
	Timer timer = null;
	TimerTask timerTask=null;
	PtrClassicFrameLayout mPtrFrame;
	/**
	 * Static, so the remaining time outlives this instance. Minute and second both at -1 mean "not
	 * yet set", which is the only case in which onAccessComplete recomputes them from server
	 * times.
	 */
	static int minute = -1,second = -1,hour = -1,day= -1;
	/**
	 * fresh_time lets the countdown start once. is_remove records that an empty "add" reply
	 * removed the footer, so a refresh re-adds it. is_refresh selects the request variant in
	 * getData. is_remove_foot records that a short first page already removed the footer.
	 */
	private boolean fresh_time = true,is_remove = false,is_refresh = false,is_remove_foot = false;
	private TextView hourView,minuteView,secondView,dayView,my_title;//显示小时、分、秒的TextView
	/**
	 * Read from the Intent in initData and overwritten with "1" when the countdown reaches zero;
	 * being public static, it is reachable without an instance.
	 */
	public static String type;
	private RelativeLayout brand_title;
	private View brand_line;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_brand_detail);
	}
	/**
	 * getData resets it to 1, and AddData increments it before sending it as "p".
	 */
	private int page;
	

	@Override
	public void initData() {


		// Inflated without a parent so it can be handed to the grid as a header view.
		headerView = LayoutInflater.from(this).inflate(R.layout.header_brand_detail, null);
		mq = new MQuery(headerView);
		aq = new MQuery(this);
		aq.id(R.id.title).text(getIntent().getStringExtra("title"));
		brand_title = (RelativeLayout) findViewById(R.id.brand_title);
		// mutate gives this view its own drawable state, so changing the alpha here and in
		// onScroll leaves other users of the same background alone; the bar and title start fully
		// transparent.
		brand_title.getBackground().mutate().setAlpha(0); 
		my_title = (TextView) findViewById(R.id.title);
		my_title.setTextColor(Color.argb(0, 0, 0, 0));
		brand_line = findViewById(R.id.brand_line);
		//===============确定传入的type的类型===================
		type = getIntent().getStringExtra("type"); 
		aq.id(R.id.back).clicked(this);
		img = (ImageView) headerView.findViewById(R.id.img);
		mq.id(R.id.name).text(getIntent().getStringExtra("title")+getIntent().getStringExtra("percent"));
		dp_id = getIntent().getStringExtra("dp_id");
		brand_grid = (GridViewWithHeaderAndFooter) findViewById(R.id.brand_list);
		hourView = (TextView)  headerView.findViewById(R.id.home_hour);
		minuteView = (TextView)  headerView.findViewById(R.id.home_minute);
		secondView = (TextView)  headerView.findViewById(R.id.home_second);
		dayView = (TextView)  headerView.findViewById(R.id.home_day);
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more_test, null);
		// Header and footer are attached before any adapter exists; setAdapter only runs once a
		// "get" reply arrives.
		brand_grid.addHeaderView(headerView);
		brand_grid.addFooterView(loadMoreView);
		// First load; is_refresh is still false, so getData takes the branch with
		// showDialog(false).
		getData(dp_id);

		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
		initPullToRefresh();
		
		brand_grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer rows, so this fires whenever scrolling
				// stops with the last row, normally the load-more footer, on screen. It can repeat
				// each time that happens.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
						view.getLastVisiblePosition() == view.getCount() - 1){
					AddData();
				}
			}
			
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fade distance; scroll offsets below it map linearly onto alpha 0 to 255.
				int lHeight = 142;
			    if(getScrollY() < lHeight){
					// Example: a getScrollY of 71 gives 71 / 142 * 255 = 127.5, cast to 127, so
					// the bar is about half opaque and the divider stays hidden.
					int progress = (int) ((float) getScrollY() / lHeight * 255);
					brand_title.getBackground().mutate().setAlpha(progress); 
					brand_line.setVisibility(View.GONE);
					my_title.setTextColor(Color.argb(progress, 0, 0, 0));  
			    }else{
			    	brand_title.getBackground().mutate().setAlpha(255); 
					brand_line.setVisibility(View.VISIBLE);
					my_title.setTextColor(Color.argb(255, 0, 0, 0));  
			    }
				
			}
		});
		
	}
	
	//destroy timer
	@Override
	protected void onDestroy() {  
	    super.onDestroy();  
	    // Timer.cancel stops further runs of the task, so no messages reach handler after the
	    // activity is gone.
	    if(timer!=null){  
	        timer.cancel();  
	        timer = null;  
	    }  
	    if(timerTask!=null){  
	        timerTask.cancel();  
	        timerTask=null;  
	    }
	    // Resetting to -1 lets the next instance recompute from server times; day is not reset
	    // here, but it is overwritten whenever minute and second are recomputed.
	    minute = -1;
    	second = -1;
    	hour = -1;
	}  
	
	/**
	 * 计算滑动距离
	 */
	public int getScrollY() {
	    // Estimates the offset from the first visible child only, treating every row as having its
	    // height.
	    View c = brand_grid.getChildAt(0);
	    if (c == null) {
	        return 0;
	    }

	    int firstVisiblePosition = brand_grid.getFirstVisiblePosition();
	    int top = c.getTop();
	    // Example: first visible position 2, row height 100 and top -30 give 30 + 200 = 230.
	    return -top + firstVisiblePosition * c.getHeight();
	}

	private void initPullToRefresh() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				//re-attach the load-more footer
				if(is_remove){
					// The footer was removed after an empty "add" reply; removeInParent detaches
					// it from any parent before it is added back, so paging works again.
					is_remove = false;
					removeInParent(loadMoreView);
					brand_grid.addFooterView(loadMoreView);
				}
				// From here on is_refresh stays true, so every later getData call uses the branch
				// without showDialog(false).
				is_refresh = true;
				getData(dp_id);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a refresh only when the grid can be pulled down from its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		mPtrFrame.addPtrUIHandler(new PtrUIHandler() {

			@Override
			public void onUIReset(PtrFrameLayout frame) {
				// The back button is hidden while the refresh header is prepared and shown again
				// once it resets.
				aq.id(R.id.back).visibility(View.VISIBLE);
			}

			@Override
			public void onUIRefreshPrepare(PtrFrameLayout frame) {
				aq.id(R.id.back).visibility(View.GONE);
			}

			@Override
			public void onUIRefreshBegin(PtrFrameLayout frame) {
				
			}

			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame) {
				
			}

			@Override
			public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
				
			}
		});
		
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, a refresh starts on release after pulling past 1.2 times the
		// header height; the header stays visible until refreshComplete in onAccessComplete.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
	}

	@Override
	public void initView() {
		//加载图片
		Glide.with(this).load(getIntent().getStringExtra("img")).dontAnimate().into(img);

	}
	/**
	 * 获得列表
	 * @param dp_id
	 */
	private void getData(String dp_id) {
		// Restarts paging, so the next AddData asks for page 2.
		page = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("dp_id", dp_id);
		map.put("dp_type", type);
		map.put("sign", Sign.getSign("dp_id"+dp_id,"dp_type"+type));
		// Both branches post to the same endpoint with flag "get"; only the first load adds
		// showDialog(false).
		if (is_refresh) {
			mq.request().setParams(map).setFlag("get")
			.byPost("https://www.shop.example/?act=api&ctrl=getgoods", this);
		}else {
			mq.request().setParams(map).setFlag("get").showDialog(false)
			.byPost("https://www.shop.example/?act=api&ctrl=getgoods", this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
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
			if (flag.equals("get")) {
				// Runs for every "get" reply, success or failure, so the refresh header always
				// closes.
				mPtrFrame.refreshComplete();
				if (NetResult.isSuccess(this, success, object, error)) {
					JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
					// Fewer than 20 items means there is no further page, so the load-more footer
					// goes at once; for example, 12 items remove it.
					if (jsarr.size()<20) {
						is_remove_foot = true;
						brand_grid.removeFooterView(loadMoreView);
					}
					// Each "get" replaces the list and the adapter, so a refresh discards pages
					// added earlier.
					list = JSON.parseArray(jsarr.toJSONString(), BrandDetail.class);
					adapter = new BrandDetailAdapter(list, this);
					brand_grid.setAdapter(adapter);
	                    // The countdown and timer are set up only on the first "get" that lists goods.
	                    // Later pull-to-refresh loads reuse the running timer.
	                    if (fresh_time && jsarr.size() > 0) {
	                    	// Cleared before anything else, so later replies, refreshes included,
	                    	// never schedule a second timer.
	                    	fresh_time = false;
	                    	int time;
	                    	JSONObject data = jsarr.getJSONObject(0);
							// When type is "1" the countdown runs to the first item's end_time,
							// otherwise to its start_time; both are taken as seconds from
							// SystemTime.getTime().
							if (type.equals("1")) {
		                		mq.id(R.id.time_tv).text("剩");
		                		time = data.getIntValue("end_time") - Integer.parseInt(SystemTime.getTime());
							}else {
		                		mq.id(R.id.time_tv).text("距开抢");
		                		time = data.getIntValue("start_time") - Integer.parseInt(SystemTime.getTime());
							}
							// A zero or elapsed interval shows zeros and starts no timer.
							if (time == 0 || time < 0) {
			                    	hourView.setText("00");
									minuteView.setText("00");
									secondView.setText("00");
									dayView.setText("0");
								}else {
									// Example: time 90061 gives h 25, m 1, s 1; since 25 > 24 this
									// becomes day 1, hour 1. At exactly 24 hours, h stays in hour
									// with day 0.
									int h = time/3600 ;
									int m = time / 60 % 60;
									int s = time % 60;
									// Recomputed only when the static fields hold their -1 reset
									// values; otherwise the values left by an earlier instance are
									// shown and counted on.
									if(minute == -1 && second == -1){
										minute = m;
										second = s;
										if (h > 24) {
											hour = h%24;
											day = h / 24;
										}else {
											hour = h;
											day = 0;
										}
									}
									hourView.setText(hour + "");
									minuteView.setText(minute + "");
									secondView.setText((second) + "");
									dayView.setText(day + "");
									// The task runs on the Timer's thread, so it only posts a
									// message; handler updates the views on the main thread, where
									// it was created.
									timerTask = new TimerTask() {
										public void run() {
											Message msg = new Message();
											msg.what = 0;
											handler.sendMessage(msg);
										}
									};
									timer = new Timer();
									// No initial delay and then every 1000 ms, so the first
									// decrement follows right after these values are shown.
									timer.schedule(timerTask, 0, 1000);
								}
	                    }
				}
			}
			// "add" replies append the next page; a failed reply leaves the list unchanged.
			if (flag.equals("add")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
					// An empty page removes the footer unless a short first page already did, and
					// sets is_remove so onRefreshBegin re-attaches it.
					if (jsarr.size()==0) {
						if (!is_remove_foot) {
							is_remove = true;
							brand_grid.removeFooterView(loadMoreView);
						}
					}else {
						list.addAll(JSON.parseArray(jsarr.toJSONString(), BrandDetail.class));
						adapter.notifyDataSetChanged();
					}
				}
			}
			
		} catch (Exception e) {
			// Any parse or view error, such as a reply without a "data" array, is printed and the
			// reply is dropped.
			e.printStackTrace();
		}
	}
	/**
	 * 添加数据
	 */
	private void AddData() {
		// Incremented before sending, so the first call requests page 2; the map and signature
		// carry dp_id and p.
		page++;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("dp_id", dp_id);
		map.put("p", page + "");
		map.put("sign", Sign.getSign("dp_id"+dp_id,"p"+page));
			mq.request().setParams(map).setFlag("add")
			.byPost("https://www.shop.example/?act=api&ctrl=getgoods", this);
	}
  //处理定时的handler
  Handler handler = new Handler() {

      // Each message is one second. The branches pick which unit to borrow from and zero-pad
      // single digits by prepending "0"; for example, hour 1 at 0:00 becomes hour 0, 59, 59, shown
      // as 00 59 59.
      public void handleMessage(Message msg) {
      	// With hour at zero, a day is borrowed only once minute and second are also zero; in this
      	// branch the hour text is always written as "0" + hour.
      	if (hour == 0) {  
	        	if (minute== 0) {  
	        		if (second == 0) {  
						// Example: day 2 at 0:00:00 becomes day 1 at 23:59:59.
						if (day > 0) {
							day--;
							hour = 23;
							minute= 59;
							second = 59;
							dayView.setText(day + "");
							hourView.setText(hour + "");
							minuteView.setText(minute + "");
							secondView.setText((second) + "");
						}else {
	        			   //倒计时结束停止计时
							if (timer != null) {  
							      timer.cancel();  
							      timer = null;  
							  }  
							  if (timerTask != null) {  
							      timerTask = null;  
							  }
							// Day and time are all zero here: the timer has stopped, type switches
							// to "1", and a new adapter over the same list rebuilds the rows after
							// the change.
							type = "1";
							adapter = new BrandDetailAdapter(list, BrandDetailActivity.this);
							brand_grid.setAdapter(adapter);
						}
	        		} else { 
	        			second--;  
	        			if (second >= 10) {
	        				hourView.setText("0" + hour);
	        				minuteView.setText(minute + "");
	        				secondView.setText(second + ""); 
						}else {
							hourView.setText("0" + hour);
							minuteView.setText(minute + "");
							secondView.setText("0" + second);
						}
	        		}
	        	} else {  
	        		// Minute borrow: second wraps to 59 and minute drops by one.
	        		if (second == 0) {  
	        			second = 59;
	        			minute--;
	        			if (minute >= 10) {
							hourView.setText("0" + hour);
	        				minuteView.setText(minute + "");
	        				secondView.setText(second + "");
						}else {
							hourView.setText("0" + hour);
							minuteView.setText("0" + minute);
							secondView.setText(second + "");
						}
	        		} else {  
	        			second--;  
	        			if (second >= 10) {
	        				if (minute >= 10) {
								hourView.setText("0" + hour);
		        				minuteView.setText(minute + "");
		        				secondView.setText(second+ ""); 
							}else {
								hourView.setText("0" + hour);
								minuteView.setText("0" + minute);
								secondView.setText(second+ ""); 
							}
						}else {
							if (minute >= 10) {
								hourView.setText("0" + hour);
		        				minuteView.setText(minute + "");
		        				secondView.setText("0" + second); 
							}else {
								hourView.setText("0" + hour);
								minuteView.setText("0" + minute);
								secondView.setText("0" + second);
							}
						}
	        		}  
	        	}  
	        } else {  
	        	// Hour borrow: h:00:00 becomes (h-1):59:59, and hours above 9 are shown without
	        	// padding.
	        	if (minute == 0 && second == 0) {  
	        		minute = 59;
	        		hour--;
	        		second = 59;
	        		if (hour>9) {
	        			hourView.setText(hour + "");
					}else {
						hourView.setText("0" + hour);
					}
	        		minuteView.setText(minute + "");
	        		secondView.setText(second + "");
				} else {
	        		// Same second and minute steps as the hour-zero branch, but the hour is padded
	        		// only when it is 9 or less.
	        		if (second == 0) {  
	        			second = 59;
	        			minute--;
	        			if (minute >= 10) {
	        				if (hour>9) {
	        					hourView.setText(hour + "");
	        				}else {
	        					hourView.setText("0" + hour);
	        				}
	        				minuteView.setText(minute + "");
	        				secondView.setText(second + "");
						}else {
							if (hour>9) {
	        					hourView.setText(hour + "");
	        				}else {
	        					hourView.setText("0" + hour);
	        				}
							minuteView.setText("0" + minute);
							secondView.setText(second+ "");
						}
	        		} else {  
	        			second--;  
	        			if (second >= 10) {
	        				if (minute >= 10) {
	        					if (hour>9) {
		        					hourView.setText(hour + "");
		        				}else {
		        					hourView.setText("0" + hour);
		        				}
		        				minuteView.setText(minute + "");
		        				secondView.setText(second+ ""); 
							}else {
								if (hour>9) {
		        					hourView.setText(hour + "");
		        				}else {
		        					hourView.setText("0" + hour);
		        				}
								minuteView.setText("0" + minute);
								secondView.setText(second+ ""); 
							}
						}else {
							if (minute >= 10) {
								if (hour>9) {
		        					hourView.setText(hour + "");
		        				}else {
		        					hourView.setText("0" + hour);
		        				}
		        				minuteView.setText(minute + "");
		        				secondView.setText("0" + second); 
							}else {
								if (hour>9) {
		        					hourView.setText(hour + "");
		        				}else {
		        					hourView.setText("0" + hour);
		        				}
								minuteView.setText("0" + minute);
								secondView.setText("0" + second);
							}
						}
	        		}  
	        	}  
	        }  
	    }  
      
  };
	/**
	 * Detaches the view from its current parent, if it has one, so addFooterView can attach it
	 * again.
	 */
	private void removeInParent(View child) {
		if (child.getParent() != null) {  
            ViewGroup parent = (ViewGroup) child.getParent();  
            parent.removeView(child);  
        }
	}
}
