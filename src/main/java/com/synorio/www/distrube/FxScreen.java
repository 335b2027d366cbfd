/*
 * Gives each distribution screen the same flow. It sets the subclass's layout, title and back
 * button, then posts the user's token with its sign to the subclass's URL. It then passes the
 * reply's "data" object to show. Subclasses supply only layout, title, url and show.
 */
package com.synorio.www.distrube;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;

/** A distribution centre screen that shows what one signed-in request returns. */
abstract class FxScreen extends BaseActivity implements NetAccess.NetAccessListener {
    /**
     * Set in initData before initView sends the request with it; show uses it later for views.
     */
    protected MQuery mq;

    /**
     * Read in createActivity, so it must not depend on any state that initData sets up.
     */
    abstract int layout();

    abstract String title();

    abstract String url();

    /** Shows the reply's "data". */
    abstract void show(JSONObject data);

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(layout());
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text(title());
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        // The sign is built from the literal "token" followed by the token's value, so the token
        // "abc" is signed as "tokenabc".
        map.put("sign", Sign.getSign("token" + Token.getToken(this)));
        mq.request().setParams(map).byPost(url(), this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // No flag is checked because this screen sends only one request; if isSuccess rejects the
        // reply, show is never called.
        if (NetResult.isSuccess(this, success, object, error)) {
            show(JSONObject.parseObject(object).getJSONObject("data"));
        }
    }
}
