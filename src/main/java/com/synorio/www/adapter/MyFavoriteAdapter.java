/*
 * Binds a list of MyFavorite items into rows showing image, title, price and a struck-through cost
 * price, and sends each row tap to one of three places: a WebActivity URL, GoosDetailActivity, or
 * an Alibaba trade page whose successful payments are reported back through sendOrder. Every tap
 * also posts an addfoot request, and the delete icon opens a confirmation popup whose OK button
 * posts deleteMyLike. All three requests go through the MQuery made in getView and report to
 * onAccessComplete, which dispatches on the flag string; only a successful delete changes the
 * list, removing the row at last_position.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.synorio.www.enty.MyFavorite;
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

/***************************************************
 * 我的收藏适配器
 **************************************************/
public class MyFavoriteAdapter extends BaseAdapter implements NetAccess.NetAccessListener{
    /**
     * Backing list held by reference, not copied, so a successful delete removes from the caller's
     * own list.
     */
    List<MyFavorite> list;
    Activity activity;
    /**
     * Reassigned on every getView call; sendOrder, addfoot and deleteMyLike use whichever instance
     * was made last, so they need getView to have run at least once.
     */
    MQuery mq;
    ViewHolder holder;
    private ImageView close;
    private Button ok;
    private Button cancel;
    /**
     * Index of the row whose delete icon was tapped most recently; read when the delete reply
     * arrives to pick the row to remove.
     */
    int last_position;
    /**
     * Rebuilt by each showPop call; the close, cancel and ok listeners dismiss whatever popup this
     * field holds when they are clicked.
     */
    private PopupWindow popWindow;
    private TextView pop_title;
    private TextView pop_phone;
    public MyFavoriteAdapter(List<MyFavorite> list, Activity activity) {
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
        // Ids are list positions, so after a delete every later row's id shifts down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // A fresh holder is made on each call, but on a recycled row it is replaced by the holder
        // stored in the row's tag.
        holder = new ViewHolder();
        mq = new MQuery(activity);
        if(convertView==null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_favorite, parent, false);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.price = (TextView)convertView.findViewById(R.id.price);
            holder.old_price = (TextView)convertView.findViewById(R.id.old_price);
            holder.delete = (ImageView)convertView.findViewById(R.id.delete);
            holder.ling_price = (TextView)convertView.findViewById(R.id.ling_price);
            holder.ling = (LinearLayout) convertView.findViewById(R.id.ling);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Glide replaces any earlier load bound to this recycled ImageView, and dontAnimate skips
        // the fade-in.
        Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().into(holder.img);
        mq.id(holder.title).text(list.get(position).getGoods_title());
        mq.id(holder.price).text("¥"+list.get(position).getGoods_price());
        // The cost price is followed by the text from AppNameUtis.getFanliName, and the
        // strike-through flag is set again on each bind because the view may be recycled.
        mq.id(holder.old_price).text(list.get(position).getGoods_cost_price()+ AppNameUtis.getFanliName(activity));
        holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Listeners are attached again on every bind, so a recycled row acts on its current
        // position, captured through the final parameter.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                last_position = position;
                showPop(list.get(position).getGoodsid());
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addfoot(list.get(position).getGoodsid());
                // Shop id equal to the string "3" opens getJd_url in WebActivity. Otherwise, a
                // non-null yhq price other than exactly "0.00" opens GoosDetailActivity with gid
                // and fnuo_id, and any other price goes to the trade service. Since the match is
                // exact, "5.00", "0" and "0.0" all open the detail activity.
                if(list.get(position).getShop_id()!=null&&list.get(position).getShop_id().equals("3")){
                    L.i("京东打开了");
                    Intent intent =  new Intent(activity, WebActivity.class);
                    intent.putExtra("url",list.get(position).getJd_url());
                    activity.startActivity(intent);
                }else{
                    if(list.get(position).getYhq_price() != null && !list.get(position).getYhq_price().equals("0.00")){
                        Intent intent = new Intent(activity, GoosDetailActivity.class);
                        intent.putExtra("gid",list.get(position).getId());
                        intent.putExtra("fnuo_id",list.get(position).getFnuo_id());
                        activity.startActivity(intent);
                    }else{
                        // With a non-null high-commission wap URL, the trade page is that URL;
                        // without one, an ItemDetailPage is built from fnuo_id.
                        if(list.get(position).getHighcommission_wap_url()!=null){    //详情页面
                            Map<String, Object> exParams = new HashMap<String, Object>();
                            // isv_code is the token followed directly by fnuo_id, so token "ab"
                            // and fnuo_id "99" give "ab99".
                            exParams.put("isv_code", Token.getToken(activity)+list.get(position).getFnuo_id());
                            Page page = new Page(list.get(position).getHighcommission_wap_url(), exParams);
                            TaokeParams taokeParams = new TaokeParams();
                            taokeParams.pid = "YOUR_TAOKE_PID";
                            AlibabaSDK.getService(TradeService.class).show( page, taokeParams, activity, null, new TradeProcessCallback() {
                                @Override
                                public void onPaySuccess(TradeResult tradeResult) {
                                    L.i("成功，订单号："+ tradeResult.paySuccessOrders);
                                    // Each paid order id is turned into a string and reported on
                                    // its own with this row's fnuo_id, so n paid orders give n
                                    // updateOrder posts.
                                    for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                        sendOrder(tradeResult.paySuccessOrders.get(i)+"",list.get(position).getFnuo_id());
                                    }
                                }
                                @Override
                                public void onFailure(int i, String s) {
                                    //处理交易失败的结果
                                    L.i("失败 "+i+s);
                                }
                            });
                        }else{
                            TradeService tradeService = AlibabaSDK.getService(TradeService.class);

                            Map<String, String> exParams = new HashMap<String, String>();
                            exParams.put("isv_code", Token.getToken(activity)+list.get(position).getFnuo_id());
                            exParams.put("itemDetailViewType", "taobaoH5");
                            ItemDetailPage itemDetailPage = new ItemDetailPage(list.get(position).getFnuo_id(),exParams);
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
                                    // Same per-order reporting as the URL branch; an empty
                                    // paySuccessOrders sends nothing.
                                    for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                        sendOrder(tradeResult.paySuccessOrders.get(i)+"",list.get(position).getFnuo_id()) ;
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Posts token, order id and goods id with a signature computed over name-plus-value strings in
     * that order; order "42" adds "order_id42". The reply comes back to onAccessComplete under the
     * flag "send".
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
     * Runs on every row tap, before navigation starts; the reply comes back under the flag
     * "addfoot" and is only logged.
     */
    private void addfoot(String goodsid){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token",Token.getToken(activity));
        map.put("goodsid",goodsid);
        map.put("sign",Sign.getSign("token"+Token.getToken(activity),"goodsid"+goodsid));
        mq.request().setParams(map).setFlag("addfoot").byPost("https://www.shop.example/?act=api&ctrl=addfootmark", this);
    }
    /**
     * Caches the child views found once per inflated row; it is stored as that row's tag.
     */
    class ViewHolder{
        ImageView img;
        TextView title;
        TextView price;
        TextView old_price;
        ImageView delete;
        TextView ling_price;
        LinearLayout ling;
    }

    /**
     * Called by the popup's OK button with the goods id captured when the delete icon was tapped;
     * the reply under the flag "delete" drives row removal.
     */
    protected void deleteMyLike(String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token",Token.getToken(activity));
        map.put("goodsid",id);
        map.put("sign",Sign.getSign("token"+Token.getToken(activity),"goodsid"+id));
        mq.request().setParams(map).setFlag("delete").showDialog(false) .byPost("https://www.shop.example/?act=api&ctrl=deletemylike", this);
    }

    @Override
    public void onAccessComplete(boolean success, String object,
                                 VolleyError error, String flag) {
        try {
            // The body is parsed before the flag is checked, so a reply that fails to parse ends
            // in the catch block and nothing is removed or shown.
            JSONObject json = JSONObject.parseObject(object);
            if(flag.equals("delete")){
                if(NetResult.isSuccess(activity, success, object, error)){
                    // Removes by the index saved at the delete tap, not by goods id, then redraws
                    // all rows.
                    list.remove(last_position);
                    notifyDataSetChanged();
                }else{
                    // When the delete fails, the server's msg field is shown as a short toast.
                    Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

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
     * Builds a new focusable, full-width popup on each call and dims the activity window to 0.7
     * alpha while it shows. Close and cancel only dismiss it, while OK dismisses it and then
     * requests the delete for id.
     */
    private void showPop(final String id) {
        View v = LayoutInflater.from(activity).inflate(R.layout.pop_delete_like, null);
        popWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popWindow.setFocusable(true);
        close = (ImageView) v.findViewById(R.id.close);
        cancel = (Button) v.findViewById(R.id.cancel);
        ok = (Button) v.findViewById(R.id.ok);
        pop_title = (TextView) v.findViewById(R.id.pop_title);
        pop_phone = (TextView) v.findViewById(R.id.pop_phone);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                deleteMyLike(id);
            }
        });
        TextPaint tp = pop_title.getPaint();
        tp.setFakeBoldText(true);
        TextPaint tp2 = pop_phone.getPaint();
        tp2.setFakeBoldText(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);

        // 设置好参数之后再show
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
                // The dismiss listener runs for every way the popup closes, including outside
                // touches, so the window is brought back to full opacity.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        // A background drawable is set so that touches outside the popup dismiss it, which the
        // interceptor above allows by returning false.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // Centred with zero offset over the activity's pop_main view, so that view must exist in
        // the activity's current layout.
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_main),
                Gravity.CENTER,
                0, 0);
    }
}
