/*
 * Shows one featured product on load and, after a shake, a second product in a full-screen popup,
 * with buttons that open a link, a detail screen or a trade page, plus a share sheet. A shake is
 * either a tap on the shake image or any accelerometer axis reaching ±15; both go through shake(),
 * which plays the beep and vibration, runs the timed spinner and then builds the popup. Every
 * server call passes this activity as listener, and onAccessComplete routes each reply by its flag
 * string into the shared fields and views. The popup's views must exist before its replies arrive,
 * so showPop inflates them first and only then sends the "shake" and "shakemsg" requests. isShake
 * is cleared by a sensor-triggered shake and set again when the popup is dismissed, so the sensor
 * can fire only once per popup.
 */
package com.synorio.www.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.AppNameUtis;
import com.synorio.www.utils.L;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One object serves as click listener, accelerometer listener and network listener, so clicks are
 * told apart by view id and server replies by the flag given to each request.
 */
public class ShakeActivity extends BaseActivity implements View.OnClickListener, SensorEventListener, NetAccess.NetAccessListener {

    private RelativeLayout goods_ly;
    private LinearLayout qzone_ly, sina_ly, share, wechat_circle, wechat_friend, buy_ly;
    private ImageView shake, pop_img, goods_img;
    private TextView pop_fan, old, oldPrice, now, price, pop_old_price, pop_price, pop_title, pop_msg, goodsTitle;

    /**
     * pop_id and shake_id hold the item ids from the "shake" reply; the popup's buy button uses
     * them the way the main screen uses fnuo_id and id.
     */
    private String pop_id, shake_id;
    private View view, shake_title;
    private String fnuo_id, id;
    private ProgressBar pg;
    private MQuery mq;
    private PopupWindow popWindow, sharePopWindow;

