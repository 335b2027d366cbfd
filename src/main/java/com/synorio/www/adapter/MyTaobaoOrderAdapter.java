/*
 * Binds MyTaobaoOrder rows showing source name, creation time, image, arrival status, order
 * number, goods info and a rebate line whose wording depends on the status and returnfb values.
 * Tapping a row posts addfoot when gid is present, then opens getJd_url in WebActivity for shop id
 * "3", or otherwise shows an Alibaba trade page keyed by goodsId and reports each paid order
 * through sendOrder. Both requests use the MQuery made in getView and are answered in
 * onAccessComplete, which only logs the server message.
 */
package com.synorio.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.synorio.www.enty.MyTaobaoOrder;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.ui.WebActivity;
import com.synorio.www.utils.AppNameUtis;
import com.synorio.www.utils.L;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTaobaoOrderAdapter extends BaseAdapter implements NetAccess.NetAccessListener{
    /**
     * Held by reference and only read; this adapter never adds to it or removes from it.
     */
    List<MyTaobaoOrder> list;
    Activity activity;
    /**
     * Reassigned on every getView call; the request helpers fired from taps use the latest
     * instance, so getView must have run first.
     */
    MQuery mq;
    ViewHolder holder;
    public MyTaobaoOrderAdapter(List<MyTaobaoOrder> list, Activity activity) {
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
        mq = new MQuery(activity);
        // Replaced by the tagged holder when convertView is recycled; only freshly inflated rows
        // keep this one.
        holder = new ViewHolder();
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_order, parent,false);
            holder.net_name = (TextView)convertView.findViewById(R.id.net_name);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.fb = (TextView)convertView.findViewById(R.id.fb);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.transfer = (TextView)convertView.findViewById(R.id.transfer);
            holder.balance = (TextView)convertView.findViewById(R.id.balance);
            holder.is_followed = (TextView)convertView.findViewById(R.id.is_followed);
            holder.order_num = (TextView)convertView.findViewById(R.id.order_number);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        mq.id(holder.net_name).text(list.get(position).getAds_name());
        try {
            // createDate is read as seconds and multiplied by 1000 for Date's milliseconds, then
            // formatted in the device's default time zone; "1500000000" becomes 1500000000000 ms.
            // A null or non-numeric value is swallowed and the time text is left as it was.
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long time = Long.parseLong(list.get(position).getCreateDate());
            String date = sdf.format(new Date(time*1000));
            mq.id(holder.time).text(date);
        } catch (Exception e) {
        }
        // error() shows bg_error_image in place of the goods image when the load fails.
        Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().error(R.drawable.bg_error_image).into(holder.img);
        // The transfer view shows the raw status string, which also chooses the rebate wording
        // below.
        mq.id(holder.transfer).text(list.get(position).getIs_daozhang());
        // Rebate text by status. For "未到账", returnfb "0" shows a pending notice; any other value
        // shows "约" and the amount, with no name suffix. "待付款" has the same split, but with
        // AppNameUtis.getFanliName appended. Any other status shows the amount plus that name. So
        // returnfb "3.50" under "待付款" renders 约, then 3.50, then the name.
        if(list.get(position).getIs_daozhang().equals("未到账")){
            if(list.get(position).getReturnfb().equals("0")){
                holder.fb.setText(Html.fromHtml("<font color='#F53E7B'>云返待确认收货后确定</font>"));
            }else{
                holder.fb.setText(Html.fromHtml("<font color='#ff000000'>约</font>"+
                        "<font color='#F53E7B'>"+list.get(position).getReturnfb()+
                        "</font>"+"<font color='#ff000000'>" +""
                        +"</font>"));
            }
        }else if(list.get(position).getIs_daozhang().equals("待付款")){
            if(list.get(position).getReturnfb().equals("0")){
                holder.fb.setText(Html.fromHtml("<font color='#F53E7B'>云返待付款后确定</font>"+AppNameUtis.getFanliName(activity)));
            }else{
                holder.fb.setText(Html.fromHtml("<font color='#ff000000'>约</font>"+
                        "<font color='#F53E7B'>"+list.get(position).getReturnfb()+
                        "</font>"+"<font color='#ff000000'>" +""
                        +"</font>"+AppNameUtis.getFanliName(activity)));
            }
        }else{
            holder.fb.setText(Html.fromHtml("<font color='#F53E7B'>"+list.get(position).getReturnfb()+
                    "</font>"+"<font color='#ff000000'>" +""
                    +"</font>"+AppNameUtis.getFanliName(activity)));
        }

        // The order number gets a fixed label prefix; the goods info text fills the title.
        mq.id(holder.order_num).text("订单号："+list.get(position).getOrderId());
        mq.id(holder.title).text(list.get(position).getGoodsInfo());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footmark is keyed by gid and skipped when gid is null, while the trade pages
                // below are keyed by goodsId.
                if(list.get(position).getGid()!=null){
                    addfoot(list.get(position).getGid());
                }
                // Shop id equal to the string "3" opens getJd_url in WebActivity and skips the
                // trade service entirely.
                if(list.get(position).getShop_id()!=null&&list.get(position).getShop_id().equals("3")){
                    Intent intent =  new Intent(activity, WebActivity.class);
                    intent.putExtra("url",list.get(position).getJd_url());
                    activity.startActivity(intent);
                }else{
                    // A non-null high-commission wap URL is shown as a Page; otherwise an
                    // ItemDetailPage is built for goodsId.
                    if(list.get(position).getHighcommission_wap_url()!=null){    //详情页面
                        Map<String, Object> exParams = new HashMap<String, Object>();
                        // isv_code is the token followed directly by goodsId, so token "ab" and
                        // goodsId "7" give "ab7".
                        exParams.put("isv_code", Token.getToken(activity)+list.get(position).getGoodsId());
                        Page page = new Page(list.get(position).getHighcommission_wap_url(), exParams);
                        TaokeParams taokeParams = new TaokeParams();
                        taokeParams.pid = "YOUR_TAOKE_PID";
                        AlibabaSDK.getService(TradeService.class).show( page, taokeParams, activity, null, new TradeProcessCallback() {
                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                                L.i("成功，订单号："+ tradeResult.paySuccessOrders);
                                // Each paid order id becomes a string and is posted separately
                                // with this row's goodsId; an empty list posts nothing.
                                for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                    sendOrder(tradeResult.paySuccessOrders.get(i)+"",list.get(position).getGoodsId()) ;
                                }
                            }
                            @Override
                            public void onFailure(int code, String msg) {
                                //处理交易失败的结果
                                L.i("失败 "+code+msg);
                            }
                        });
                    }else{
                        TradeService tradeService = AlibabaSDK.getService(TradeService.class);

                        Map<String, String> exParams = new HashMap<String, String>();
                        exParams.put("isv_code", Token.getToken(activity)+list.get(position).getGoodsId());
                        exParams.put("itemDetailViewType", "taobaoH5");
                        ItemDetailPage itemDetailPage = new ItemDetailPage(list.get(position).getGoodsId(), exParams);
                        TaokeParams taokeParams = new TaokeParams();
                        taokeParams.pid = "YOUR_TAOKE_PID";

                        tradeService.show(itemDetailPage, taokeParams, activity, null, new TradeProcessCallback() {
                            @Override
                            public void onFailure(int code, String msg) {
                                //处理交易失败的结果
                                L.i("失败 "+code+msg);
                            }
                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                                //处理交易成功的结果
                                L.i("成功，订单号："+ tradeResult.paySuccessOrders);
                                // Same per-order reporting as the URL branch, one updateOrder post
                                // per paid order.
                                for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                    sendOrder(tradeResult.paySuccessOrders.get(i)+"",list.get(position).getGoodsId()) ;
                                }
                            }
                        });
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Signs name-plus-value strings in the same order as the params, e.g. "goods_id7" for goodsId
     * "7"; the reply returns under the flag "send".
     */
    private void sendOrder(String order_id,String goods_id){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token",Token.getToken(activity));
        map.put("order_id",order_id);
        map.put("goods_id",goods_id);
        map.put("sign",Sign.getSign("token"+Token.getToken(activity),"order_id"+order_id,"goods_id"+goods_id));
        mq.request().setParams(map).setFlag("send").byPost("https://www.shop.example/?act=api&ctrl=updateOrder", this);
    }
    /**
     * Posts the tapped row's gid under the key goodsid; the reply returns under the flag "addfoot"
     * and is only logged.
     */
    private void addfoot(String goodsid){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token",Token.getToken(activity));
        map.put("goodsid",goodsid);
        map.put("sign",Sign.getSign("token"+Token.getToken(activity),"goodsid"+goodsid));
        mq.request().setParams(map).setFlag("addfoot").byPost("https://www.shop.example/?act=api&ctrl=addfootmark", this);
    }
    @Override
    public void onAccessComplete(boolean success, String object,
                                 VolleyError error, String flag) {
        try {
            // Parsing happens before the flag checks, so a reply that cannot be parsed goes to the
            // catch block and nothing is logged.
            JSONObject json = JSONObject.parseObject(object);
            if(flag.equals("send")){
                if(NetResult.isSuccess(activity, success, object, error)){
                    L.i(json.getString("msg"));
                }
            }
            if(flag.equals("addfoot")){
                if(NetResult.isSuccess(activity, success, object, error)){
                    L.i(json.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Child views looked up once per inflated row and kept in the row's tag.
     */
    class ViewHolder{
        TextView net_name;
        TextView time;
        TextView fb;
        ImageView img;
        TextView title;
        TextView transfer;
        TextView balance;
        TextView is_followed;
        TextView order_num;
    }
}
