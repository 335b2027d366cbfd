/*
 * Binds a grid of high-rebate goods to item views and turns taps into navigation, favourite
 * toggles and server requests. getView fills each cell from a HighReturn entry, keeps the
 * favourite checkbox state in isCheckMap keyed by position, and installs the click listeners. A
 * cell tap without a token opens a login prompt (the four-argument showPop). With a token it
 * records a footprint via addfoot, then opens a web page, a detail activity or a trade SDK page
 * depending on shop_id, coupon price and wap URL. Paid orders are reported through sendOrder, and
 * all requests go through the shared MQuery back to onAccessComplete, which tells them apart by
 * flag.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import com.synorio.www.enty.HighReturn;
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
 * 超高返adapter
 *
 */
public class HighReturnAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
    /**
     * Checked state of each favourite box, keyed by list position; the constructor fills it with
     * false, and getView overwrites it from getIs_mylike only while a token exists.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    /**
     * Backing data held by reference; the keys of isCheckMap are indexes into this list.
     */
    List<HighReturn> list;
    Activity activity;
    /**
     * Holder of whichever row getView bound most recently; it is reassigned on every call rather
     * than kept per row.
     */
    ViewHolder holder;
    /**
     * Assigned only when getView inflates a new row, so it stays null until the first row is
     * created; the request methods later use whichever instance was assigned last.
     */
    MQuery mq;
    /**
     * These popup fields are shared by both showPop overloads, and each call replaces them with a
     * freshly inflated popup.
     */
    private PopupWindow popWindow;
    private TextView pop_title;
    private Button ok, cancel;
    private ImageView close;

    public HighReturnAdapter(List<HighReturn> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        // Seeds every current position as unchecked so the checkbox lookup in getView finds an
        // entry; rows added to the list later get entries only if configCheckMap is called again.
        configCheckMap(false);
    }

    /**
     * Sets positions 0 to size-1 to the given value; keys left from an earlier, longer list are
     * not removed.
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
        // The position doubles as the id, so ids follow row positions rather than items.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows get a holder and a square image area, while recycled rows reuse the holder
        // stored as their view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            mq = new MQuery(activity);
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_high_grid, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.ly = (FrameLayout) convertView.findViewById(R.id.ly);
            holder.ling_price = (TextView) convertView.findViewById(R.id.ling_price);
            holder.ling = (LinearLayout) convertView.findViewById(R.id.ling);
            ViewGroup.LayoutParams para = holder.ly.getLayoutParams();
            // Half the screen width minus 10 makes two square cells fit side by side; for example,
            // a width of 1080 gives a 530 by 530 area.
            para.height = ScreenUtil.getScreenWidth(activity) / 2 - 10;
            para.width = ScreenUtil.getScreenWidth(activity) / 2 - 10;
            holder.ly.setLayoutParams(para);
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.old_price = (TextView) convertView.findViewById(R.id.old_price);
            holder.return_price = (TextView) convertView.findViewById(R.id.return_price);
            holder.is_like = (CheckBox) convertView.findViewById(R.id.is_like);
            holder.tmall = (TextView) convertView.findViewById(R.id.tmall);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().into(holder.img);
        mq.id(holder.title).text(list.get(position).getGoods_title());
        mq.id(holder.price).text("¥" + list.get(position).getGoods_price());
        mq.id(holder.old_price).text(list.get(position).getGoods_cost_price());
        // setFlags replaces the paint's whole flag set with strike-through alone rather than
        // adding to the existing flags.
        holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // The label is "返", then the rebate amount, then the rebate name that AppNameUtis returns
        // for this activity.
        mq.id(holder.return_price).text("返" + list.get(position).getReturnfb() + AppNameUtis.getFanliName(activity));
        // The server's like state overrides the map only when logged in; logged out, the map keeps
        // the value configCheckMap gave it.
        if (!Token.getToken(activity).equals("")) {
            if (list.get(position).getIs_mylike().equals("1")) {
                isCheckMap.put(position, true);
            } else {
                isCheckMap.put(position, false);
            }
        }
        // shop_id "2" and "3" show the badge with different text and "1" hides it; any other value
        // leaves the badge as the recycled view had it.
        if (list.get(position).getShop_id().equals("2")) {
            holder.tmall.setVisibility(View.VISIBLE);
            holder.tmall.setText("天猫");
        } else if (list.get(position).getShop_id().equals("1")) {
            holder.tmall.setVisibility(View.GONE);
        } else if (list.get(position).getShop_id().equals("3")) {
            holder.tmall.setText("JD");
            holder.tmall.setVisibility(View.VISIBLE);
        }

        // If the map has no entry for this position, unboxing the null throws; the empty catch
        // then leaves the checkbox in the state the reused view already had.
        try {
            holder.is_like.setChecked(isCheckMap.get(position));
        } catch (Exception e) {

        }
        // The coupon strip shows for any yhq_price except the exact string "0.00"; for example
        // "5.80" shows "5元" because the int cast truncates, and a value that can't be parsed is
        // shown as it is.
        if (!list.get(position).getYhq_price().equals("0.00")) {
            holder.ling.setVisibility(View.VISIBLE);
            try {
                holder.ling_price.setText((int) Double.parseDouble(list.get(position).getYhq_price()) + "元");
            } catch (Exception e) {

                holder.ling_price.setText(list.get(position).getYhq_price() + "元");
            }
        } else {
            holder.ling.setVisibility(View.GONE);
        }


        // The listener is rebuilt on every bind so that it captures the current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt receives the item's data so that its cancel button can still open the
                // item without logging in.
                if (Token.getToken(activity).equals("")) {
                    showPop(list.get(position).getFnuo_id(), list.get(position).getHighcommission_wap_url(),list.get(position).getShop_id(),list.get(position).getJd_url());
                } else {
                    // The footprint request goes out before any navigation, in every logged-in
                    // branch.
                    addfoot(list.get(position).getId());
                    // Branch order: shop "3" opens jd_url in WebActivity; otherwise a coupon opens
                    // GoosDetailActivity; otherwise a non-null wap URL opens a trade Page, and a
                    // null one opens the item detail page by fnuo_id.
                    if (list.get(position).getShop_id().equals("3")) {
                        L.i("京东打开了");
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("url", list.get(position).getJd_url());
                        activity.startActivity(intent);
                    } else {
                        if (!list.get(position).getYhq_price().equals("0.00")) {
                            Intent intent = new Intent(activity, GoosDetailActivity.class);
                            intent.putExtra("gid", list.get(position).getId());
                            intent.putExtra("fnuo_id", list.get(position).getFnuo_id());
                            activity.startActivity(intent);
                        } else {
                            if (list.get(position).getHighcommission_wap_url() != null) {
//                         上面是有超高反商品的
                                L.i("超高返打开了");
                                Map<String, Object> exParams = new HashMap<>();
                                // isv_code is the token followed directly by fnuo_id; for example,
                                // token "ab" and id "12" give "ab12".
                                exParams.put("isv_code", Token.getToken(activity) + list.get(position).getFnuo_id());
                                Page page = new Page(list.get(position).getHighcommission_wap_url(), exParams);
                                TaokeParams taokeParams = new TaokeParams();
                                taokeParams.pid = "YOUR_TAOKE_PID";
                                TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                                tradeService.show(page, taokeParams, activity, null, new TradeProcessCallback() {
                                    @Override
                                    public void onFailure(int code, String msg) {
                                        L.i("失败--超高返链接" + code + msg);
                                    }

                                    @Override
                                    public void onPaySuccess(TradeResult tradeResult) {
                                        L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                        // Each paid order id is reported in its own request, with
                                        // this item's fnuo_id as goods_id.
                                        for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                            sendOrder(tradeResult.paySuccessOrders.get(i) + "", list.get(position).getFnuo_id());
                                        }

                                    }
                                });
                            } else {
                                L.i("其他打开了");
//              非超高反商品
                                TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                                Map<String, String> exParams = new HashMap<>();
                                exParams.put("isv_code", Token.getToken(activity) + list.get(position).getFnuo_id());
                                // This branch opens an ItemDetailPage built from fnuo_id instead
                                // of a URL, with the view type passed as an extra parameter.
                                exParams.put("itemDetailViewType", "taobaoH5");
                                ItemDetailPage detailPage = new ItemDetailPage(list.get(position).getFnuo_id(), exParams);
                                TaokeParams taokeParams = new TaokeParams();
                                taokeParams.pid = "YOUR_TAOKE_PID";
                                tradeService.show(detailPage, taokeParams, activity, null, new TradeProcessCallback() {
                                    @Override
                                    public void onFailure(int code, String msg) {
                                        L.i("失败--超高返ID" + code + msg);
                                    }

                                    @Override
                                    public void onPaySuccess(TradeResult tradeResult) {
                                        L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                        for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                            sendOrder(tradeResult.paySuccessOrders.get(i) + "", list.get(position).getFnuo_id());
                                        }
                                    }
                                });
                            }
                        }

                    }
                }
            }
        });
        // The toggle updates isCheckMap and mirrors the change into the item's is_mylike, so a
        // later rebind, which reads is_mylike when logged in, shows the same state without waiting
        // for the server.
        holder.is_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Token.getToken(activity).equals("")) {
                    // Logged out, the CheckBox has already toggled itself before this listener
                    // runs; rebinding the rows restores the box to the map's value.
                    showPop();
                    notifyDataSetChanged();
                } else {
                    // This relies on an entry existing for the position, which configCheckMap in
                    // the constructor provides.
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

    public void showPage(View view) {
    }

    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView img;
        FrameLayout ly;
        TextView ling_price;
        LinearLayout ling;
        TextView title;
        TextView old_price;
        TextView price;
        TextView return_price;
        CheckBox is_like;
        TextView tmall;
    }

    /**
     * Login prompt shown for a cell tap without a token. Its cancel button opens the item without
     * logging in, using the same shop and wap URL branching as getView but without the coupon
     * branch and without the footprint request.
     */
    private void showPop(final String fnuo_id,final String wap_url,final String shop_id,final String jd_url) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.pop_clear, null);
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_title = (TextView) contentView.findViewById(R.id.pop_title);
        ok = (Button) contentView.findViewById(R.id.ok);
        close = (ImageView) contentView.findViewById(R.id.close);
        cancel = (Button) contentView.findViewById(R.id.cancel);
        ok.setText("马上登录");
        cancel.setText("不登录前往");
        pop_title.setText("登录后才能获得云返，是否立即登录？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                if (shop_id.equals("3")) {
                    L.i("京东打开了");
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("url", jd_url);
                    activity.startActivity(intent);
                } else {
                    if (wap_url != null) {
                        //                         上面是有超高反商品的
                        Map<String, Object> exParams = new HashMap<>();
                        // Here isv_code is fnuo_id alone, whereas the detail-page branch below
                        // puts Token.getToken in front of it.
                        exParams.put("isv_code", fnuo_id);
                        Page page = new Page(wap_url, exParams);
                        TaokeParams taokeParams = new TaokeParams();
                        taokeParams.pid = "YOUR_TAOKE_PID";
                        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                        tradeService.show(page, taokeParams, activity, null, new TradeProcessCallback() {
                            @Override
                            public void onFailure(int code, String msg) {
                                L.i("失败 " + code + msg);
                            }

                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                                L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                    // Orders paid without logging in are still reported; sendOrder
                                    // reads the current token itself.
                                    sendOrder(tradeResult.paySuccessOrders.get(i) + "", fnuo_id);
                                }
                            }
                        });
                    } else {
//              非超高反商品
                        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                        Map<String, String> exParams = new HashMap<>();
                        exParams.put("isv_code", Token.getToken(activity) + fnuo_id);
                        exParams.put("itemDetailViewType", "taobaoH5");
                        ItemDetailPage detailPage = new ItemDetailPage(fnuo_id, exParams);
                        TaokeParams taokeParams = new TaokeParams();
                        taokeParams.pid = "YOUR_TAOKE_PID";
                        tradeService.show(detailPage, taokeParams, activity, null, new TradeProcessCallback() {
                            @Override
                            public void onFailure(int code, String msg) {
                                L.i("失败 " + code + msg);
                            }

                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                                L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                    sendOrder(tradeResult.paySuccessOrders.get(i) + "", fnuo_id);
                                }
                            }
                        });


                    }
                }
            }
        });
        // The login button only starts LoginActivity; the item the user tapped is not opened
        // afterwards.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // The activity window is dimmed to 0.7 alpha while the popup shows, and the dismiss
        // listener restores it to 1.
        popWindow.setFocusable(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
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
        // Giving the popup a non-null background drawable lets it be dismissed by touching outside
        // it on older platform versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // The anchor is looked up as pop_like in the activity, so the hosting layout must contain
        // that id; the popup is centred in the window either way.
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);


    }

    /**
     * Login prompt for the favourite box when there is no token. Every way out (cancel, close or
     * an outside touch) reaches onDismiss, which rebinds the rows to undo the checkbox's own
     * toggle; cancel also rebinds once more itself.
     */
    private void showPop() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.pop_clear, null);
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_title = (TextView) contentView.findViewById(R.id.pop_title);
        ok = (Button) contentView.findViewById(R.id.ok);
        close = (ImageView) contentView.findViewById(R.id.close);
        cancel = (Button) contentView.findViewById(R.id.cancel);
        pop_title.setText("添加到我的喜欢需要登录，是否立即登录？");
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
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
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
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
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
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);


    }

    /**
     * Reports a paid order; Sign.getSign receives each field name joined to its value, so order id
     * "123" is passed as "order_id123".
     */
    private void sendOrder(String order_id, String goods_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("order_id", order_id);
        map.put("goods_id", goods_id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "order_id" + order_id, "goods_id" + goods_id));
        // The "send" flag routes the response to its own branch in onAccessComplete.
        mq.request().setParams(map).setFlag("send").byPost("https://www.shop.example/?act=api&ctrl=updateOrder", this);
    }

    private void deleteLike(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + id));
        // Only this request turns the progress dialog off, and the "delete" flag has no branch in
        // onAccessComplete, so its response is not acted on.
        mq.request().setParams(map).setFlag("delete").showDialog(false).byPost("https://www.shop.example/?act=api&ctrl=deletemylike", this);
    }

    private void addLike(String goodsid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid));
        // Adding a like shows the default dialog, unlike deleteLike; the local map and is_mylike
        // have already changed before the response arrives.
        mq.request().setParams(map).setFlag("like").byPost("https://www.shop.example/?act=api&ctrl=addmylike", this);
    }

    /**
     * Records that the user viewed goodsid; it is sent on every tap while logged in, before the
     * page opens.
     */
    private void addfoot(String goodsid) {
        HashMap<String, String> map = new HashMap<>();

        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid));
        mq.request().setParams(map).setFlag("addfoot").byPost("https://www.shop.example/?act=api&ctrl=addfootmark", this);

    }

    /**
     * The body is parsed before the flags are checked, so any exception from parsing, NetResult or
     * getString falls into the empty catch. Each handled flag only logs the server's msg field,
     * and only when NetResult.isSuccess accepts the response.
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
        } catch (Exception ex) {

        }
    }
}
