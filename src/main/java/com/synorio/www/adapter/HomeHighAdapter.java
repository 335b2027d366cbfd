/*
 * Binds a list of HomeHigh goods to half-width cards and turns taps on a card or its like box into
 * navigation, Alibaba trade pages or signed POST requests. getView fills each row through a
 * ViewHolder and keeps the like state per position in isCheckMap. A signed-in user is recognised
 * by Token.getToken returning a non-empty string; otherwise taps open one of two login popups that
 * share the popup fields. Requests go out through mq, and replies return to onAccessComplete told
 * apart by flag. mq is only created when getView inflates a new row, so the request helpers depend
 * on at least one row having been built.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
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
import com.synorio.www.enty.HomeHigh;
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

/**
 * Serves as the listener for its own requests, so every reply arrives in onAccessComplete and is
 * routed only by the flag string set on that request.
 */
public class HomeHighAdapter extends BaseAdapter implements NetAccess.NetAccessListener{
	
	List<HomeHigh> list;
	Activity activity;
	/**
	 * Reassigned on every getView call; the click listeners capture position rather than reading
	 * this field.
	 */
	ViewHolder holder;
	/**
	 * Like-box state keyed by list position, not by goods id, so it only lines up with the list
	 * while the list order is unchanged.
	 */
	private Map<Integer,Boolean> isCheckMap=new HashMap<Integer, Boolean>();
	
	public HomeHighAdapter(List<HomeHigh> list, Activity activity) {
		super();
		this.list = list;
		this.activity = activity;
		configCheckMap(false);
	}
	
