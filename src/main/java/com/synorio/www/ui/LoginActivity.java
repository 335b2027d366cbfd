/*
 * Lets a user sign in either with a username and password or through a third-party authorization:
 * the AlibabaSDK LoginService, or SHARE_MEDIA.WEIXIN and SHARE_MEDIA.QQ via UMShareAPI. Each path
 * becomes a signed POST to the site's API. Password login is tagged "login" and every third-party
 * login is tagged "taobao", so onAccessComplete needs only those two branches. A reply whose data
 * lacks a phone opens LoginPhoneActivity with the returned token; otherwise the token and profile
 * fields go to preferences and the activity closes. onResume closes the screen once a token has
 * been stored.
 */
package com.synorio.www.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.android.volley.VolleyError;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.model.Session;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.synorio.www.R;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.L;
import com.synorio.www.utils.Md5;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends Activity implements View.OnClickListener, NetAccess.NetAccessListener{

	private EditText username;
	private EditText password;
	private MQuery mq;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_login);
		// mShareAPI must be assigned here before any click or activity result arrives, because
		// onClick, both auth listeners and onActivityResult dereference it.
		mShareAPI = UMShareAPI.get(this);
		initData();
	}
	
	public void initData() {
		mq  = new MQuery(this);
		username = (EditText) findViewById(R.id.user_name);
		password = (EditText) findViewById(R.id.password);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.title).text("登陆");
		mq.id(R.id.login).clicked(this);
		mq.id(R.id.forget_pass).clicked(this);
		mq.id(R.id.register).clicked(this);
		mq.id(R.id.taobao_login).clicked(this);
		mq.id(R.id.wechat_login).clicked(this);
		mq.id(R.id.qq_login).clicked(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login:
			String name = username.getText().toString();
			String pw = password.getText().toString();
			// The username is checked before the password, so at most one toast shows per tap, and
			// no request is sent unless both fields are non-empty.
			if (name.equals("")) {
				Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT)
						.show();
			}else if (pw.equals("")) {
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT)
				.show();
			}else{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("username", username.getText().toString());
				// The server receives the Md5.MD5 value of the password, never the typed text, and
				// the sign below is built from that same value, so the two must change together.
				map.put("pwd", Md5.MD5(password.getText().toString()));
				// Sign.getSign takes each sent parameter except sign as its name concatenated with
				// its value, e.g. username "amy" is passed as "usernameamy"; the same pattern
				// recurs in every request in this document.
				map.put("sign", Sign.getSign("username"+username.getText().toString(),"pwd"+ Md5.MD5(password.getText().toString())));
				// The flag "login" is what onAccessComplete matches to choose the password-login
				// branch.
				mq.request().setParams(map).setFlag("login")
						.byPost("https://www.mall.example/?act=api&ctrl=login", this);
			}
			break;
		case R.id.forget_pass://忘记密码
			startActivity(new Intent(this,ResetPassActivity.class));
			break;
		case R.id.register://注册
			startActivity(new Intent(this,RegisterActivity.class));
			break;
		case R.id.taobao_login:
			showLogin(v);
			break;
		case R.id.wechat_login:
			SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
			// doOauthVerify reports to umAuthListener, which then requests the profile; the WEIXIN
			// and QQ buttons differ only in the platform constant.
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
			break;
		case R.id.qq_login:
			SHARE_MEDIA platform2 = SHARE_MEDIA.QQ;
			mShareAPI.doOauthVerify(this, platform2, umAuthListener);
			break;
		}
	}
	

	/**
	 * Posts to threelogin with type "3". The value received as weixinid is the openid collected in
	 * umAuthListener2.
	 */
	private void weixinLogin(String weixinid,String weixin_screen_name,String weixin_avatar_hd){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "3");
		map.put("weixinid", weixinid);
		map.put("weixin_screen_name", weixin_screen_name);
		map.put("weixin_avatar_hd", weixin_avatar_hd);
		map.put("sign", Sign.getSign("type3","weixinid"+weixinid,"weixin_screen_name"+weixin_screen_name,"weixin_avatar_hd"+weixin_avatar_hd));
		// Uses the same "taobao" flag as the other third-party logins, so its reply goes through
		// the shared branch in onAccessComplete.
		mq.request().setParams(map).setFlag("taobao")
				.byPost("https://www.mall.example/?act=api&ctrl=threelogin", this);
	}
	
	/**
	 * Type "1" marks this source; user_address arrives already joined from province and city.
	 */
	private void QQLogin(String openid,String nickname,String user_sex,String user_address,String figureurl_qq_2){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		map.put("openid", openid);
		map.put("nickname", nickname);
		map.put("user_sex", user_sex);
		map.put("user_address", user_address);
		map.put("figureurl_qq_2", figureurl_qq_2);
		map.put("sign", Sign.getSign("type1","openid"+openid,"nickname"+nickname,"user_sex"+user_sex,"figureurl_qq_2"+figureurl_qq_2,"user_address"+user_address));
		mq.request().setParams(map).setFlag("taobao")
				.byPost("https://www.mall.example/?act=api&ctrl=threelogin", this);
	}
	
	/**
	 * 淘宝授权登陆
	 */
	public void showLogin(View view) {
		LoginService loginService = AlibabaSDK.getService(LoginService.class);
		// The result of this login reaches this activity through the CallbackContext forwarding in
		// onActivityResult.
		loginService.showLogin(this, new LoginCallback() {
			/**
			 * 成功
			 */
			@Override
			public void onSuccess(Session session) {
				L.i("msg", "-isLogin-" + session.isLogin() +
						  "-UserId-" + session.getUserId() + 
						  "-LoginTime-" + session.getLoginTime() 
						  + "[user]:nick=" + session.getUser().nick 
						  + "头像"+session.getUser().avatarUrl + 
						  "---" + session.getUser());
				// The server login is requested before is_taobao is written; is_taobao stores
				// session.isLogin() as the string "true" or "false".
				getTaobaoLogin(session.getUserId(),session.getUser().nick,session.getUser().avatarUrl);
				SPUtils.setPrefString(LoginActivity.this, "is_taobao", session.isLogin()+"");
			}
			
			@Override
			public void onFailure(int code, String message) {
				L.i("授权取消");
				// On failure or cancel no request is sent; only the unlogin view is made visible.
				mq.id(R.id.unlogin).visibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Type "2" marks this source; the Session user id and nick are sent as taobaoid and
	 * user_nick_name_taobao.
	 */
	private void getTaobaoLogin(String taobaoid,String nickname,String taobao_avatar_hd){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "2");
		map.put("taobaoid", taobaoid);
		map.put("user_nick_name_taobao", nickname);
		map.put("taobao_avatar_hd", taobao_avatar_hd);
		map.put("sign", Sign.getSign("type2","taobaoid"+taobaoid,"user_nick_name_taobao"+nickname,"taobao_avatar_hd"+taobao_avatar_hd));
		mq.request().setParams(map).setFlag("taobao")
				.byPost("https://www.mall.example/?act=api&ctrl=threelogin", this);
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		try {
			// The body is parsed before the flag is checked. A null or malformed body, or a reply
			// without data, throws here or below and lands in the catch, which shows the bad-data
			// toast.
			JSONObject json = JSONObject.parseObject(object);
			if(flag.equals("login")){
				if(NetResult.isSuccess(this, success, object, error)) {
					JSONObject data = json.getJSONObject("data");
					// A missing or empty phone sends the token to LoginPhoneActivity instead of
					// saving it. onResume therefore keeps this screen open until that activity
					// stores the token.
					if (data.getString("phone")==null||data.getString("phone").equals("")) {
						Intent intent=new Intent(this,LoginPhoneActivity.class);
						intent.putExtra("token", data.getString("token"));
						startActivity(intent);
					}else{
						SPUtils.setPrefString(LoginActivity.this, "token", data.getString("token"));
						SPUtils.setPrefString(LoginActivity.this, "nickname", data.getString("nickname"));
						SPUtils.setPrefString(LoginActivity.this, "tid", data.getString("tid"));
						// share_url is Urls.shake_url followed by the nickname and the tid, e.g.
						// nickname "amy" and tid "42" append "amy&tid=42".
						SPUtils.setPrefString(LoginActivity.this, "share_url", Urls.shake_url+data.getString("nickname")+"&tid="+data.getString("tid"));
						// user_img is written in both cases, as "" when head_img is absent, so no
						// earlier value is left behind.
						if (data.getString("head_img")!=null&&!data.getString("head_img").equals("")) {
							SPUtils.setPrefString(LoginActivity.this, "user_img", data.getString("head_img"));
						}else{
							SPUtils.setPrefString(LoginActivity.this, "user_img", "");
						}
						finish();
					}
				}
			}
			// Replies to all three third-party logins arrive under "taobao" and are handled
			// exactly like password login.
			if(flag.equals("taobao")){
				if(NetResult.isSuccess(this, success, object, error)){
					JSONObject data = json.getJSONObject("data");
					if (data.getString("phone")==null||data.getString("phone").equals("")) {
						Intent intent=new Intent(this,LoginPhoneActivity.class);
						intent.putExtra("token", data.getString("token"));
						startActivity(intent);
					}else{
						SPUtils.setPrefString(LoginActivity.this, "token", data.getString("token"));
						SPUtils.setPrefString(LoginActivity.this, "nickname", data.getString("nickname"));
						SPUtils.setPrefString(LoginActivity.this, "tid", data.getString("tid"));
						SPUtils.setPrefString(LoginActivity.this, "share_url", Urls.shake_url+data.getString("nickname")+"&tid="+data.getString("tid"));
						if (data.getString("head_img")!=null&&!data.getString("head_img").equals("")) {
							SPUtils.setPrefString(LoginActivity.this, "user_img", data.getString("head_img"));
						}else{
							SPUtils.setPrefString(LoginActivity.this, "user_img", "");
						}
						finish();
					}
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "服务器返回数据有误", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
     * 第三方登录监听
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action,
                Map<String, String> data) {
        	L.i("Authorize succeed");
            // The authorization data is not read; a second call fetches the platform profile and
            // reports it to umAuthListener2.
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListener2);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        	L.i("Authorize fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        	L.i("Authorize cancel");
        }
    };
    
    private UMAuthListener umAuthListener2 = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Each value starts null and stays null unless its matching key appears in data.
            String openid = null,nickname=null,user_sex=null,province=null,city=null,user_address=null,figureurl_qq_2=null,weixin_screen_name = null,weixin_avatar_hd = null;
            if (data != null) {
                Log.d("auth callbacl","getting data");
                StringBuilder sb = new StringBuilder();
                Set<String> keys = data.keySet();
                for (String key : keys) {
                    sb.append(key + "=" + data.get(key).toString() + "\r\n");
                    // QQ values come from openid, screen_name, gender, province, city and
                    // profile_image_url. The WEIXIN values come from openid, headimgurl and
                    // nickname.
                    if(key.equals("openid")){
                    	openid = data.get(key).toString();
                    }
                    if(key.equals("screen_name")){
                    	nickname = data.get(key).toString();
                    }
                    if(key.equals("gender")){
                    	user_sex = data.get(key).toString();
                    }
                    if(key.equals("city")){
                    	city = data.get(key).toString();
                    }
                    if(key.equals("province")){
                    	province = data.get(key).toString();
                    }
                    // Recomputed after every key, so it ends as province followed by city, e.g.
                    // "Guangdong" and "Shenzhen" give "GuangdongShenzhen".
                    user_address = province+city;
                    if(key.equals("profile_image_url")){
                    	figureurl_qq_2 = data.get(key).toString();
                    }
                    if(key.equals("headimgurl")){
                    	weixin_avatar_hd = data.get(key).toString();
                    }
                    if(key.equals("nickname")){
                    	weixin_screen_name = data.get(key).toString();
                    }
                }
                // Only WEIXIN and QQ start this flow here, so every platform whose string is not
                // "QQ" takes the WEIXIN path.
                if(platform.toString().equals("QQ")){
                	QQLogin(openid,nickname,user_sex,user_address,figureurl_qq_2);
                }else{
                	weixinLogin(openid,weixin_screen_name,weixin_avatar_hd);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        	L.i("Authorize fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        	L.i("Authorize cancel");
        }
    };
	  
    public UMShareAPI mShareAPI;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwarded to UMShareAPI so doOauthVerify and getPlatformInfo can deliver their
	    // callbacks.
	    mShareAPI.onActivityResult(requestCode, resultCode, data);
	    try {
	        // CallbackContext receives the same result for the AlibabaSDK login; any exception it
	        // throws is discarded, so the UMShareAPI forwarding above has already happened.
	        CallbackContext.onActivityResult(requestCode, resultCode, data);
	    } catch (Exception e) {
	    }
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Once LoginPhoneActivity or any other screen has stored a token, returning here closes
		// login; an empty token keeps the screen open.
		if (!Token.getToken(this).equals("")) {
			finish();
		}
	}
	
}