    /**
     * Starts true so the first strong reading triggers a shake; onSensorChanged sets it false and
     * only the popup's dismiss listener sets it back.
     */
    private boolean isShake = true;
    private SensorManager mSensorManger;
    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;
    private MediaPlayer mediaPlayer;
    private boolean vibrate, playBeep;
    /**
     * Left and right channel volume on MediaPlayer's 0.0 to 1.0 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * one_url, get_jd and yhq_price come from the "get" reply for the main item; two_url, shake_jd
     * and shake_yhq are their counterparts from the "shake" reply for the popup item. Each stays
     * null until its reply sets it.
     */
    private String one_url, two_url, get_jd, shake_jd, yhq_price, shake_yhq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shake);
        // Kept in a field, though onActivityResult looks up its own instance through
        // UMShareAPI.get.
        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);

        mq.id(R.id.title).text("摇一摇");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.shake).clicked(this);
        mq.id(R.id.recommemd).clicked(this);

        shake = (ImageView) findViewById(R.id.shake);
        goods_img = (ImageView) findViewById(R.id.goods_img);
        pg = (ProgressBar) findViewById(R.id.shake_pg);
        shake_title = findViewById(R.id.shake_title);
        goodsTitle = (TextView) findViewById(R.id.goods_title);
        old = (TextView) findViewById(R.id.old);
        oldPrice = (TextView) findViewById(R.id.old_price);
        now = (TextView) findViewById(R.id.now);
        price = (TextView) findViewById(R.id.price);

        goodsTitle.getPaint().setFakeBoldText(true);
        old.getPaint().setFakeBoldText(true);
        oldPrice.getPaint().setFakeBoldText(true);
        now.getPaint().setFakeBoldText(true);
        price.getPaint().setFakeBoldText(true);

        mSensorManger = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Plays the rotate animation on the shake image when the screen opens; setRepeatCount(2)
        // gives three runs in total.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_init_rotate);
        animation.setRepeatCount(2);
        shake.startAnimation(animation);

        // The share link is the base URL followed by the saved nickname, then "&tid=" and the
        // saved tid; a missing preference adds an empty string rather than failing.
        share_url = Urls.share_url + SPUtils.getPrefString(this, "nickname", "") + "&tid=" + SPUtils.getPrefString(this, "tid", "");
        L.i(share_url);

        // Without a stored token the screen goes to login and closes itself, so no request that
        // needs the token is sent from here.
        if(Token.getToken(this).equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        }
        else
            getData();
    }

    /**
     * Sends the same token and sign to the same endpoint as shakeData; only the flag "get"
     * differs, and that flag alone makes the reply fill the main product card instead of the
     * popup.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        map.put("sign", Sign.getSign("token" + Token.getToken(this)));
        mq.request().setParams(map).setFlag("get").byPost("https://www.shopapp.example/?act=api&ctrl=shake", this);
    }

    @Override
    public void initView() {
        // The share text and image arrive asynchronously; until the "share_info" reply is handled,
        // share_word and share_img stay null.
        getShareInfo();
    }

    private void getShareInfo() {
        HashMap<String, String> map = new HashMap<>();
        // This is the only request here that calls Sign.getSign with no arguments, because it
        // sends no other parameters.
        map.put("sign", Sign.getSign());
        mq.request().setParams(map).setFlag("share_info").byPost("https://www.shopapp.example/?act=api&ctrl=getShareInfo", this);
    }

    /**
     * Called from showPop right after the popup's views are inflated, so the "shake" reply has
     * pop_title, pop_img and the price views to write into.
     */
    private void shakeData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        map.put("sign", Sign.getSign("token" + Token.getToken(this)));
        mq.request().setParams(map).setFlag("shake").byPost("https://www.shopapp.example/?act=api&ctrl=shake", this);
    }

    @Override
    public void onClick(View view) {
        // Built on every click from share_img, the value set by the "share_info" reply, though
        // only the four share cases use it.
        UMImage image = new UMImage(this, share_img);
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.share:
                showShare();
                break;

            case R.id.wechat_circle:
                // These ids exist only inside the share popup, so sharePopWindow has already been
                // created when these cases run.
                sharePopWindow.dismiss();
                new ShareAction(ShakeActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withText(share_word).withTargetUrl(share_url).withMedia(image)
                        .share();
                break;
            case R.id.wechat_friend:
                sharePopWindow.dismiss();
                new ShareAction(ShakeActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN).withTargetUrl(share_url).withText(share_word)
                        .setCallback(umShareListener).withMedia(image)
                        .share();
                break;
            case R.id.sina:
                sharePopWindow.dismiss();
                new ShareAction(ShakeActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                        .withText(share_word).withMedia(image).withTargetUrl(share_url)
                        .share();
                break;
            case R.id.qzone:
                sharePopWindow.dismiss();
                new ShareAction(ShakeActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withText(share_word).withTargetUrl(share_url).withMedia(image)
                        .share();
                break;

            // A footprint is recorded first, then one target is picked in priority order: a
            // non-null jd_url opens WebActivity; otherwise a coupon price other than "0.00" opens
            // GoosDetailActivity; otherwise one_url opens a trade page; otherwise the item page is
            // opened by fnuo_id.
            case R.id.recommemd:
                addfoot(id);
                if(get_jd != null) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", get_jd);
                    startActivity(intent);
                }
                else if(yhq_price != null && !yhq_price.equals("0.00")){
                    Intent intent = new Intent(this, GoosDetailActivity.class);
                    intent.putExtra("gid", id);
                    intent.putExtra("fnuo_id", fnuo_id);
                    startActivity(intent);
                }
                else {
                    if (one_url != null) {
                        Map<String, Object> exParams = new HashMap<String, Object>();
                        // The isv_code tag is the token with the item id appended, e.g. token
                        // "abc" and id "12" give "abc12".
                        exParams.put("isv_code", Token.getToken(this) + id);
                        Page page = new Page(one_url, exParams);
                        TaokeParams taokeParams = new TaokeParams();
                        taokeParams.pid = "YOUR_TAOKE_PID";
                        // The trade page is shown by the Alibaba SDK; failures are only logged,
                        // and a successful payment is reported back to the server.
                        AlibabaSDK.getService(TradeService.class).show(page, taokeParams, this, null, new TradeProcessCallback() {
                            @Override
                            public void onFailure(int code, String msg) {
                                L.i("失败 " + code + msg);
                            }

                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                                L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                // A single payment can cover several orders, so each order id is
                                // sent with its own sendOrder request for this item's id.
                                for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                    sendOrder(String.valueOf(tradeResult.paySuccessOrders.get(i)), id);
                                }
                            }
                        });
                    } else {
                        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                        Map<String, String> exParams = new HashMap<String, String>();
                        exParams.put("isv_code", Token.getToken(this) + fnuo_id);
                        exParams.put("itemDetailViewType", "taobaoH5");
                        // Without a high-commission URL the item is opened by its fnuo_id, with
                        // "taobaoH5" selecting the H5 detail view type.
                        ItemDetailPage itemDetailPage = new ItemDetailPage(fnuo_id, exParams);
                        TaokeParams taokeParams = new TaokeParams();
                        taokeParams.pid = "YOUR_TAOKE_PID";
                        tradeService.show(itemDetailPage, taokeParams, this, null, new TradeProcessCallback() {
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
                break;

            case R.id.shake:
                shake();
                break;
        }
    }

    /**
     * Inflates a fresh share sheet on each call and routes its four platform buttons back into
     * onClick, whose cases dismiss it before sharing.
     */
    private void showShare() {
        View share_view = LayoutInflater.from(this).inflate(R.layout.pop_invite, null);
        wechat_circle = (LinearLayout) share_view.findViewById(R.id.wechat_circle);
        wechat_friend = (LinearLayout) share_view.findViewById(R.id.wechat_friend);
        sina_ly = (LinearLayout) share_view.findViewById(R.id.sina);
        qzone_ly = (LinearLayout) share_view.findViewById(R.id.qzone);
        wechat_circle.setOnClickListener(this);
        wechat_friend.setOnClickListener(this);
        sina_ly.setOnClickListener(this);
        qzone_ly.setOnClickListener(this);
        sharePopWindow = new PopupWindow(share_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePopWindow.setFocusable(true);
        // Returning false lets every touch reach the popup's views as normal.
        sharePopWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // A background drawable is set because, on older Android versions, PopupWindow handles
        // outside touches and the back key only when it has a background.
        sharePopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the bottom of the pop_main view of the activity layout, full width and as
        // tall as its content.
        sharePopWindow.showAtLocation((View) findViewById(R.id.pop_main), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reports one paid order against the item it was bought from; the sign input joins each key to
     * its value in parameter order, e.g. "order_id998" for order 998.
     */
    private void sendOrder(String order_id, String goods_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        map.put("order_id", order_id);
        map.put("goods_id", goods_id);
        map.put("sign", Sign.getSign("token" + Token.getToken(this), "order_id" + order_id, "goods_id" + goods_id));
        mq.request().setParams(map).setFlag("send").byPost("https://www.shopapp.example/?act=api&ctrl=updateOrder", this);
    }

    /**
     * Called from both buy paths before navigating; the server's reply is only logged.
     */
    private void addfoot(String goodsid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        map.put("goodsid", goodsid);
        map.put("sign", Sign.getSign("token" + Token.getToken(this), "goodsid" + goodsid));
        mq.request().setParams(map).setFlag("addfoot").byPost("https://www.shopapp.example/?act=api&ctrl=addfootmark", this);
    }

    /**
     * Fetches the text shown in the popup's message view; its reply is handled under the
     * "shakemsg" flag.
     */
    private void shakeMsg() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        map.put("sign", Sign.getSign("token" + Token.getToken(this)));
        mq.request().setParams(map).setFlag("shakemsg").byPost("https://www.shopapp.example/?act=api&ctrl=shakemessage", this);
    }

    /**
     * Timeline of a shake: at once the rotate animation, sound, vibration and hiding of the shake
     * image; at 400 ms the spinner appears; at 1500 ms the spinner hides and the popup is built.
     */
    private void shake() {
        Animation animation2 = AnimationUtils.loadAnimation(ShakeActivity.this, R.anim.shake_rotate);
        animation2.setRepeatCount(2);
        shake.startAnimation(animation2);

        playBeepSoundAndVibrate();

        // The image stays hidden until the popup's dismiss listener shows it again.
        shake.setVisibility(View.GONE);

        // Each Handler is created on the main thread and bound to its looper, so the delayed
        // callbacks can touch views directly.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pg.setVisibility(View.VISIBLE);
            }
        }.sendEmptyMessageDelayed(0, 400);

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pg.setVisibility(View.GONE);
            }
        }.sendEmptyMessageDelayed(0, 1500);

        // The popup is built inside a try so an exception while inflating or showing it is printed
        // instead of crashing the activity.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    showPop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Builds a new full-screen popup for each shake, wires its buttons and only then requests its
     * contents, whose replies fill the views looked up here.
     */
    private void showPop() {
        view = LayoutInflater.from(this).inflate(R.layout.pop_shake, null);
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setFocusable(true);
        share = (LinearLayout) view.findViewById(R.id.share);
        share.setOnClickListener(this);
        pop_msg = (TextView) view.findViewById(R.id.shake_msg);

        goods_ly = (RelativeLayout) view.findViewById(R.id.goods_detail);
        buy_ly = (LinearLayout) view.findViewById(R.id.buy_now);
        pop_img = (ImageView) view.findViewById(R.id.img);
        pop_fan = (TextView) view.findViewById(R.id.fan);
        pop_old_price = (TextView) view.findViewById(R.id.old_price);
        pop_price = (TextView) view.findViewById(R.id.price);
        pop_title = (TextView) view.findViewById(R.id.title);

        // Draws the original price struck through; setFlags replaces the paint's flags with this
        // single flag.
        pop_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Both requests are sent after the popup's views are assigned, since their replies write
        // into pop_title, pop_msg and the other pop_ views.
        shakeData();
        shakeMsg();

        // Makes the product area partly transparent at 70% opacity.
        goods_ly.setAlpha(0.7f);

        // Same decision chain as the main screen's button, using the popup item's fields:
        // shake_jd, then shake_yhq not "0.00", then two_url, then the item page by pop_id.
        buy_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addfoot(shake_id);
                if(shake_jd != null) {
                    Intent intent = new Intent(ShakeActivity.this, WebActivity.class);
                    intent.putExtra("url", shake_jd);
                    startActivity(intent);
                }
                else if(shake_yhq != null && !shake_yhq.equals("0.00")){
                    Intent intent = new Intent(ShakeActivity.this, GoosDetailActivity.class);
                    intent.putExtra("gid", shake_id);
                    intent.putExtra("fnuo_id", pop_id);
                    startActivity(intent);
                }
                else {
                    if (two_url != null) {
                        Map<String, Object> exParams = new HashMap<String, Object>();
                        exParams.put("isv_code", Token.getToken(ShakeActivity.this) + shake_id);
                        Page page = new Page(two_url, exParams);
                        TaokeParams taokeParams = new TaokeParams();
                        taokeParams.pid = "YOUR_TAOKE_PID";
                        AlibabaSDK.getService(TradeService.class).show(page, taokeParams, ShakeActivity.this, null, new TradeProcessCallback() {
                            @Override
                            public void onFailure(int code, String msg) {
                                L.i("失败 " + code + msg);
                            }

                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                                L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                // Each paid order is reported with shake_id, the popup item's id.
                                for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                    sendOrder(String.valueOf(tradeResult.paySuccessOrders.get(i)), shake_id);
                                }
                            }
                        });
                    } else {
                        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                        Map<String, String> exParams = new HashMap<String, String>();
                        exParams.put("isv_code", Token.getToken(ShakeActivity.this) + pop_id);
                        exParams.put("itemDetailViewType", "taobaoH5");
                        ItemDetailPage itemDetailPage = new ItemDetailPage(pop_id, exParams);
                        TaokeParams taokeParams = new TaokeParams();
                        taokeParams.pid = "YOUR_TAOKE_PID";
                        tradeService.show(itemDetailPage, taokeParams, ShakeActivity.this, null, new TradeProcessCallback() {
                            @Override
                            public void onFailure(int code, String msg) {
                                L.i("失败 " + code + msg);
                            }

                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                                L.i("成功，订单号：" + tradeResult.paySuccessOrders);
                                for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
                                    sendOrder(String.valueOf(tradeResult.paySuccessOrders.get(i)), pop_id);
                                }
                            }
                        });
                    }
                }
            }
        });

        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // Dismissing the popup shows the shake image again and re-arms the sensor, allowing the
        // next shake.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shake.setVisibility(View.VISIBLE);
                isShake = true;
            }
        });

        // Needed for the same reason as in showShare: outside touches and the back key then close
        // the popup on older Android versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Opened below the shake_title view and animated with popwin_anim_style.
        popWindow.showAsDropDown(shake_title);
    }

    /**
     * Creates the player only once, and only while playBeep is true, so a resume after the first
     * successful setup reuses the prepared player.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // The volume keys then adjust the music stream, which is the stream the beep uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource is packed inside the APK, so the descriptor is passed with its
            // start offset and length to read just this sound.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.shake_sound);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // prepare() is synchronous, so the player is ready before the first shake calls
                // start().
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a load failure the player is dropped, and playBeepSoundAndVibrate then skips
                // the sound and only vibrates.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // vibrate is set true in every onResume, so a shake always vibrates for 200 ms.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds when playback ends, so the next start() plays the sound from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The beep is on only in normal ringer mode; silent or vibrate mode turns it off.
        this.playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        // The accelerometer is registered on each resume and unregistered in onPause.
        mSensorManger.registerListener(this,
                mSensorManger.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Unregistering here stops shake detection while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSensorManger.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        // Accelerometer values are in m/s² for the x, y and z axes.
        float x = values[0];
        float y = values[1];
        float z = values[2];

        // A strong acceleration on any axis counts as a shake
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Gravity alone gives about 9.8 on the axis pointing down, under the ±15 threshold; a
            // jolt such as x = 16 or z = -15.5 crosses it.
            if ((x >= 15 || x <= -15 || y >= 15 || y <= -15 || z >= 15 || z <= -15)
                    && isShake) {
                // Cleared before shake() so later readings during the animation and the popup do
                // not start another shake.
                isShake = false;
                shake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Single callback for every request on this screen; the flag picks which block parses the
     * reply, and NetResult.isSuccess must pass before the body is read.
     */
    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // One try covers every block, so a malformed reply or a missing data object is dropped
        // silently and leaves the fields and views as they were.
        try {
            if (flag.equals("get")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    // fastjson's getString returns null for a missing key, and those nulls drive
                    // the button's decision chain.
                    JSONObject json = JSONObject.parseObject(object).getJSONObject("data");
                    fnuo_id = json.getString("fnuo_id");
                    id = json.getString("id");
                    goodsTitle.setText(json.getString("goods_title"));
                    Glide.with(this).load(json.getString("goods_img_max")).dontAnimate().into(goods_img);
                    price.setText(json.getString("returnfb") + AppNameUtis.getFanliName(this));
                    oldPrice.setText(json.getString("goods_price"));
                    one_url = json.getString("highcommission_wap_url");
                    // A jd_url that is present but empty is not null, so it still sends the button
                    // to WebActivity.
                    get_jd = json.getString("jd_url");
                    yhq_price = json.getString("yhq_price");
                }
            }
            // Writes into the popup's views, which showPop created before sending this request.
            if (flag.equals("shake")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    pop_id = data.getString("fnuo_id");
                    shake_id = data.getString("id");
                    pop_title.setText(data.getString("goods_title"));
                    Glide.with(this).load(data.getString("goods_img_max")).dontAnimate().into(pop_img);
                    // Prices are shown with a leading "¥", e.g. "99.00" is shown as "¥99.00".
                    pop_price.setText("¥" + data.getString("goods_price"));
                    pop_old_price.setText("¥" + data.getString("goods_cost_price"));
                    // The rebate text starts with a fixed character, then returnfb, then the app's
                    // rebate name.
                    pop_fan.setText("返" + data.getString("returnfb") + AppNameUtis.getFanliName(this));
                    two_url = data.getString("highcommission_wap_url");
                    shake_jd = data.getString("jd_url");
                    shake_yhq = data.getString("yhq_price");
                }
            }
            if (flag.equals("send")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    L.i(json.getString("msg"));
                }
            }
            if (flag.equals("addfoot")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    L.i(json.getString("msg"));
                }
            }
            if (flag.equals("shakemsg")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    // Fills the message line inside the popup, the view that showPop looked up
                    // before calling shakeMsg.
                    pop_msg.setText(data.getString("r_message"));
                }
            }
            if(flag.equals("share_info")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    // These two values feed the share actions: share_word as the text and
                    // share_img as the image.
                    share_word = data.getString("word");
                    share_img = data.getString("img");
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swaps in an empty layout and drops the shake image reference as the activity is torn
        // down.
        setContentView(R.layout.activity_null);
        shake = null;
        if (mediaPlayer != null) {
            // Frees the player created in initBeepSound, if it was created.
            mediaPlayer.release();
        }
        // Unregisters once more in case onPause did not run.
        mSensorManger.unregisterListener(this);
    }

    /**
     * Set only by the "share_info" reply; share_url is built in initData.
     */
    private String share_word = null;
    private String share_img = null;
    private String share_url = null;

    UMShareAPI mShareAPI;

    /**
     * Passes activity results on to the share SDK so that a share finished in another app can
     * report back to umShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only a successful share is logged; errors and cancellations are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