 /**
  * Writes the same value at every index from 0 to size minus 1; an empty list writes nothing.
  * Positions added to the list afterwards get no entry until getView sets one while signed in.
  */
 public void configCheckMap(boolean bool){
        for(int i=0;i<list.size();i++) {
            isCheckMap.put(i,bool);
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
		// Only a freshly inflated row creates mq and sizes the image frame; a recycled row keeps
		// both from its first inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			mq=new MQuery(activity);
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_high, parent,false);
			holder.img=(ImageView) convertView.findViewById(R.id.homehigh_img);
			holder.ly=(FrameLayout) convertView.findViewById(R.id.ly);
			holder.ling_price=(TextView) convertView.findViewById(R.id.ling_price);
			holder.ling=(LinearLayout) convertView.findViewById(R.id.ling);
			// The image frame is square at half the screen width minus 30 px. For example, a 1080
			// px wide screen gives 1080/2-30 = 510 px on each side.
			LayoutParams para = holder.ly.getLayoutParams();
			para.height=ScreenUtil.getScreenWidth(activity)/2-30;
			para.width=ScreenUtil.getScreenWidth(activity)/2-30;
			holder.ly.setLayoutParams(para);
			holder.title=(TextView) convertView.findViewById(R.id.title_tv);
			holder.price=(TextView) convertView.findViewById(R.id.price);
			holder.return_price=(TextView) convertView.findViewById(R.id.return_price);
			holder.is_like=(CheckBox) convertView.findViewById(R.id.is_like);
			holder.tmall=(TextView) convertView.findViewById(R.id.tmall);
			holder.high_tv=(TextView) convertView.findViewById(R.id.high_tv);
			holder.high_ly=(RelativeLayout) convertView.findViewById(R.id.high_ly);
			holder.high_fy=(FrameLayout) convertView.findViewById(R.id.high_fy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 shows high_ly and high_tv, position 1 shows only high_ly, and every other
		// position hides both, so a recycled row always gets reset here.
		if (position==0) {
			holder.high_ly.setVisibility(View.VISIBLE);
			holder.high_tv.setVisibility(View.VISIBLE);
		}else if (position==1) {
			holder.high_ly.setVisibility(View.VISIBLE);
			holder.high_tv.setVisibility(View.GONE);
		}else {
			holder.high_ly.setVisibility(View.GONE);
			holder.high_tv.setVisibility(View.GONE);
		}
		// Even positions get 20 px of left padding and odd positions 20 px of right padding. For
		// example, position 4 is padded on the left and position 5 on the right.
		if (position%2==0) {
			holder.high_fy.setPadding(20, 0, 0, 0);
		}else {
			holder.high_fy.setPadding(0, 0, 20, 0);
		}
		// shop_id "2" and "3" each show the label with its own text, and "1" hides it. Any other
		// value leaves the label exactly as the recycled row had it.
		if (list.get(position).getShop_id().equals("2")) {
			holder.tmall.setVisibility(View.VISIBLE);
			holder.tmall.setText("天猫");
		}else if (list.get(position).getShop_id().equals("1")) {
			holder.tmall.setVisibility(View.GONE);
		}else if (list.get(position).getShop_id().equals("3")) {
			holder.tmall.setText("JD");
			holder.tmall.setVisibility(View.VISIBLE);
		}
		Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().into(holder.img);	
		holder.title.setText(list.get(position).getGoods_title());
		holder.price.setText("¥"+list.get(position).getGoods_price());
		holder.return_price.setText(list.get(position).getReturnfb()+AppNameUtis.getFanliName(activity));
		// The map is only refreshed from the item's is_mylike while signed in; when signed out it
		// keeps whatever configCheckMap or an earlier tap stored.
		if (!Token.getToken(activity).equals("")) {
			if (list.get(position).getIs_mylike().equals("1")) {
				isCheckMap.put(position, true);
			}else {
				isCheckMap.put(position, false);
			}
		}
		try {
			// A position with no entry yields null, and unboxing it throws; the catch then leaves
			// the box in its recycled state.
			holder.is_like.setChecked(isCheckMap.get(position));
		} catch (Exception e) {}  
           
		// An empty click handler makes the header clickable, so taps on it are consumed there
		// rather than opening the card.
		holder.high_ly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
           
		// The comparison is against the exact string "0.00". For example, "5.50" becomes 5 once
		// cast to int and shows as "5元", while a value that won't parse is shown as given.
		if (!list.get(position).getYhq_price().equals("0.00")) {
			holder.ling.setVisibility(View.VISIBLE);
			try {
				holder.ling_price.setText((int) Double.parseDouble(list.get(position).getYhq_price())+"元");
			} catch (Exception e) {
				holder.ling_price.setText(list.get(position).getYhq_price()+"元");
			}
		}else {
			holder.ling.setVisibility(View.GONE);
		}
		
		// The card tap has three outcomes: a login prompt when signed out, or, when signed in, a
		// footprint request followed by one of three destinations.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup receives everything needed to open the goods page without logging in.
				if (Token.getToken(activity).equals("")) {
					//提示登录
					showPop(list.get(position).getFnuo_id(),list.get(position).getHighcommission_wap_url(), list.get(position).getShop_id(),list.get(position).getJd_url());
				}else {
					//添加足迹
					addfoot(list.get(position).getId());
					// Goods with a non-zero yhq_price open the in-app detail screen with both ids,
					// whatever their shop_id.
					if (!list.get(position).getYhq_price().equals("0.00")) {
						Intent intent = new Intent(activity, GoosDetailActivity.class);
						intent.putExtra("gid", list.get(position).getId());
						intent.putExtra("fnuo_id", list.get(position).getFnuo_id());
						activity.startActivity(intent);
					}else {
						// Shop "3" always opens jd_url in the in-app web screen and never reaches
						// the trade SDK.
						if (list.get(position).getShop_id().equals("3")) {
							L.i("京东打开了");
							Intent intent = new Intent(activity, WebActivity.class);
							intent.putExtra("url", list.get(position).getJd_url());
							activity.startActivity(intent);
						}else {
							// When a wap URL is present, that URL is opened as a Page. isv_code is
							// the token directly followed by fnuo_id, with no separator.
							if (list.get(position).getHighcommission_wap_url()!=null) {
								Map<String, Object> exParams = new HashMap<String, Object>();
								exParams.put("isv_code", Token.getToken(activity)+list.get(position).getFnuo_id() );
								Page page = new Page(list.get(position).getHighcommission_wap_url(), exParams);
								TaokeParams taokeParams = new TaokeParams();
								taokeParams.pid = "YOUR_TAOKE_PID";//设置pid
								AlibabaSDK.getService(TradeService.class).show(page, taokeParams,activity, null, new TradeProcessCallback() {
									
									@Override
									public void onPaySuccess(TradeResult tradeResult) {
										L.i("成功，订单号："+tradeResult.paySuccessOrders);
										// Each paid order id is reported separately, each time
										// paired with this card's fnuo_id.
										for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
											sendOrder(tradeResult.paySuccessOrders.get(i)+"",list.get(position).getFnuo_id());
										}
									}
									@Override
									public void onFailure(int code, String msg) {
										L.i("失败-----Test "+code+msg);
									}
								});
							}else {
								// Without a wap URL, the goods are opened as an item detail page
								// by fnuo_id in H5 view.
								TradeService tradeService = AlibabaSDK.getService(TradeService.class);
								Map<String, String> exParams = new HashMap<String, String>();
								exParams.put("isv_code", Token.getToken(activity)+list.get(position).getFnuo_id() );
								exParams.put("itemDetailViewType", "taobaoH5");
								ItemDetailPage page = new ItemDetailPage(list.get(position).getFnuo_id(),exParams);
								TaokeParams taokeParams = new TaokeParams();
								taokeParams.pid = "YOUR_TAOKE_PID";//设置pid
								tradeService.show(page,taokeParams,activity, null, new TradeProcessCallback() {
									
									@Override
									public void onPaySuccess(TradeResult tradeResult) {
										L.i("成功，订单号："+tradeResult.paySuccessOrders);
										for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
											sendOrder(tradeResult.paySuccessOrders.get(i)+"",list.get(position).getFnuo_id());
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
		
		holder.is_like.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled itself by this point; the redraw resets it from
				// isCheckMap, which the popup also clears.
				if (Token.getToken(activity).equals("")) {
					showPop();
					HomeHighAdapter.this.notifyDataSetChanged();
				}else {
					// Both the map and the item's is_mylike are flipped before the request is
					// sent, so the next redraw shows the new state whatever the server answers.
					if (isCheckMap.get(position)) {
						isCheckMap.put(position, false);
						list.get(position).setIs_mylike("0");
						L.i("取消选中");
						deleteLike(list.get(position).getId());
					}else {
						isCheckMap.put(position, true);
						L.i("选中");
						addLike(list.get(position).getId());
						list.get(position).setIs_mylike("1");
					}
				}
				
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Only called when the token is empty. Its cancel button lets the user open the goods without
	 * logging in, following the same shop and wap-URL rules as a signed-in tap, but without a
	 * footprint request.
	 */
	private void showPop(final String fnuo_id, final String wap_url, final String shop_id, final String jd_url){
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		pop_title = (TextView) view.findViewById(R.id.pop_title);
		ok=(Button) view.findViewById(R.id.ok);
		close=(ImageView) view.findViewById(R.id.close);
		cancel=(Button)view.findViewById(R.id.cancel);
		ok.setText("马上登录");
		cancel.setText("不登录前往");
		pop_title.setText("登录后才能获得云返，是否立即登录？");
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				if (shop_id.equals("3")) {
					L.i("京东打开了");
					Intent intent = new Intent(activity, WebActivity.class);
					intent.putExtra("url", jd_url);
					activity.startActivity(intent);
				}else {
					if (wap_url!=null) {
						Map<String, Object> exParams = new HashMap<String, Object>();
						// Because this popup only appears with an empty token, fnuo_id alone
						// equals what the signed-in path sends as the token plus fnuo_id.
						exParams.put("isv_code", fnuo_id );
						Page page = new Page(wap_url, exParams);
						TaokeParams taokeParams = new TaokeParams();
						taokeParams.pid = "YOUR_TAOKE_PID";//设置pid
						AlibabaSDK.getService(TradeService.class).show(page, taokeParams,activity, null, new TradeProcessCallback() {
							
							@Override
							public void onPaySuccess(TradeResult tradeResult) {
								L.i("成功，订单号："+tradeResult.paySuccessOrders);
								for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
									sendOrder(tradeResult.paySuccessOrders.get(i)+"",fnuo_id);
								}
							}
							@Override
							public void onFailure(int code, String msg) {
								L.i("失败 "+code+msg);
							}
						});
					}else {
						TradeService tradeService = AlibabaSDK.getService(TradeService.class);
						Map<String, String> exParams = new HashMap<String, String>();
						// Here the token is always empty, so this concatenation reduces to
						// fnuo_id.
						exParams.put("isv_code", Token.getToken(activity)+fnuo_id );
						exParams.put("itemDetailViewType", "taobaoH5");
						ItemDetailPage page = new ItemDetailPage(fnuo_id,exParams);
						TaokeParams taokeParams = new TaokeParams();
						taokeParams.pid = "YOUR_TAOKE_PID";//设置pid
						tradeService.show(page,taokeParams,activity, null, new TradeProcessCallback() {
							
							@Override
							public void onPaySuccess(TradeResult tradeResult) {
								L.i("成功，订单号："+tradeResult.paySuccessOrders);
								for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
									sendOrder(tradeResult.paySuccessOrders.get(i)+"",fnuo_id);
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
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
		});
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// The activity window is dimmed to 70% alpha while the popup is open; the dismiss listener
		// restores it to 1.
		popWindow.setFocusable(true);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		popWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the popup's default handling.
				return false;
			}
		});
		
		popWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
		// A non-null background lets the PopupWindow respond to touches outside its content.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// The hosting activity's layout must contain a view with id pop_like; it is only used to
		// anchor the popup, which is centred on both axes.
		popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like),Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	}
	/**
	 * These fields are shared by both showPop overloads and replaced on every call, so the
	 * listeners always act on the most recently built popup.
	 */
	private TextView pop_title;
	private Button ok,cancel;
	private ImageView close;
	private PopupWindow popWindow;
	/**
	 * Prompts for login before liking. Cancel and ok clear the map and redraw directly, and close
	 * clears it through the dismiss listener, so every exit unchecks every like box.
	 */
	private void showPop() {
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		pop_title = (TextView) view.findViewById(R.id.pop_title);
		ok=(Button) view.findViewById(R.id.ok);
		close=(ImageView) view.findViewById(R.id.close);
		cancel=(Button)view.findViewById(R.id.cancel);
		pop_title.setText("添加到我的喜欢需要登录，是否立即登录？");
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				configCheckMap(false);
				HomeHighAdapter.this.notifyDataSetChanged();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				configCheckMap(false);
				HomeHighAdapter.this.notifyDataSetChanged();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
		});
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.setFocusable(true);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		popWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		popWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
				// Runs after every dismissal, including those from cancel and ok, so the clear and
				// redraw happen a second time on those paths.
				configCheckMap(false);
				HomeHighAdapter.this.notifyDataSetChanged();
			}
		});
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like),Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	}
	/**
	 * Caches a row's child views in the row tag, so a recycled row skips findViewById.
	 */
	class ViewHolder{
		ImageView img;
		FrameLayout ly;
		TextView title;
		TextView price;
		TextView return_price;
		TextView tmall;
		TextView high_tv;
		TextView ling_price;
		CheckBox is_like;
		LinearLayout ling;
		RelativeLayout high_ly;
		FrameLayout high_fy;
	}

