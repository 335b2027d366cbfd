/*
 * Binds a list of HisBaby records to rows that show an image, title, price, rebate, shop, ratio
 * and first and last view times, and decides where a tap on a row leads. On a tap the row first
 * posts a footmark request. It then picks one of three routes: a web page for shop id "3", the
 * Alibaba TradeService when the yhq price is null or "0.00", or else GoosDetailActivity. Orders
 * paid inside the trade flow are reported one by one through sendOrder. Every request passes this
 * adapter as the NetAccessListener, so replies arrive in onAccessComplete.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.synorio.www.enty.HisBaby;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.ui.GoosDetailActivity;
import com.synorio.www.ui.WebActivity;
import com.synorio.www.utils.AppNameUtis;
import com.synorio.www.utils.L;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor keeps the caller's list by reference, and getCount and getItem read it directly,
 * so changes the caller makes to that list decide what the rows show.
 */
public class HisBabyAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
    Activity activity;
    List<HisBaby> list;
    /**
     * Both holder and mq are overwritten on every getView call. Click handlers that send requests
     * later use whichever MQuery the most recent bind created.
     */
    ViewHolder holder;
    MQuery mq;

    public HisBabyAdapter(List<HisBaby> list, Activity activity) {
        this.list = list;
        this.activity = activity;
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
        // The MQuery created here is both the view binder for this row and the object that
        // sendOrder and addfoot later use for their POST requests.
        mq = new MQuery(activity);
        // The fresh holder only survives when a new view is inflated; for a recycled view it is
        // replaced by the holder stored in the view's tag.
        holder = new ViewHolder();
        if (convertView == null) {
            // Inflating with a null root means the item layout's own layout_ attributes on its
            // root element are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_his_baby, null);

            holder.img = (ImageView) convertView.findViewById(R.id.img);  //商品图片
            holder.title = (TextView) convertView.findViewById(R.id.title);//商品名
            holder.price = (TextView) convertView.findViewById(R.id.price);//商品价格
            holder.fan = (TextView) convertView.findViewById(R.id.fan);//返利
            holder.store = (TextView) convertView.findViewById(R.id.store);//来自某某店
            holder.percent = (TextView) convertView.findViewById(R.id.percent);//返利比例
            holder.start_time = (TextView) convertView.findViewById(R.id.start_time); //首次查看时间
            holder.end_time = (TextView) convertView.findViewById(R.id.end_time); //末次查看时间
            holder.ling_price = (TextView) convertView.findViewById(R.id.ling_price);//有优惠券时  显示券里面的钱
            holder.ling = (LinearLayout) convertView.findViewById(R.id.ling);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is loaded again on every bind, so a recycled row shows the new item's image
        // instead of the one it held before.
        Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().into(holder.img);

        mq.id(holder.title).text(list.get(position).getGoods_title());
        mq.id(holder.price).text("¥" + list.get(position).getGoods_price());
        mq.id(holder.fan).text("返" + list.get(position).getReturnfb() + AppNameUtis.getFanliName(activity));
        // Visibility is set in both branches because a recycled row keeps the visibility from its
        // last item. Only null hides the shop line; an empty string still shows the label.
        if (list.get(position).getGoods_shop() != null) {
            mq.id(holder.store).text("来自：" + list.get(position).getGoods_shop()).visibility(View.VISIBLE);
        } else {
            mq.id(holder.store).visibility(View.GONE);
        }
        // The ratio text is shown exactly as the record supplies it, with no suffix added.
        mq.id(holder.percent).text(list.get(position).getReturnbl());
        mq.id(holder.start_time).text("首次查看:" + list.get(position).getStarttime());
        mq.id(holder.end_time).text("最后查看:" + list.get(position).getEndtime());
        // Each bind attaches a new listener that replaces any old one on a recycled view, so a tap
        // always acts on the position bound last.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footmark request goes out on every tap, before any branch is chosen.
                addfoot(list.get(position).getId());
                // Shop id is compared as a string with a null guard; a null id falls through to
                // the yhq price checks.
                if (list.get(position).getShop_id() != null && list.get(position).getShop_id().equals("3")) {
                    L.i("京东打开了");
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("url", list.get(position).getJd_url());
                    activity.startActivity(intent);
                } else {
                    // This is an exact string match. "0.00" or null leads to the trade service,
                    // but "0" or "0.0" leads to GoosDetailActivity.
                    if (list.get(position).getYhq_price() == null || list.get(position).getYhq_price().equals("0.00")) {
                        // A null high-commission URL opens the item detail page by fnuo_id; any
                        // other value, including an empty string, opens that URL as a generic
                        // Page.
                        if (list.get(position).getHighcommission_wap_url() == null) {
                            //打开淘宝
                            Map<String, String> exParams = new HashMap<String, String>();
                            // isv_code joins the token and the fnuo_id with nothing in between.
                            // For example, token "ab" and id "123" give "ab123".
                            exParams.put("isv_code", Token.getToken(activity) + list.get(position).getFnuo_id());
                            exParams.put("itemDetailViewType", "taobaoH5");
                            TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                            ItemDetailPage detailPage = new ItemDetailPage(list.get(position).getFnuo_id(), exParams);

                            TaokeParams taokeParams = new TaokeParams();
                            taokeParams.pid = "YOUR_TAOKE_PID";

                            // onPaySuccess is the only place that reports orders; onFailure only
                            // logs the code and message.
                            tradeService.show(detailPage, taokeParams, activity, null, new TradeProcessCallback() {
                                @Override
                                public void onFailure(int code, String msg) {
                                    L.i("失败 " + code + msg);
                                }

                                @Override
                                public void onPaySuccess(TradeResult tradeResult) {
                                    L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                    // One updateOrder request is posted for each paid order id,
                                    // and an empty list sends none. Every request goes through the
                                    // shared mq field.
                                    for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                        sendOrder("" + tradeResult.paySuccessOrders.get(i), list.get(position).getFnuo_id());
                                    }

                                }

                            });


                        } else {
                            //超高绩效的其他URL
                            Map<String, Object> exParams = new HashMap<String, Object>();
                            // This builds the same isv_code as the item detail branch, so both
                            // trade routes tag the session the same way.
                            exParams.put("isv_code", Token.getToken(activity) + list.get(position).getFnuo_id());

// create a page object using specific url and exParams
                            Page page = new Page(list.get(position).getHighcommission_wap_url(), exParams);

                            TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                            TaokeParams taokeParams = new TaokeParams();

                            taokeParams.pid = "YOUR_TAOKE_PID";

// show the page using trade service's show method
                            tradeService.show(page, taokeParams, activity, null, new TradeProcessCallback() {
                                @Override
                                public void onFailure(int code, String msg) {
                                    L.i("失败 " + code + msg);
                                }

                                @Override
                                public void onPaySuccess(TradeResult tradeResult) {
                                    L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                    for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                        sendOrder("" + tradeResult.paySuccessOrders.get(i), list.get(position).getFnuo_id());
                                    }

                                }
                            });

                        }

                    } else {
                        // A yhq price other than null or "0.00" opens the in-app detail screen and
                        // passes it both the id and the fnuo_id.
                        Intent intent = new Intent(activity, GoosDetailActivity.class);
                        intent.putExtra("gid", list.get(position).getId());
                        intent.putExtra("fnuo_id", list.get(position).getFnuo_id());
                        activity.startActivity(intent);
                    }
                }


            }
        });

        return convertView;
    }

    /**
     * The signature input is each parameter's name followed by its value. For example, order "42"
     * gives "order_id42", next to the token and goods id pieces.
     */
    private void sendOrder(String order_id, String goods_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("order_id", order_id);
        map.put("goods_id", goods_id);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "order_id" + order_id, "goods_id" + goods_id));
        // The request is sent with the flag "send", so its reply is handled by the first branch of
        // onAccessComplete.
        mq.request().setParams(map).setFlag("send").byPost("https://www.shop-api.example/?act=api&ctrl=updateOrder", this);
    }


    /**
     * Records a view of the goods using the same token-plus-sign pattern as sendOrder and the same
     * "send" flag.
     */
    private void addfoot(String goodsid) {

        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(activity), "goodsid" + goodsid));
        mq.request().setParams(map).setFlag("send").byPost("https://www.shop-api.example/?act=api&ctrl=addfootmark", this);

    }

    /**
     * When a reply is a success, its body is parsed as JSON and the msg field is logged. Any
     * exception raised while doing this is caught and dropped, so a bad reply has no further
     * effect here.
     */
    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            if (flag.equals("send")) {
                if (NetResult.isSuccess(activity, success, object, error)) {
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    L.i(jsonObject.getString("msg"));
                }
            }
            if (flag.equals("addfoot")) {
                if (NetResult.isSuccess(activity, success, object, error)) {
                    L.i(JSONObject.parseObject(object).getString("msg"));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Caches the row's child views in the view tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView price;
        ImageView img;
        TextView start_time;
        TextView end_time;
        TextView store;
        TextView fan;
        TextView percent;
        TextView ling_price;
        LinearLayout ling;
    }


}
