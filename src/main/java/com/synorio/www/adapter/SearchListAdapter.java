/*
 * Backs a list of search results. Each row shows a product's image, price, rebate text, monthly
 * sales and a shop badge, plus a favourite checkbox whose state is kept per position in
 * isCheckMap. Tapping a row either opens a login prompt when no token is stored, or records a
 * footprint on the server and then opens the item: an in-app detail screen when it has a coupon
 * price, a web page for 京东 items, or the Alibaba trade SDK otherwise. Paid orders reported by the
 * SDK callbacks are posted back through sendOrder. Every server request goes through mq with this
 * adapter as listener, so onAccessComplete sorts the replies by their flag string.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.Page;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.taobao.tae.sdk.model.TaokeParams;
import com.synorio.www.R;
import com.synorio.www.enty.SearchList;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.ui.GoosDetailActivity;
import com.synorio.www.ui.LoginActivity;
import com.synorio.www.ui.WebActivity;
import com.synorio.www.utils.AppNameUtis;
import com.synorio.www.utils.L;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the NetAccess listener for the requests it sends itself.
 */
public class SearchListAdapter extends BaseAdapter implements NetAccess.NetAccessListener{

	Activity activity;
	List<SearchList> list;
	/**
	 * Reassigned on every getView call; the click listeners never read it afterwards, so only the
	 * row being bound uses it.
	 */
	ViewHolder holder;
	/**
	 * Created in getView only when a new row view is inflated, so the request helpers below need
	 * at least one inflated row before they run.
	 */
	MQuery mq;
	private TextView pop_title;
	private Button cancel, ok;
	private ImageView close;
	/**
	 * Holds the most recently created popup; the button listeners of either prompt dismiss it
	 * through this field.
	 */
	private PopupWindow popWindow;
	//是否收藏
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	
	/**
	 * Seeds every position present at construction with false; items appended later through
	 * addItem have no map entry until getView or configCheckMap sets one.
	 */
	public SearchListAdapter(List<SearchList> list, Activity activity){
		this.list = list;
		this.activity = activity;
		configCheckMap(false);
	}
	
