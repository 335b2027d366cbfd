/*
 * Builds the signed-in user's profile screen. initData registers click handlers and finds views
 * through MQuery, and initView then fills a nine-entry grid whose click positions map to other
 * screens. onResume reads the stored token: with no token it shows the signed-out panel, and with
 * one it posts a signed getUserInfo request flagged "get". onAccessComplete fills the profile from
 * that response and keeps nickname, tid and bind for the grid's positions 0 and 4. The cart entry
 * opens the trade SDK cart page, and each paid order id is posted back under the flag "send".
 */
package com.synorio.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.MyCartsPage;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.taobao.tae.sdk.model.TaokeParams;
import com.synorio.www.Constant;
import com.synorio.www.R;
import com.synorio.www.adapter.MyGridAdapter;
import com.synorio.www.dao.BaseFragment;
import com.synorio.www.distrube.DistributionActivity;
import com.synorio.www.enty.MyGrid;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.ui.HisBabyActivity;
import com.synorio.www.ui.InvitationActivity;
import com.synorio.www.ui.LoginActivity;
import com.synorio.www.ui.MessageActivity;
import com.synorio.www.ui.MyFavoriteActivity;
import com.synorio.www.ui.MyReturnActivity;
import com.synorio.www.ui.PersonalMsgActivity;
import com.synorio.www.ui.ServiceActivity;
import com.synorio.www.ui.SettingActivity;
import com.synorio.www.ui.ShakeHisActivity;
import com.synorio.www.ui.WebActivity;
import com.synorio.www.ui.WebWithdrawActivity;
import com.synorio.www.utils.L;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeFragment extends BaseFragment implements View.OnClickListener, NetAccess.NetAccessListener {

    /**
     * Query helper bound to the inflated root. It is created in initData and used for every view
     * lookup and request. It stays null until then, which onHiddenChanged checks.
     */
    private MQuery mq;
    private View view;
    private GridView my_grid;
    private List<MyGrid> list;
    private MyGridAdapter adapter;
    private ImageView user_img;
    /**
     * nickname, tid and bind stay null until the first successful "get" response, so a grid tap
     * before that passes null extras.
     */
    private String nickname=null;
    private String tid=null;
    private String bind=null;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because initData builds MQuery on it and looks up the grid and
        // avatar inside it.
        view = inflater.inflate(R.layout.fragment_me, container, false);
        return view;
    }

    @Override
    public void initData() {
        // Each id(...) call selects a child of the root view for the chained call that follows it.
        mq = new MQuery(view);
        mq.id(R.id.login).clicked(this);
        mq.id(R.id.settting).clicked(this);
        mq.id(R.id.login).clicked(this);
        mq.id(R.id.login_settting).clicked(this);
        mq.id(R.id.message).clicked(this);
        mq.id(R.id.user_img).clicked(this);
        mq.id(R.id.user_name).clicked(this);
        mq.id(R.id.nick_icon).clicked(this);
        mq.id(R.id.tip).clicked(this);
        mq.id(R.id.withdraw_ly).clicked(this);
        mq.id(R.id.add_phone).clicked(this);
        mq.id(R.id.my_integration).clicked(this);
        mq.id(R.id.my_favorite).clicked(this);
        mq.id(R.id.vip_level).clicked(this);
        user_img = (ImageView) view.findViewById(R.id.user_img);
        my_grid= (GridView) view.findViewById(R.id.my_grid);
        my_grid.setFocusable(false);
    }

    @Override
    public void initView() {
        // AddList uses mq, so initData must already have run when this is called.
        AddList();
    }

    /**
     * The click handler below matches entries by index only, so adding, removing or reordering an
     * entry here needs the same change to the position checks. Inserting an entry at index 3, for
     * example, would make that tap open the invitation screen.
     */
    private void AddList(){
        list=new ArrayList<>();
        list.add(new MyGrid(R.drawable.fanli,"我的云返"));
        list.add(new MyGrid(R.drawable.service_me,"客服中心"));
        list.add(new MyGrid(R.drawable.zuji,"浏览足迹"));
        list.add(new MyGrid(R.drawable.shoppingcar,"购物车"));
        list.add(new MyGrid(R.drawable.invite,"邀请有奖"));
        list.add(new MyGrid(R.drawable.vip,"会员等级"));
        list.add(new MyGrid(R.drawable.intg,"积分商城"));
        list.add(new MyGrid(R.drawable.shake_his,"摇奖记录"));
        list.add(new MyGrid(R.drawable.distribution,"分销中心"));
        adapter=new MyGridAdapter(list,getActivity());
        mq.id(R.id.my_grid).adapter(adapter).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checks are separate ifs, but only one can match because each tap has a
                // single position from 0 to 8.
                if(position==0) {
                    Intent intent=new Intent(getActivity(),MyReturnActivity.class);
                    // bind holds is_bindordernum from the last successful "get" response.
                    intent.putExtra("bind",bind);
                    startActivity(intent);
                }
                if(position==1)
                    startActivity(new Intent(getActivity(),ServiceActivity.class));
                if(position==2)
                    startActivity(new Intent(getActivity(),HisBabyActivity.class));
                if(position==3) {
                    showMyCartsPage(view);
                }
                if(position==4) {
                    Intent intent=new Intent(getActivity(),InvitationActivity.class);

                    intent.putExtra("nickname",nickname);
                    intent.putExtra("tid",tid);
                    startActivity(intent);
                }

                if(position==5) {
                    Intent intent=new Intent(getActivity(),WebActivity.class);
                    // The URL is the web root plus a query fragment plus the current token. The
                    // vip_level click in onClick builds the same URL.
                    intent.putExtra("url",Constant.GetWebImageRoot()+"memgrade&ctrl=grade&token="+Token.getToken(getActivity()));
                    startActivity(intent);
                }
                if(position==6) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    // The same paybalance URL is also built by the withdraw_ly click, which opens
                    // it in WebWithdrawActivity rather than WebActivity.
                    intent.putExtra("url", Constant.GetWebImageRoot() + "paybalance&ctrl=integral&token=" + Token.getToken(getActivity()));
                    startActivity(intent);
                }
                if(position==7)
                    startActivity(new Intent(getActivity(),ShakeHisActivity.class));
                if(position==8)
                    startActivity(new Intent(getActivity(),DistributionActivity.class));
            }
        });
    }

    public void showMyCartsPage(View view){
        try {
            TradeService tradeService = AlibabaSDK.getService(TradeService.class);
            MyCartsPage myCartsPage = new MyCartsPage();
            // defaultISVCode is a static field of TradeConfigs, so setting it here changes the
            // value for every later trade call, not only this cart page.
            TradeConfigs.defaultISVCode = Token.getToken(getActivity());
            TaokeParams taokeParams=new TaokeParams();
            taokeParams.pid="YOUR_TAOKE_PID";

            // Failures only log the code and message. Nothing is shown to the user, and no request
            // is sent.
            tradeService.show(myCartsPage, taokeParams, getActivity(), null,new TradeProcessCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    L.i("失败 "+code+msg);
                }

                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    //处理支付成功的结果
                    L.i("成功--"+tradeResult.paySuccessOrders);
                    // Each paid order id is posted separately, so three paid orders produce three
                    // "send" requests.
                    for (int i=0;i<tradeResult.paySuccessOrders.size();i++){
                        sendOrder(""+tradeResult.paySuccessOrders.get(i));
                    }
                }
            });
        }catch (Exception e){
           e.printStackTrace();
        }
    }

    public void sendOrder(String order_id) {
        HashMap<String,String> map=new HashMap<>();
        map.put("token", Token.getToken(getActivity()));
        map.put("order_id", order_id);
        // The sign input repeats each parameter as name followed by value, in the same order as
        // the map entries. For token "abc" and order "42", Sign.getSign receives "tokenabc" and
        // "order_id42".
        map.put("sign", Sign.getSign("token"+ Token.getToken(getActivity()),"order_id"+order_id));
        // The "send" flag routes the response to the branch in onAccessComplete that logs only the
        // server's msg.
        mq.request().setParams(map).setFlag("send").byPost("https://www.shopapp.example/?act=api&ctrl=updateOrder", this);
    }


    @Override
    public void onClick(View v) {
        // Several ids lead to the same screen: user_name, user_img, nick_icon, tip and add_phone
        // all open PersonalMsgActivity, and settting and login_settting both open SettingActivity.
        switch (v.getId()){
            case R.id.user_name:
                startActivity(new Intent(getActivity(),PersonalMsgActivity.class));
                break;
            case R.id.login:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.settting:
                startActivity(new Intent(getActivity(),SettingActivity.class));
                break;
            case R.id.message:
                startActivity(new Intent(getActivity(),MessageActivity.class));
                break;
            case R.id.login_settting:
                startActivity(new Intent(getActivity(),SettingActivity.class));
                break;
            case R.id.user_img:
                startActivity(new Intent(getActivity(),PersonalMsgActivity.class));
                break;
            case R.id.nick_icon:
                startActivity(new Intent(getActivity(),PersonalMsgActivity.class));
                break;
            case R.id.tip:
                startActivity(new Intent(getActivity(),PersonalMsgActivity.class));
                break;
            case R.id.add_phone:
                startActivity(new Intent(getActivity(),PersonalMsgActivity.class));
                break;
            case R.id.vip_level:
                Intent intent2 = new Intent(getActivity(), WebActivity.class);
                intent2.putExtra("url", Constant.GetWebImageRoot() + "memgrade&ctrl=grade&token=" + Token.getToken(getActivity()));
                // The logged URL leaves out the token. The intent above carries the full URL.
                L.i(Constant.GetWebImageRoot() + "memgrade&ctrl=grade");
                startActivity(intent2);

                break;
              case R.id.withdraw_ly:
                  Intent intent1 =new Intent(getActivity(), WebWithdrawActivity.class);
                  intent1.putExtra("url",Constant.GetWebImageRoot()+"paybalance&ctrl=integral&token="+Token.getToken(getActivity()));
                    startActivity(intent1);

                break;
            case R.id.my_integration:
                Intent intent3 =new Intent(getActivity(), WebWithdrawActivity.class);
                intent3.putExtra("url",Constant.GetWebImageRoot()+"drawals&ctrl=withdrawal&token="+Token.getToken(getActivity()));
                startActivity(intent3);

                break;
            case R.id.my_favorite:
                startActivity(new Intent(getActivity(),MyFavoriteActivity.class));
                break;
            default:
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing key and an empty value both return "" here, and either one is treated as
        // signed out.
        if(SPUtils.getPrefString(getActivity(),"token","").equals("")){
            mq.id(R.id.unlogin).visibility(View.VISIBLE);
            mq.id(R.id.logined).visibility(View.GONE);
        }else {
            HashMap<String,String> map=new HashMap<>();
            map.put("token", SPUtils.getPrefString(getActivity(),"token",""));
            // The sign is computed over "token" followed by its value, matching the only other
            // parameter.
            map.put("sign", Sign.getSign("token"+SPUtils.getPrefString(getActivity(),"token","")));
            mq.request().setParams(map).setFlag("get").byPost("https://www.shopapp.example/?act=api&ctrl=getUserInfo",this);
            // The signed-in panel is shown as soon as the request is sent. The "get" branch of
            // onAccessComplete switches it back when the server rejects the token.
            mq.id(R.id.unlogin).visibility(View.GONE);
            mq.id(R.id.logined).visibility(View.VISIBLE);
        }

    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try{
            // Any exception from parsing or reading fields is caught below and printed. A response
            // missing phone, for example, throws at the equals check, and the remaining fields are
            // left as they were.
            JSONObject json= JSONObject.parseObject(object);
            if(flag.equals("get")) {
                if(NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONObject j=json.getJSONObject("data");
                    mq.id(R.id.user_name).text(j.getString("nickname"));
                    if(!j.getString("phone").equals("")) {
                        mq.id(R.id.add_phone).text("手机号码:" + j.getString("phone"));
                        mq.id(R.id.tip).visibility(View.GONE);
                        mq.id(R.id.phone_tv).visibility(View.GONE);
                        mq.id(R.id.add_phone).visibility(View.VISIBLE);
                    }
                    mq.id(R.id.f_coin).text(j.getString("integral"));
                    mq.id(R.id.jifen).text(j.getString("commission")+"");
                    mq.id(R.id.money).text("我的累计返利"+j.getString("returnmoney")+"元");
                    mq.id(R.id.vip_level).text(j.getString("vip"));
                    // A null or empty head_img loads the bundled default avatar instead of a
                    // remote URL.
                    if(j.getString("head_img")==null||j.getString("head_img").equals("")){
                        Glide.with(getActivity()).load(R.drawable.default_head).dontAnimate().into(user_img);
                    }else {
                        Glide.with(getActivity()).load(j.getString("head_img")).dontAnimate().into(user_img);
                    }
                    mq.id(R.id.like_count).text(j.getString("like_count"));
                    mq.id(R.id.tid).text("推广ID:"+j.getString("tid"));
                    // These fields feed the extras of grid positions 0 and 4. They are set after
                    // the views are updated, so an exception above leaves their old values in
                    // place.
                    nickname=j.getString("nickname");
                    tid=j.getString("tid");
                    bind=j.getString("is_bindordernum");
                    // head_img and nickname are also saved to preferences. A null head_img from
                    // the response is passed on to setPrefString unchanged.
                    SPUtils.setPrefString(getActivity(),"user_img",j.getString("head_img"));
                    SPUtils.setPrefString(getActivity(),"nickname",j.getString("nickname"));
                }else if (success) { // the server refused the token; a failed request keeps it
                    mq.id(R.id.unlogin).visibility(View.VISIBLE);
                    mq.id(R.id.logined).visibility(View.GONE);
                    SPUtils.setPrefString(getActivity(),"token","");
                }
            }
            if(flag.equals("send")) {
                // A successful "send" response only logs its msg, and the UI does not change.
                if(NetResult.isSuccess(getActivity(), success, object, error)) {
                    L.i(json.getString("msg"));
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The check skips the refresh while the fragment is detached or before initData has
        // created mq. Calling onResume directly repeats the token check and the profile fetch each
        // time the fragment becomes visible.
        if(!hidden && getActivity() != null && mq != null) {
            onResume();
        }
    }
}
