/*
 * Loads the picture from the reply's "img" into the QR view, with a loading placeholder, and shows
 * the reply's "url" as text. The request itself is made by FxScreen.
 */
package com.synorio.www.distrube;

import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.synorio.www.R;
import com.synorio.www.network.Urls;

/** My QR code: the picture that invites to my team, and its link. */
public class QRCodeActivity extends FxScreen {

    @Override
    int layout() {
        return R.layout.activity_qr_code;
    }

    @Override
    String title() {
        return "我的二维码";
    }

    @Override
    String url() {
        return Urls.dis_qr;
    }

    @Override
    void show(JSONObject data) {
        Glide.with(this).load(data.getString("img")).placeholder(R.drawable.bg_loading_image).dontAnimate()
                .into((ImageView) findViewById(R.id.qr_img));
        mq.id(R.id.share_tv).text(data.getString("url"));
    }
}
