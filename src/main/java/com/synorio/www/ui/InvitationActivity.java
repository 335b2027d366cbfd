/*
 * Runs the invite screen. initView sends three signed POSTs at once, for the picture, the invited
 * count and the invited orders, and tags each with a flag. onAccessComplete routes each reply by
 * that flag to the picture view, the count text or the list. The picture URL from the "pic" reply
 * is kept and used as the image of every share. The invite button opens a bottom popup of four
 * platforms, and a tap on any of them closes it and shares the link built from the nickname and
 * tid extras.
 */
package com.synorio.www.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Invite friends: the invitation picture, how many joined and their orders, and the link to share. */
public class InvitationActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

	/**
	 * Set in initData and used by initView and onAccessComplete, so it must exist before either
	 * runs.
	 */
	private MQuery mq;
	/**
	 * Picture URL from the "pic" reply, null until that reply arrives; each share passes it to
	 * UMImage as it stands.
	 */
	private String picture;
	/**
	 * A new popup is made on each invite tap; a platform tap dismisses it in onClick's default
	 * branch.
	 */
	private PopupWindow popWindow;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invitation);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("邀请有奖");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.invative_now).clicked(this);
	}

	@Override
	public void initView() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		// The sign is the digest of the name "token" followed by its value; the same map serves
		// all three requests below.
		map.put("sign", Sign.getSign("token" + Token.getToken(this)));
		// The three requests do not wait on each other, so their replies can come in any order;
		// the flag tells them apart.
		mq.request().setParams(map).setFlag("pic").showDialog(false).byPost(Urls.invite, this);
		mq.request().setParams(map).setFlag("count").showDialog(false).byPost(Urls.invited_count, this);
		mq.request().setParams(map).setFlag("orders").showDialog(false).byPost(Urls.my_invite, this);
	}

	/** The link that brings a friend into the user's team. */
	String shareUrl() {
		// With nickname "amy" and tid "7" the link is share_url followed by "amy&tid=7".
		return Urls.share_url + getIntent().getStringExtra("nickname") + "&tid=" + getIntent().getStringExtra("tid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.invative_now:
			// The popup's four platform buttons use this activity as their listener, so their taps
			// fall into the default branch below.
			View view = LayoutInflater.from(this).inflate(R.layout.pop_invite, null);
			for (int id : new int[] {R.id.wechat_circle, R.id.wechat_friend, R.id.sina, R.id.qzone}) {
				view.findViewById(id).setOnClickListener(this);
			}
			// Focusable is true so the popup takes touches; with the background drawable set, a
			// touch outside it dismisses it.
			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		default:
			popWindow.dismiss();
			// The id is matched against the first three buttons; any other id shares to QZONE.
			SHARE_MEDIA platform = v.getId() == R.id.wechat_circle ? SHARE_MEDIA.WEIXIN_CIRCLE
					: v.getId() == R.id.wechat_friend ? SHARE_MEDIA.WEIXIN : v.getId() == R.id.sina ? SHARE_MEDIA.SINA : SHARE_MEDIA.QZONE;
			new ShareAction(this).setPlatform(platform).withText("购物领券拿返利，快来和我一起！").withTargetUrl(shareUrl())
					.withMedia(new UMImage(this, picture)).share();
			break;
		}
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		// NetResult decides whether the reply counts as a success; on failure nothing on screen
		// changes.
		if (!NetResult.isSuccess(this, success, object, error)) {
			return;
		}
		JSONObject json = JSONObject.parseObject(object);
		if (flag.equals("pic")) {
			picture = json.getJSONObject("data").getString("img");
			Glide.with(this).load(picture).placeholder(R.drawable.bg_loading_image).dontAnimate()
					.into((ImageView) findViewById(R.id.invited_img));
		} else if (flag.equals("count")) {
			mq.id(R.id.people_count).text("已邀请 " + json.getJSONObject("data").getString("count") + " 位好友");
		} else {
			// The raw cast lets the JSON array of objects pass as the list of maps SimpleAdapter
			// takes; each row's nickname, goodsInfo and commission fill the name, title and money
			// views.
			mq.id(R.id.invatite_list).adapter(new SimpleAdapter(this, (List<Map<String, ?>>) (List) json.getJSONArray("data"),
					R.layout.item_invitation, new String[] {"nickname", "goodsInfo", "commission"},
					new int[] {R.id.name, R.id.title, R.id.money}));
		}
	}
}
