/*
 * Binds a list of search results to a two-column grid of product cards and turns taps on a card or
 * its like checkbox into screen changes, trade-SDK pages or signed POST requests. getView fills
 * each row through a ViewHolder and installs click listeners that capture the row position and
 * read the shared list and isCheckMap when clicked. Like state lives in isCheckMap, keyed by
 * position, and is taken from each item's is_mylike only while a token exists. Logged-out taps
 * open one of two popups that dim the activity window until dismissed. Requests go through mq and
 * their replies return to onAccessComplete, told apart by flag.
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
import android.widget.FrameLayout;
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
import com.synorio.www.utils.ScreenUtil;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGridAdapter extends BaseAdapter implements NetAccess.NetAccessListener{
	List<SearchList> list;
	Activity activity;
	ViewHolder holder;
	MQuery mq;
	/**
	 * Checked state per list index, not per item id; getView reads it to set each row's checkbox,
	 * and the like click and popups write it.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	public SearchGridAdapter(List<SearchList> order, Activity activity) {
		 super();
		this.list = order;
		this.activity=activity;
		 // Gives every current position an unchecked entry so getView finds a value even for a
		 // logged-out user.
		 configCheckMap(false);
	}
	/**
	 * Writes bool for indexes 0 to size-1; an empty list writes nothing, and keys left from an
	 * earlier, longer list keep their old values.
	 */
	public void configCheckMap(boolean bool) {
        for (int i = 0; i < list.size(); i++) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh holder is built on every call, but on the recycled path it is replaced by the
		// one tagged on the view; because holder is a field, it ends up pointing at the most
		// recently bound row.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_grid, null);
			
			// mq is created only when a row is inflated, so the request helpers below need at
			// least one row to have been inflated before they run.
			mq=new MQuery(activity);
			
			holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.ly = (FrameLayout) convertView.findViewById(R.id.ly);
            holder.ling_price=(TextView) convertView.findViewById(R.id.ling_price);
            holder.ling=(LinearLayout) convertView.findViewById(R.id.ling);
            // Makes the image frame square at half the screen width minus 20; on a 1080-pixel-wide
            // screen each side is 1080/2-20 = 520 pixels.
            ViewGroup.LayoutParams para = holder.ly.getLayoutParams();
            para.height =ScreenUtil.getScreenWidth(activity)/2-20;
            para.width = ScreenUtil.getScreenWidth(activity)/2-20;
            holder.ly.setLayoutParams(para);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.seller_name = (TextView) convertView.findViewById(R.id.seller_name);
			holder.price=(TextView) convertView.findViewById(R.id.price);
			holder.return_price = (TextView) convertView.findViewById(R.id.return_price);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.tmall = (TextView) convertView.findViewById(R.id.tmall);
			holder.is_like = (CheckBox) convertView.findViewById(R.id.is_like);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Glide.with(activity).load(list.get(position).getGoods_img()).placeholder(R.drawable.bg_loading_image).dontAnimate().into(holder.img);
		holder.price.setText("¥" + list.get(position).getGoods_price());
		holder.return_price.setText(list.get(position).getFcommission()+AppNameUtis.getFanliName(activity));
		holder.count.setText("月销"+list.get(position).getGoods_sales());

		// shop_type picks the badge: "天猫" shows the 天猫 badge, "淘宝" hides it, and any other value
		// shows "JD"; whenever the badge shows, the title gets two leading full-width spaces. A
		// null shop_type throws here, since no catch surrounds this check.
		if (list.get(position).getShop_type().equals("天猫")) {
			holder.tmall.setVisibility(View.VISIBLE);
			holder.tmall.setText("天猫");
			holder.title.setText("　　"+list.get(position).getGoods_title());
		} else if(list.get(position).getShop_type().equals("淘宝")){
			holder.tmall.setVisibility(View.GONE);
			holder.title.setText(list.get(position).getGoods_title());
		}else{
			holder.tmall.setVisibility(View.VISIBLE);
			holder.tmall.setText("JD");
			holder.title.setText("　　"+list.get(position).getGoods_title());
		}
		try {
			// Only with a token does the server flag overwrite this position's entry; logged out,
			// the map keeps what configCheckMap or a click stored. Any exception, such as a null
			// is_mylike, is swallowed and leaves the earlier entry in place.
			if (!Token.getToken(activity).equals("")){//判断是否登录
				if (list.get(position).getIs_mylike().equals("1")) {//根据后台返回的收藏状态 选中收藏
					isCheckMap.put(position, true);
				} else {
					isCheckMap.put(position, false);
				}
			}
		} catch (Exception e) {
		}
		try {
			// A position with no entry makes the unboxing throw; the catch then leaves the
			// checkbox as the recycled view had it.
			holder.is_like.setChecked(isCheckMap.get(position));//控制收藏多选
		} catch (Exception e) {
		}
		
		// Routing for a card tap: without a token the login popup gets the item's ids and URLs;
		// with one, a footprint is recorded when the id is present, then "京东" opens jd_url in
		// WebActivity, a coupon opens GoosDetailActivity, and everything else goes through the
		// trade SDK.
		convertView.setOnClickListener(new View.OnClickListener() {//商品详情页的跳转

			@Override
			public void onClick(View v) {
				if(Token.getToken(activity).equals("")){//未登录  点击
					showPop(list.get(position).getOpen_iid(),list.get(position).getHighcommission_wap_url(),list.get(position).getShop_id(),list.get(position).getJd_url());//弹框出来
				}else{
					if(list.get(position).getId()!=null){//添加到我的足迹
						addfoot(list.get(position).getId());
					}
					
					if(list.get(position).getShop_type().equals("京东")){//京东
						L.i("京东打开了");
						Intent intent=new Intent(activity,WebActivity.class);
						intent.putExtra("url", list.get(position).getJd_url());
						activity.startActivity(intent);
						
					}else{
						
						// A non-null coupon price other than "0.00", such as "5.00", opens the
						// in-app detail screen; null or "0.00" falls through to the trade SDK.
						if(list.get(position).getYhq_price()!=null&&!list.get(position).getYhq_price().equals("0.00")){
							Intent intent=new Intent(activity,GoosDetailActivity.class);
							intent.putExtra("gid", list.get(position).getId());
							intent.putExtra("fnuo_id", list.get(position).getOpen_iid());
							activity.startActivity(intent);
							
						}else{
							if(list.get(position).getHighcommission_wap_url()!=null){
								  //商品详情，可以有自定义参数
						         Map<String,Object> exParams = new HashMap<String,Object>();
						         // isv_code joins the token and open_iid; when a payment succeeds,
						         // every paid order id is reported through sendOrder together with
						         // this item's open_iid.
						         exParams.put("isv_code",Token.getToken(activity)+list.get(position).getOpen_iid());
						         Page page=new Page(list.get(position).getHighcommission_wap_url(), exParams);
						         TaokeParams taokeParams=new TaokeParams();
						         taokeParams.pid="YOUR_TAOKE_PID";
						         AlibabaSDK.getService(TradeService.class).show(page, taokeParams, activity, null, new TradeProcessCallback() {
						             @Override
						             public void onPaySuccess(TradeResult tradeResult) {
						             	L.i("成功，订单号："+tradeResult.paySuccessOrders);
						             	for (int i=0;i<tradeResult.paySuccessOrders.size();i++) {//通知后台
						             		
						             		sendOrder(String.valueOf(tradeResult.paySuccessOrders.get(i)), list.get(position).getOpen_iid());
										}
						             }
						             @Override
						             public void onFailure(int code, String msg) {
						            	 L.i("失败 "+code+msg);
						             }
						         });
							}else{
								// Without a wap URL, the item is opened by its open_iid as an
								// ItemDetailPage, with the detail view type set to taobaoH5.
								TradeService tradeService = AlibabaSDK.getService(TradeService.class);
								Map<String, String> exParams1 = new HashMap<String, String>();
								exParams1.put("isv_code",Token.getToken(activity)+list.get(position).open_iid);
								exParams1.put("itemDetailViewType", "taobaoH5");
						        ItemDetailPage page1 = new ItemDetailPage(list.get(position).getOpen_iid(), exParams1);
						        TaokeParams taokeParams=new TaokeParams();
						      taokeParams.pid="YOUR_TAOKE_PID";
						      tradeService.show(page1, taokeParams, activity,  null, new TradeProcessCallback() {
								        @Override
								        public void onPaySuccess(TradeResult tradeResult) {
					            	 L.i("成功，订单号："+tradeResult.paySuccessOrders);

								        	for (int i=0;i<tradeResult.paySuccessOrders.size();i++) {//通知后台
								        		
								        		sendOrder(String.valueOf(tradeResult.paySuccessOrders.get(i)), list.get(position).getOpen_iid());
											}
								         }	


								        @Override
								        public void onFailure(int code, String msg) {
								        	L.i("失败 "+code+msg);
								        }
								    });
							}
						}
						
					}
				}
			}
		});
		
		// Like toggle. Logged out, the popup opens and the refresh rebinds the checkbox from
		// isCheckMap, which this tap did not change, so the visible toggle is undone. Logged in,
		// the entry flips and an add or delete request is sent when the item has an id.
		holder.is_like.setOnClickListener(new View.OnClickListener() {//切换收藏状态

			@Override
			public void onClick(View v) {
				if(Token.getToken(activity).equals("")){//判断是否登录
					showPop();
					notifyDataSetChanged();
				}else{	
					if (isCheckMap.get(position)) {
						isCheckMap.put(position, false);
						L.i("取消选中");
						if(list.get(position).getId()!=null){
							deleteLike(list.get(position).getId());
						}
						// Mirrors the choice into the item so that the is_mylike check in getView
						// agrees with it on the next rebind.
						list.get(position).setIs_mylike("0");
					} else {
						isCheckMap.put(position, true);
						L.i("选中");
						if(list.get(position).getId()!=null){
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
	 * Shared by both popup builders; each call overwrites these fields, so the listeners always
	 * act on the most recently shown popup.
	 */
	private PopupWindow popWindow;
	private TextView pop_title;
	private Button ok;
	private ImageView close;
	private Button cancel;

	/**
	 * Login prompt for a logged-out card tap. Cancel goes on without logging in: shop_id "3" opens
	 * jd_url, and other items take the same two trade-SDK paths as a logged-in tap. The wap-URL
	 * path sets isv_code to fnuo_id alone, while the item-detail path puts the stored token in
	 * front of it.
	 */
	private void showPop(final String fnuo_id,final String wap_url,final String shop_id,final String jd_url) {
		View popView = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
		popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop_title = (TextView) popView.findViewById(R.id.pop_title);
		ok = (Button) popView.findViewById(R.id.ok);
		close= (ImageView) popView.findViewById(R.id.close);
		cancel = (Button) popView.findViewById(R.id.cancel);
		ok.setText("马上登录");
		cancel.setText("不登录前往");
		pop_title.setText("登录后才能获得云返，是否立即登录？");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				if(shop_id.equals("3")){
					L.i("京东打开了");
					Intent intent=new Intent(activity,WebActivity.class);
					intent.putExtra("url", jd_url);
					activity.startActivity(intent);
				}else{
					if(wap_url!=null){
						  //商品详情，可以有自定义参数
				         Map<String,Object> exParams = new HashMap<String,Object>();
				         exParams.put("isv_code",fnuo_id);
				         Page page=new Page(wap_url, exParams);
				         TaokeParams taokeParams=new TaokeParams();
				         taokeParams.pid="YOUR_TAOKE_PID";
				         AlibabaSDK.getService(TradeService.class).show(page, taokeParams, activity, null, new TradeProcessCallback() {
				             @Override
				             public void onPaySuccess(TradeResult tradeResult) {
				             	L.i("成功，订单号："+tradeResult.paySuccessOrders);
				             	for (int i=0;i<tradeResult.paySuccessOrders.size();i++) {//通知后台
				             		
				             		sendOrder(String.valueOf(tradeResult.paySuccessOrders.get(i)), fnuo_id);
								}
				             }
				             @Override
				             public void onFailure(int code, String msg) {
				            	 L.i("失败 "+code+msg);
				             }
				         });
					}else{
						TradeService tradeService = AlibabaSDK.getService(TradeService.class);
						Map<String, String> exParams1 = new HashMap<String, String>();
						exParams1.put("isv_code",Token.getToken(activity)+fnuo_id);
						exParams1.put("itemDetailViewType", "taobaoH5");
				        ItemDetailPage page1 = new ItemDetailPage(fnuo_id, exParams1);
				        TaokeParams taokeParams=new TaokeParams();
				      taokeParams.pid="YOUR_TAOKE_PID";
				      tradeService.show(page1, taokeParams, activity,  null, new TradeProcessCallback() {
						        @Override
						        public void onPaySuccess(TradeResult tradeResult) {
			            	 L.i("成功，订单号："+tradeResult.paySuccessOrders);

						        	for (int i=0;i<tradeResult.paySuccessOrders.size();i++) {//通知后台
						        		
						        		sendOrder(String.valueOf(tradeResult.paySuccessOrders.get(i)), fnuo_id);
									}
						         }	


						        @Override
						        public void onFailure(int code, String msg) {
						        	L.i("失败 "+code+msg);
						        }
						    });
					}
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
		
		// Dims the activity to 0.7 while the popup is open; the dismiss listener restores 1, and
		// ok, cancel and close all dismiss, so every button path restores the window.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		// Returning false leaves touches to the popup's normal handling.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// Centered over the activity's pop_like view, so any activity hosting this adapter must
		// contain that id.
		popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
	}
	/**
	 * Login prompt for a logged-out like tap. Cancel, ok and the dismiss listener each reset every
	 * entry to unchecked and refresh the grid, so each exit clears the checkboxes; only ok goes on
	 * to LoginActivity.
	 */
	private void showPop() {
		View popView = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
		popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop_title = (TextView) popView.findViewById(R.id.pop_title);
		ok = (Button) popView.findViewById(R.id.ok);
		close= (ImageView) popView.findViewById(R.id.close);
		cancel = (Button) popView.findViewById(R.id.cancel);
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
		
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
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
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
				configCheckMap(false);
				notifyDataSetChanged();
			}
		});
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
	}
	/**
	 * Caches a row's child views on its tag so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		FrameLayout ly;
		ImageView img;
		TextView title,ling_price;
		TextView city;
		TextView seller_name;
		TextView price;
		TextView return_price;
		TextView count;
		TextView tmall;
		LinearLayout ling;
		CheckBox is_like;
	}
	/**
	 * The sign is built from label-prefixed values in the order token, goodsid. No branch in
	 * onAccessComplete handles the "delete" flag, so its reply is ignored.
	 */
	private void deleteLike(String id){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", id);
		map.put("sign", Sign.getSign("token"+Token.getToken(activity), "goodsid"+id));
		mq.request().setParams(map).setFlag("delete")
				.showDialog(false)
				.byPost("https://www.shop.example/?act=api&ctrl=deletemylike", this);
	}
	//通知后台
	private void sendOrder(String order_id,String goods_id){
		// Called once for each paid order from the trade callbacks; the sign covers token,
		// order_id and goods_id in that order.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(activity));
		map.put("order_id", order_id);
		map.put("goods_id", goods_id);
		map.put("sign", Sign.getSign("token"+Token.getToken(activity), "order_id"+order_id,"goods_id"+goods_id));
		mq.request().setParams(map).setFlag("send")
				.byPost("https://www.shop.example/?act=api&ctrl=updateOrder", this);
	}
	
	
	
	/**
	 * The reply comes back under flag "like" and only its msg is logged.
	 */
	private void addLike(String goodsid){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		map.put("sign", Sign.getSign("token"+Token.getToken(activity), "goodsid"+goodsid));
		mq.request().setParams(map).setFlag("like")
				.byPost("https://www.shop.example/?act=api&ctrl=addmylike", this);
	}
	/**
	 * Records a viewed item when a logged-in user taps a card; the reply comes back under flag
	 * "addfoot".
	 */
	private void addfoot(String goodsid){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		map.put("sign", Sign.getSign("token"+Token.getToken(activity), "goodsid"+goodsid));
		mq.request().setParams(map).setFlag("addfoot")
				.byPost("https://www.shop.example/?act=api&ctrl=addfootmark", this);
	}

	/**
	 * Parsing runs before any flag check, so a body that fails to parse skips every branch,
	 * including the NetResult.isSuccess call. For "send", "like" and "addfoot", only the server's
	 * msg is logged, and only on success. Any exception here is swallowed, so nothing reaches the
	 * user from this method.
	 */
	@Override
	public void onAccessComplete(boolean isSuccess, String result,
			VolleyError error, String flag) {
		try {
			JSONObject jo = JSONObject.parseObject(result);
			if (flag.equals("send")&&NetResult.isSuccess(activity, isSuccess, result, error)) {//通知后台
				L.i(jo.getString("msg"));
			} 
			if (flag.equals("like")&&NetResult.isSuccess(activity, isSuccess, result, error)) {//收藏
				L.i(jo.getString("msg"));
			}
			if (flag.equals("addfoot")&&NetResult.isSuccess(activity, isSuccess, result, error)) {//足迹
				L.i(jo.getString("msg"));
			}
		} catch (Exception e) {
		}
	}

	
}
