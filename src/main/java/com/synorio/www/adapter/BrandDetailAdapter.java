/*
 * Fills a grid of brand goods from a list of BrandDetail rows and handles the taps on each cell. A
 * tap can open the goods in a web page, in a detail screen or through the Alibaba trade SDK, and a
 * like box toggles a like flag. Like state lives in isCheckMap keyed by position, and getView
 * keeps it in step with each row's is_mylike while a token exists. Logged-out taps go through a
 * PopupWindow built on demand, and the like popup can start Alibaba login, whose result is posted
 * to the server. All server calls go through the mq field, each tagged with a flag that
 * onAccessComplete switches on.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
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
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.Page;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.TaokeParams;
import com.synorio.www.R;
import com.synorio.www.enty.BrandDetail;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.ui.BrandDetailActivity;
import com.synorio.www.ui.GoosDetailActivity;
import com.synorio.www.ui.LoginActivity;
import com.synorio.www.ui.LoginPhoneActivity;
import com.synorio.www.ui.WebActivity;
import com.synorio.www.utils.AppNameUtis;
import com.synorio.www.utils.L;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.ScreenUtil;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own NetAccessListener, so every POST made from here reports back to onAccessComplete
 * with the flag set on that request.
 */
public class BrandDetailAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
    /**
     * The caller's list, held by reference; positions into it double as keys for isCheckMap and as
     * item ids.
     */
    List<BrandDetail> list;
    Activity activity;
    /**
     * Last holder bound in getView; reassigned on every call.
     */
    ViewHolder holder;
    /**
     * Replaced with a fresh MQuery on each getView, so the request methods below use whichever
     * instance was built last; they need getView to have run at least once.
     */
    MQuery mq;
    /**
     * popWindow and the four views below are shared by showPop and showPopLike; each call rebuilds
     * them from a new inflation of R.layout.pop_clear.
     */
    private PopupWindow popWindow;
    private TextView title;
    private Button ok;
    private ImageView close;
    private Button cancel;
    /**
     * Checked state of each cell's like box by list position. Entries exist only for positions
     * seeded by configCheckMap or written in getView.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<>();

    public BrandDetailAdapter(List<BrandDetail> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        // Seeds every current position as unchecked so getView has a value to apply before any
        // server state is read.
        configCheckMap(false);
    }

    /**
     * Writes bln for keys 0 to size-1 of the list as it is now; with 3 items, keys 0, 1 and 2 are
     * set. Positions added to the list later get no entry until this runs again or getView writes
     * one.
     */
    public void configCheckMap(boolean bln){
        for(int i = 0; i < list.size(); i++){
            isCheckMap.put(i, bln);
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call but is kept only when a fresh view is inflated; a
        // recycled view brings its own holder back from the tag.
        holder = new ViewHolder();
        mq = new MQuery(activity);

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_brand_detail, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.ly = (FrameLayout) convertView.findViewById(R.id.ly);
            holder.ling_price = (TextView) convertView.findViewById(R.id.ling_price);
            holder.ling = (LinearLayout) convertView.findViewById(R.id.ling);

            //正方形的view
            ViewGroup.LayoutParams para = holder.ly.getLayoutParams();
            // Makes the image frame a square of half the screen width minus 10 px; on a 1080 px
            // wide screen that is 1080 / 2 - 10 = 530 px each side. This runs only on inflation,
            // since recycled views keep these params.
            para.height = ScreenUtil.getScreenWidth(activity) / 2 - 10;
            para.width = ScreenUtil.getScreenWidth(activity) / 2 - 10;
            holder.ly.setLayoutParams(para);
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.old_price = (TextView) convertView.findViewById(R.id.old_price);
            holder.return_price = (TextView) convertView.findViewById(R.id.return_price);
            holder.is_like = (CheckBox) convertView.findViewById(R.id.is_like);
            holder.coming_img = (ImageView) convertView.findViewById(R.id.coming_img);
            holder.coming_ly = (LinearLayout) convertView.findViewById(R.id.coming_ly);
            holder.coming_time = (TextView) convertView.findViewById(R.id.coming_time);
            holder.coming_tv = (TextView) convertView.findViewById(R.id.coming_tv);
            holder.brand_fy = (FrameLayout) convertView.findViewById(R.id.brand_fy);
            // Storing the holder on the view lets later getView calls skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Padding alternates by position parity: positions 0, 2, 4 get 20 px on the left,
        // positions 1, 3, 5 get 20 px on the right.
        if(position%2 == 0){
            holder.brand_fy.setPadding(20, 0, 0, 0);
        }else {
            holder.brand_fy.setPadding(0, 0, 20, 0);
        }

        Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().into(holder.img);
        mq.id(holder.title).text(list.get(position).getGoods_title());
        // The price gets a ¥ prefix, while the cost price below is shown exactly as given.
        mq.id(holder.price).text("¥"+list.get(position).getGoods_price());
        mq.id(holder.old_price).text(list.get(position).getGoods_cost_price());
        // Strikes through the cost price; setFlags replaces the paint's whole flag set with this
        // one flag.
        holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The label joins a fixed prefix, getReturnfb and the name from AppNameUtis.getFanliName
        // with no separators.
        mq.id(holder.return_price).text("返" + list.get(position).getReturnfb() + AppNameUtis.getFanliName(activity));
        // With a token, the server's is_mylike decides the box: "1" checks it and any other value
        // unchecks it. Without a token, the map keeps whatever it held, which is false from
        // configCheckMap unless a click changed it.
        if (!Token.getToken(activity).equals("")) {
            if (list.get(position).getIs_mylike().equals("1")) {
                isCheckMap.put(position,true);
            }else {
                isCheckMap.put(position,false);
            }
        }
        // The empty catch covers a position with no map entry: unboxing the null throws, and the
        // box keeps the state it had from its previous row.
        try {
            holder.is_like.setChecked(isCheckMap.get(position));
        }catch (Exception e){
        }

        // The coupon strip shows for any yhq_price other than the exact string "0.00", so "0" or
        // "0.0" would still show it.
        if (!list.get(position).getYhq_price().equals("0.00")) {
            holder.ling.setVisibility(View.VISIBLE);
            try {
                // Drops the fraction by casting: "5.50" becomes 5 and shows as 5元. A value that
                // Double cannot parse is shown as is with the same suffix.
                holder.ling_price.setText((int) Double.parseDouble(list.get(position).getYhq_price()) + "元");
            } catch (Exception e) {
                holder.ling_price.setText(list.get(position).getYhq_price() + "元");
            }
        } else {
            holder.ling.setVisibility(View.GONE);
        }

        //预热中
        if (BrandDetailActivity.type.equals("2")) {
            // When BrandDetailActivity.type is "2", the cell shows the coming-soon views with
            // getDjs_time as their text and gets no click listener; any other type makes the whole
            // cell tappable.
            holder.coming_img.setVisibility(View.VISIBLE);
            holder.coming_ly.setVisibility(View.VISIBLE);
            TextPaint tp = holder.coming_tv.getPaint();
            tp.setFakeBoldText(true);
            holder.coming_time.setText(list.get(position).getDjs_time());
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No token means logged out, and the tap goes to showPop. With a token,
                    // addfoot posts the view first, and then one of four paths opens the goods:
                    // shop_id "3" loads jd_url in WebActivity, a coupon other than "0.00" opens
                    // GoosDetailActivity, a non-null highcommission_wap_url opens that page
                    // through TradeService, and anything else opens the fnuo_id item page through
                    // TradeService.
                    if (Token.getToken(activity).equals("")) {
                        showPop(list.get(position).getFnuo_id(), list.get(position).getHighcommission_wap_url(), list.get(position).getShop_id(),list.get(position).getJd_url());
                    } else {
                        //添加浏览历史
                        addfoot(list.get(position).getId());
                        //京东
                        if (list.get(position).getShop_id().equals("3")) {
                            L.i("京东打开了");
                            Intent intent = new Intent(activity, WebActivity.class);
                            intent.putExtra("url", list.get(position).getJd_url());
                            activity.startActivity(intent);
                        } else {
                            //有优惠券
                            if (!list.get(position).getYhq_price().equals("0.00")) {
                                // Coupon items go to the in-app detail screen, which receives both
                                // the local id and fnuo_id; no trade page is opened on this path.
                                Intent intent = new Intent(activity, GoosDetailActivity.class);
                                intent.putExtra("gid", list.get(position).getId());
                                intent.putExtra("fnuo_id", list.get(position).getFnuo_id());
                                activity.startActivity(intent);
                                //判断是否超高返
                            } else if (list.get(position).getHighcommission_wap_url() != null) {
                                L.i("超高返打开了");
                                // isv_code joins the token and fnuo_id with no separator, so token
                                // abc and fnuo_id 123 give abc123.
                                Map<String, Object> exParams = new HashMap<String, Object>();
                                exParams.put("isv_code", Token.getToken(activity) + list.get(position).getFnuo_id());
                                Page taokeshop = new Page(list.get(position).getHighcommission_wap_url(), exParams);
                                TaokeParams taokeParams = new TaokeParams();
                                // Every TradeService page in this class is shown with this same
                                // pid value.
                                taokeParams.pid = "YOUR_TAOKE_PID";
                                // On pay success, each order number in paySuccessOrders is posted
                                // separately by sendOrder with the row's fnuo_id, so two orders
                                // mean two updateOrder requests. Failures are only logged.
                                AlibabaSDK.getService(TradeService.class).show(taokeshop, taokeParams, activity, null, new TradeProcessCallback() {
                                    @Override
                                    public void onPaySuccess(TradeResult tradeResult) {
                                        L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                        for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                            sendOrder("" + tradeResult.paySuccessOrders.get(i), list.get(position).getFnuo_id());
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        L.i("失败--超高返链接" + code + msg);
                                    }
                                });
                            }else{
                                // Fallback when there is no coupon and no wap url: opens the item
                                // by fnuo_id with itemDetailViewType set to taobaoH5, using the
                                // same isv_code form as the branch above.
                                L.i("其他打开了");
                                TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                                Map<String, String> exParams = new HashMap<>();
                                exParams.put("isv_code", Token.getToken(activity)+list.get(position).getFnuo_id());
                                exParams.put("itemDetailViewType", "taobaoH5");
                                // 打开商品详情
                                Page page = new ItemDetailPage(list.get(position).getFnuo_id(), exParams);
                                // 返利参数设置
                                TaokeParams taokeParams = new TaokeParams();
                                taokeParams.pid = "YOUR_TAOKE_PID";
                                tradeService.show(page, taokeParams, activity, null, new TradeProcessCallback() {
                                    @Override
                                    public void onFailure(int code, String msg) {
                                        L.i("失败--超高返ID" + code + msg);
                                    }

                                    @Override
                                    public void onPaySuccess(TradeResult tradeResult) {
                                        L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                        // position is captured as a final value, so the callback
                                        // reads whichever item sits at that position in list when
                                        // payment completes.
                                        for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                            sendOrder("" + tradeResult.paySuccessOrders.get(i), list.get(position).getFnuo_id());
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
        //我的喜欢
        holder.is_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged out: the box has already flipped itself on the tap, so
                // notifyDataSetChanged redraws it from isCheckMap, which was not changed, while
                // the popup asks the user to log in.
                if (Token.getToken(activity).equals("")) {
                    showPopLike();
                    notifyDataSetChanged();
                } else{
                    // Logged in: the map and the row's is_mylike are flipped together, because the
                    // next getView rebuilds the map entry from is_mylike while a token exists. The
                    // matching server call is then sent without waiting for its result.
                    if (isCheckMap.get(position)) {
                        isCheckMap.put(position, false);
                        list.get(position).setIs_mylike("0");
                        L.i("取消选中");
                        deleteLike(list.get(position).getId());
                    } else {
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
     * Builds and shows the login prompt for likes. ok dismisses and starts showLogin, cancel
     * dismisses and redraws the list, and close only dismisses. Showing dims the activity window
     * to alpha 0.7; the dismiss listener sets it back to 1 and redraws the list, so every way of
     * closing restores both the dim and the like boxes.
     */
    private void showPopLike() {
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        title = (TextView) popView.findViewById(R.id.pop_title);
        ok = (Button) popView.findViewById(R.id.ok);
        close = (ImageView) popView.findViewById(R.id.close);
        cancel = (Button) popView.findViewById(R.id.cancel);
        title.setText("添加到我的喜欢需要登录，是否立即登录？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                notifyDataSetChanged();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                showLogin(v);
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
        // Returning false leaves every touch to the popup's normal handling.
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
                notifyDataSetChanged();
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // The anchor is the activity's R.id.pop_like view, so the activity's layout needs that id;
        // the popup is centred in that window.
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
    }

    /**
     * Posts token, goodsid and a sign built from the same pairs, each name joined to its value:
     * token abc and id 42 sign over "tokenabc" and "goodsid42". No loading dialog is shown for
     * this request.
     */
    private void deleteLike(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + id));
        mq.request()
                .setParams(map)
                .setFlag("delete")
                .showDialog(false)
                .byPost("https://www.shop.example/?act=api&ctrl=deletemylike", this);
    }

    /**
     * Login prompt for a logged-out tap on a cell, taking the row's values so the popup can act on
     * them later. ok goes to LoginActivity, and close only dismisses. cancel opens the goods
     * without login using the same shop_id and wap url tests as getView, but without the coupon
     * path and without addfoot. Unlike showPopLike, its dismiss listener restores the window alpha
     * but does not redraw the list.
     */
    private void showPop(final String fnuo_id, final String wap_url, final String shop_id,final String jd_url) {
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        title = (TextView) popView.findViewById(R.id.pop_title);
        ok = (Button) popView.findViewById(R.id.ok);
        close = (ImageView) popView.findViewById(R.id.close);
        cancel = (Button) popView.findViewById(R.id.cancel);
        ok.setText("马上登录");
        cancel.setText("不登录前往");
        title.setText("登录后才能获得云返，是否立即登录？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                if (shop_id.equals("3")) {
                    L.i("京东打开了");
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("url", jd_url);
                    activity.startActivity(intent);
                }else {
                    //超高返
                    if (wap_url != null) {
                        Map<String, Object> exParams = new HashMap<String, Object>();
                        // Here isv_code is fnuo_id alone, while the item-page branch below still
                        // prefixes the token.
                        exParams.put("isv_code", fnuo_id);
                        Page taokeshop = new Page(wap_url, exParams);
                        TaokeParams taokeParams = new TaokeParams();
                        taokeParams.pid = "YOUR_TAOKE_PID";
                        AlibabaSDK.getService(TradeService.class).show(taokeshop, taokeParams, activity, null, new TradeProcessCallback() {
                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                                L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                    sendOrder("" + tradeResult.paySuccessOrders.get(i), fnuo_id);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                L.i("失败 " + code + msg);
                            }
                        });
                    }else{
                        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                        Map<String, String> exParams = new HashMap<>();
                        exParams.put("isv_code", Token.getToken(activity)+fnuo_id);
                        exParams.put("itemDetailViewType", "taobaoH5");
                        // 打开商品详情
                        Page page = new ItemDetailPage(fnuo_id, exParams);
                        // 返利参数设置
                        TaokeParams taokeParams = new TaokeParams();
                        taokeParams.pid = "YOUR_TAOKE_PID";
                        tradeService.show(page, taokeParams, activity, null, new TradeProcessCallback() {
                            @Override
                            public void onFailure(int code, String msg) {
                                L.i("失败 " + code + msg);
                            }

                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                                // 支付成功后的回调
                                L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                    sendOrder("" + tradeResult.paySuccessOrders.get(i), fnuo_id);
                                }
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
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
    }

    /**
     * Runs the Alibaba login flow. On success, the user id, nick and avatar go to getTaobaoLogin
     * and the user id is saved under "user_id". On failure, mq makes the R.id.unlogin view
     * visible.
     */
    public void showLogin(View view) {
        //执行阿里百川登录操作
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.showLogin(activity, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                L.i("msg", "-isLogin-" + session.isLogin() + "-UserId-" + session.getUserId() + "-LoginTime-" + session.getLoginTime() + "[user]:nick=" + session.getUser().nick+"头像"+session.getUser().avatarUrl+"---"+session.getUser());
                getTaobaoLogin(session.getUserId(), session.getUser().nick, session.getUser().avatarUrl);
                SPUtils.setPrefString(activity, "user_id", session.getUserId());
            }

            @Override
            public void onFailure(int code, String message) {
                L.i("授权取消");
                mq.id(R.id.unlogin)
                        .visibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the third-party login with type "2". The sign takes each field as its name plus its
     * value, in the same order as the params: "type2", then "taobaoid" plus the id, and so on. The
     * reply, flagged "taobao", decides in onAccessComplete whether the user must still enter a
     * phone number.
     */
    private void getTaobaoLogin(String taobaoid, String nickname, String taobao_avatar_hd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("taobaoid", taobaoid);
        map.put("user_nick_name_taobao", nickname);
        map.put("taobao_avatar_hd", taobao_avatar_hd);
        map.put("sign", Sign.getSign("type2", "taobaoid" + taobaoid, "user_nick_name_taobao" + nickname, "taobao_avatar_hd" + taobao_avatar_hd));
        mq.request()
                .setParams(map)
                .setFlag("taobao")
                .byPost("https://www.shop.example/?act=api&ctrl=threelogin", this);
    }

    //修改状态
    private void sendOrder(String order_id, String goods_id) {
        // Reports one paid order against a goods id; the trade callbacks call this once per order,
        // and the reply is only logged.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("order_id", order_id);
        map.put("goods_id", goods_id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "order_id" + order_id, "goods_id" + goods_id));
        mq.request()
                .setParams(map)
                .setFlag("send")
                .byPost("https://www.shop.example/?act=api&ctrl=updateOrder", this);
    }

    //添加喜欢
    private void addLike(String goodsid) {
        // Same token, goodsid and sign shape as deleteLike, but posted to addmylike under flag
        // "like", leaving mq's dialog setting at its default.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid));
        mq.request()
                .setParams(map)
                .setFlag("like")
                .byPost("https://www.shop.example/?act=api&ctrl=addmylike", this);
    }

    //添加足迹
    private void addfoot(String goodsid) {
        // Records a browsing footprint for the goods. It is sent just before the goods page opens,
        // and its reply is only logged under flag "addfoot".
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid));
        mq.request()
                .setParams(map)
                .setFlag("addfoot")
                .byPost("https://www.shop.example/?act=api&ctrl=addfootmark", this);
    }

    /**
     * Handles every reply by its flag. The body is parsed before the flag tests, so one try wraps
     * all of them, and any exception from parsing or from a missing field ends handling without
     * notice. "send", "like" and "addfoot" only log msg once NetResult.isSuccess passes.
     */
    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            JSONObject json = JSONObject.parseObject(object);
            if (flag.equals("send")) {
                if (NetResult.isSuccess(activity, success, object, error)) {
                    L.i(json.getString("msg"));
                }
            }

            if (flag.equals("like")) {
                if (NetResult.isSuccess(activity, success, object, error)) {
                    L.i(json.getString("msg"));
                }
            }

            if (flag.equals("addfoot")) {
                if (NetResult.isSuccess(activity, success, object, error)) {
                    L.i(json.getString("msg"));
                }
            }

            if (flag.equals("taobao")) {
                if (NetResult.isSuccess(activity, success, object, error)) {
                    // For "taobao", a null phone in data sends the user to LoginPhoneActivity
                    // carrying the token, without saving the token here; otherwise the token is
                    // saved under "token".
                    JSONObject j = json.getJSONObject("data");
                    if (j.getString("phone") == null) {
                        Intent intent = new Intent(activity, LoginPhoneActivity.class);
                        intent.putExtra("token", j.getString("token"));
                        activity.startActivity(intent);
                    } else {
                        SPUtils.setPrefString(activity, "token", j.getString("token"));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Per-cell view references, stored as the row view's tag so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        ImageView img;
        TextView title;
        TextView price;
        TextView old_price;
        TextView return_price;
        CheckBox is_like;

        ImageView coming_img;
        TextView coming_tv;
        TextView coming_time;
        LinearLayout coming_ly;
        FrameLayout brand_fy;
        FrameLayout ly;
        TextView ling_price;
        LinearLayout ling;
    }
}