	/*赋值isCheckMap*/
	public void configCheckMap(boolean bool) {
		// Overwrites keys 0 to size-1 with the same value, e.g. a list of 3 gets keys 0, 1 and 2;
		// keys beyond the current size are left as they were.
		for(int i = 0; i < list.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}
	
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
	
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built every time but is replaced by the tagged one when a recycled
		// view is passed in.
		holder = new ViewHolder();
		if (convertView == null) { 
			// Inflated with a null parent, so layout params declared on the row's root are not
			// applied.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_list, null);
			mq = new MQuery(activity);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.seller_name = (TextView) convertView.findViewById(R.id.seller_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.return_price = (TextView) convertView.findViewById(R.id.return_price);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.tmall = (TextView) convertView.findViewById(R.id.tmall);
			holder.is_like = (CheckBox) convertView.findViewById(R.id.is_like);
			holder.ling_price = (TextView) convertView.findViewById(R.id.ling_price);
			holder.ling = (LinearLayout) convertView.findViewById(R.id.ling);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups
			// above.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Glide.with(activity).load(list.get(position).getGoods_img())
		.placeholder(R.drawable.bg_loading_image)
		.dontAnimate()
		.into(holder.img);
		
		holder.price.setText("¥" + list.get(position).getGoods_price());
		// Appends the app-specific rebate label from AppNameUtis to the commission figure.
		holder.return_price.setText(list.get(position).getFcommission() + AppNameUtis.getFanliName(activity));
		holder.count.setText("月销" + list.get(position).getGoods_sales());
		
		// The shop type picks the badge: 天猫 shows it and prefixes the title with two full-width
		// spaces so the text clears the badge, 淘宝 hides it, and any other value shows "JD" with
		// the same indent.
		if (list.get(position).getShop_type().equals("天猫")) {
			holder.tmall.setVisibility(View.VISIBLE);
			holder.tmall.setText("天猫");
			holder.title.setText("　　" + list.get(position).getGoods_title());
		}else if (list.get(position).getShop_type().equals("淘宝")) {
			holder.tmall.setVisibility(View.GONE);
			holder.title.setText(list.get(position).getGoods_title());
		}else {
			holder.tmall.setVisibility(View.VISIBLE);
			holder.tmall.setText("JD");
			holder.title.setText("　　" + list.get(position).getGoods_title());
		}
		
		// Only while logged in does the item's is_mylike ("1" means checked) override the map; an
		// exception such as a null is_mylike is swallowed and leaves the previous entry.
		try {
			if (!Token.getToken(activity).equals("")) {
				if (list.get(position).getIs_mylike().equals("1")) {
					isCheckMap.put(position, true);
				}else {
					isCheckMap.put(position, false);
				}
			}
		} catch (Exception e) {
		}
		
		
		try {
			// For a position with no map entry get returns null and unboxing throws; the catch
			// leaves the checkbox in whatever state the recycled view had.
			holder.is_like.setChecked(isCheckMap.get(position));
		} catch (Exception e) {
		}
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a token the login prompt gets the item's links so its cancel button can
				// still open the item.
				if (Token.getToken(activity).equals("")) {
					
					showPop(list.get(position).getOpen_iid(), list.get(position).getHighcommission_wap_url(), list.get(position).getShop_id(),list.get(position).getJd_url());
				}else {

					// The footprint request is sent only for items that carry a server id.
					if (list.get(position).getId()!=null) {
						addfoot(list.get(position).getId());
					}
					
					
					// A coupon price other than "0.00", e.g. "5.00", routes to the in-app detail
					// screen; null or "0.00" falls through to the shop-specific pages.
					if (list.get(position).getYhq_price() != null && !list.get(position).getYhq_price().equals("0.00")) {
						Intent intent = new Intent(activity, GoosDetailActivity.class);
						intent.putExtra("gid", list.get(position).getId());
						intent.putExtra("fnuo_id", list.get(position).getOpen_iid());
						activity.startActivity(intent);
					}else {

						// This branch tests the shop type text, while the logged-out path in
						// showPop tests shop_id "3" for the same route.
						if (list.get(position).getShop_type().equals("京东")) {
							L.i("京东打开了");
							Intent intent = new Intent(activity, WebActivity.class);
							intent.putExtra("url", list.get(position).getJd_url());
							activity.startActivity(intent);
						}else if (list.get(position).getHighcommission_wap_url()!=null) {
							Map<String, Object> exParams = new HashMap<String, Object>();
							exParams.put("isv_code", Token.getToken(activity) + list.get(position).getOpen_iid());
							Page myPage = new Page(list.get(position).getHighcommission_wap_url(), exParams);
							
							TaokeParams taokeParams = new TaokeParams();
							taokeParams.pid = "YOUR_TAOKE_PID";
							
							//sdk提供的方法打开页面
							AlibabaSDK.getService(TradeService.class).show(myPage,taokeParams,activity,null,new TradeProcessCallback() {
								
								@Override
								public void onPaySuccess(TradeResult tradeResult) {
									L.i("成功，订单号：" + tradeResult.paySuccessOrders);
									// Each paid order id is posted separately, paired with this
									// row's open_iid.
									for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
										sendOrder(String.valueOf(tradeResult.paySuccessOrders.get(i)), list.get(position).getOpen_iid());
									}
								}
								
								@Override
								public void onFailure(int code, String msg) {
									L.i("失败 " + code + msg);
								
								}
							});
							
							
							
						}else {
							// Without a wap URL the item is opened as an SDK item detail page by
							// open_iid, using the taobaoH5 view type.
							TradeService tradeService = AlibabaSDK.getService(TradeService.class);
							Map<String, String> exParams = new HashMap<String, String>();
							exParams.put("isv_code", Token.getToken(activity) + list.get(position).open_iid);
							exParams.put("itemDetailViewType", "taobaoH5");
							ItemDetailPage itemDetailPage = new ItemDetailPage(list.get(position).getOpen_iid(), exParams);
							
							TaokeParams taokeParams = new TaokeParams();
							taokeParams.pid = "YOUR_TAOKE_PID";
							
							tradeService.show(itemDetailPage, taokeParams, activity,null, new TradeProcessCallback() {
								
								@Override
								public void onFailure(int code, String msg) {
									L.i("失败 " + code + msg);
								}
								
								@Override
								public void onPaySuccess(TradeResult tradeResult) {
									L.i("成功，订单号：" + tradeResult.paySuccessOrders);
									for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
										sendOrder(String.valueOf(tradeResult.paySuccessOrders.get(i)), list.get(position).getOpen_iid());
									}
								}
							});
						}
						
						
					}
					

				}
				
			}
		});
		
		holder.is_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When logged out the prompt opens and the redraw resets the checkbox from
				// isCheckMap, undoing the tap's own toggle.
				if (Token.getToken(activity).equals("")) {
					showPop();
					notifyDataSetChanged();
				}else {
					
					// Flipping both the map and the item's is_mylike keeps the new state on later
					// redraws, which re-read is_mylike while logged in; the server call is skipped
					// when the item has no id.
					if (isCheckMap.get(position) == true) {
						isCheckMap.put(position, false);
						L.i("取消选中");
						if (list.get(position).getId()!=null) {
							deleteLike(list.get(position).getId());
						}
						
						list.get(position).setIs_mylike("0");
					}else{
						isCheckMap.put(position, true);
						L.i("选中");
						if (list.get(position).getId()!=null) {
							addLike(list.get(position).getId());
						}
						
						list.get(position).setIs_mylike("1");
							
					}
				}
			}
		});
		
		
		
		return convertView;
	}
	
	
	
	/**
	 * Row-tap login prompt: ok goes to login, cancel dismisses and opens the item without a token
	 * using the same three routes as the logged-in path, and close only dismisses.
	 */
	private void showPop(final String fnuo_id, final String wap_url, final String shop_id, final String jd_url){
		View view=LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the final true makes the popup
		// focusable.
		popWindow = new PopupWindow(view, -1, -2, true);
		
		pop_title = (TextView) view.findViewById(R.id.pop_title);
		ok = (Button) view.findViewById(R.id.ok);
		close = (ImageView) view.findViewById(R.id.close);
		cancel = (Button) view.findViewById(R.id.cancel);
		
		ok.setText("马上登录");
		cancel.setText("不登录前往");
		pop_title.setText("登录后才能获得云返，是否立即登录？");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				
				// shop_id "3" selects the web page route with jd_url.
				if (shop_id.equals("3")) {
					L.i("京东打开了");
					Intent intent = new Intent(activity, WebActivity.class);
					intent.putExtra("url", jd_url);
					activity.startActivity(intent);
				}else if (wap_url!=null) {
					Map<String, Object> exParams = new HashMap<String, Object>();
					// Here isv_code is fnuo_id alone, whereas the item detail branch below still
					// prefixes Token.getToken.
					exParams.put("isv_code", fnuo_id);
					Page myPage = new Page(wap_url, exParams);
					
					TaokeParams taokeParams = new TaokeParams();
					taokeParams.pid = "YOUR_TAOKE_PID";
					
					//sdk提供的方法打开页面
					AlibabaSDK.getService(TradeService.class).show(myPage,taokeParams,activity,null,new TradeProcessCallback() {
						
						@Override
						public void onPaySuccess(TradeResult tradeResult) {
							L.i("成功，订单号：" + tradeResult.paySuccessOrders);
							for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
								sendOrder(String.valueOf(tradeResult.paySuccessOrders.get(i)), fnuo_id);
							}
						}
						
						@Override
						public void onFailure(int code, String msg) {
							L.i("失败 " + code + msg);
						
						}
					});
					
					
					
				}else {
					TradeService tradeService = AlibabaSDK.getService(TradeService.class);
					Map<String, String> exParams = new HashMap<String, String>();
					exParams.put("isv_code", Token.getToken(activity) + fnuo_id);
					exParams.put("itemDetailViewType", "taobaoH5");
					ItemDetailPage itemDetailPage = new ItemDetailPage(fnuo_id, exParams);
					
					TaokeParams taokeParams = new TaokeParams();
					taokeParams.pid = "YOUR_TAOKE_PID";
					
					tradeService.show(itemDetailPage, taokeParams, activity,null, new TradeProcessCallback() {
						
						@Override
						public void onFailure(int code, String msg) {
							L.i("失败 " + code + msg);
						}
						
						@Override
						public void onPaySuccess(TradeResult tradeResult) {
							L.i("成功，订单号：" + tradeResult.paySuccessOrders);
							for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
								sendOrder(String.valueOf(tradeResult.paySuccessOrders.get(i)), fnuo_id);
							}
						}
					});
					
				}
				
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			
			}

			
		});
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		
		
		popWindow.setFocusable(true);
		// Dims the activity window to 0.7 alpha while the popup is shown; the dismiss listener
		// restores it to 1.
		final WindowManager.LayoutParams lp =activity.getWindow().getAttributes();
		
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		// Returning false lets every touch reach the popup's normal handling.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp =activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
		
		// A background drawable is set so that touching outside the popup dismisses it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to a view with id pop_like, so the hosting activity's layout must contain one.
		popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Favourite login prompt: leaving it by any button or by dismissal resets every checkbox to
	 * unchecked and redraws the list.
	 */
	private void showPop(){
		View view=LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
		popWindow = new PopupWindow(view, -1, -2, true);
		
		pop_title = (TextView) view.findViewById(R.id.pop_title);
		ok = (Button) view.findViewById(R.id.ok);
		close = (ImageView) view.findViewById(R.id.close);
		cancel = (Button) view.findViewById(R.id.cancel);
		
		pop_title.setText("添加到我的喜欢需要登录，是否立即登录？");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				configCheckMap(false);
				notifyDataSetChanged();
				
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				configCheckMap(false);
				notifyDataSetChanged();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			
			}

			
		});
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				
			}
		});
		
		
		popWindow.setFocusable(true);
		final WindowManager.LayoutParams lp =activity.getWindow().getAttributes();
		
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp =activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
				// Because the reset also runs here, closing or touching outside clears the checks
				// just as cancel and ok do.
				configCheckMap(false);
				notifyDataSetChanged();
				
			}
		});
		
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * The sign is computed from the name+value pairs "token"+token and "goodsid"+id;
	 * onAccessComplete has no branch for the "delete" flag, so its reply is only parsed.
	 */
	private void deleteLike(String id){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", id);
		map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + id));
		mq.request().setParams(map).setFlag("delete").showDialog(false)
		.byPost("https://api.shop.example/?act=api&ctrl=deletemylike", this);
	}
	
	/**
	 * Reports a paid order to the server; the sign covers token, order_id and goods_id, in that
	 * order.
	 */
	private void sendOrder(String order_id, String goods_id){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(activity));
		map.put("order_id", order_id);
		map.put("goods_id", goods_id);
		map.put("sign", Sign.getSign("token" + Token.getToken(activity), "order_id" + order_id, "goods_id" + goods_id));
		mq.request().setParams(map).setFlag("send").byPost("https://api.shop.example/?act=api&ctrl=updateOrder", this);
	}
	
	/**
	 * Adds the goods id to the user's likes; the sign is built like deleteLike's.
	 */
	private void addLike(String goodsid){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		map.put("sign", Sign.getSign("token" + Token.getToken(activity) , "goodsid" + goodsid));
		mq.request().setParams(map).setFlag("like").byPost("https://api.shop.example/?act=api&ctrl=addmylike", this);
	}
	
	/**
	 * Posts the goods id to the addfootmark endpoint, signed the same way as addLike.
	 */
	private void addfoot(String goodsid){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		map.put("sign", Sign.getSign("token" + Token.getToken(activity) , "goodsid" + goodsid));
		mq.request().setParams(map).setFlag("addfoot").byPost("https://api.shop.example/?act=api&ctrl=addfootmark", this);
	}
	
	/**
	 * Parses the reply and, for the send, like and addfoot flags, logs its msg when
	 * NetResult.isSuccess accepts it; parse failures or a null object throw and are swallowed by
	 * the catch.
	 */
	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		
		try {
			JSONObject json = JSONObject.parseObject(object);
			
			if (flag.equals("send")&&NetResult.isSuccess(activity, success, object, error)) {
				L.i(json.getString("msg"));
				
			}
			
			if (flag.equals("like")&&NetResult.isSuccess(activity, success, object, error)) {
				L.i(json.getString("msg"));
				
			}
			
			
			if (flag.equals("addfoot")&&NetResult.isSuccess(activity, success, object, error)) {
				L.i(json.getString("msg"));
				
			}
		} catch (Exception e) {
		}
	}
	
	class ViewHolder{
		ImageView img;
		TextView title, city, seller_name, price, return_price, count, tmall, ling_price;
		CheckBox is_like;
		LinearLayout ling;
	}
	
	/**
	 * Appends without adding an isCheckMap entry or refreshing; the caller must call
	 * notifyDataSetChanged for the row to appear.
	 */
	public void addItem(SearchList item){
		list.add(item);
	}
}