	/**
	 * Set only inside getView's inflate branch; it stays null until the first row has been
	 * created.
	 */
	MQuery mq;
	/**
	 * The sign is built from name-plus-value strings in the order token, order_id, goods_id,
	 * matching the fields put into the map.
	 */
	private void sendOrder(String order_id,String goods_id) {
	    HashMap<String, String>map=new HashMap<String, String>();
	    map.put("token",Token.getToken(activity));
	    map.put("order_id", order_id);
	    map.put("goods_id", goods_id);
	    map.put("sign", Sign.getSign("token"+Token.getToken(activity), "order_id"+order_id,"goods_id"+goods_id));
	    mq.request().setParams(map).setFlag("send").byPost("https://api.example/?act=api&ctrl=updateOrder", this);
	}
	/**
	 * Records a view of the goods. Its sign takes "token" and "goodsid" pairs in that order, and
	 * its reply is only logged.
	 */
	private void addfoot(String goodsid) {
		HashMap<String, String>map=new HashMap<String, String>();
	    map.put("token",Token.getToken(activity));
	    map.put("goodsid", goodsid);
	    map.put("sign", Sign.getSign("token"+Token.getToken(activity), "goodsid"+goodsid));
	    mq.request().setParams(map).setFlag("addfoot").byPost("https://api.example/?act=api&ctrl=addfootmark", this);
	}
	/**
	 * The like state is already set locally before this request; a successful reply only triggers
	 * a redraw.
	 */
	private void addLike(String goodsid) {
		HashMap<String, String>map=new HashMap<String, String>();
	    map.put("token",Token.getToken(activity));
	    map.put("goodsid", goodsid);
	    map.put("sign", Sign.getSign("token"+Token.getToken(activity), "goodsid"+goodsid));
	    mq.request().setParams(map).setFlag("like").byPost("https://api.example/?act=api&ctrl=addmylike", this);
	}
	/**
	 * Sends the same fields as addLike, but to the delete endpoint and with the progress dialog
	 * turned off. No branch in onAccessComplete handles its "delete" flag.
	 */
	private void deleteLike(String id) {
		HashMap<String, String>map=new HashMap<String, String>();
	    map.put("token",Token.getToken(activity));
	    map.put("goodsid", id);
	    map.put("sign", Sign.getSign("token"+Token.getToken(activity), "goodsid"+id));
	    mq.request().setParams(map).setFlag("delete").showDialog(false).byPost("https://api.example/?act=api&ctrl=deletemylike", this);
	}
	@Override
	public void onAccessComplete(boolean isSuccess, String object, VolleyError error, String flag) {
	    try {
	        JSONObject json=JSONObject.parseObject(object);
	        if (flag.equals("send")) {
	            if (NetResult.isSuccess(activity, isSuccess, object, error)) {
	                L.i(json.getString("msg"));
	            }
	        }
	        if (flag.equals("like")) {
	            if (NetResult.isSuccess(activity, isSuccess, object, error)) {
	                L.i(json.getString("msg"));
	                // The rows are drawn again from isCheckMap, which the tap already set.
	                notifyDataSetChanged();
	            }
	        }
	        if (flag.equals("addfoot")) {
	            if (NetResult.isSuccess(activity, isSuccess, object, error)) {
	                L.i(json.getString("msg"));
	            }
	        }
	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}	
}
