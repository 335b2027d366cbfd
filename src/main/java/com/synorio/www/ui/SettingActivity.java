/*
 * Builds the settings screen. initData wires the rows to onClick, hides logout when no token is
 * stored and sends a silent version check. Both version requests post the installed versionCode
 * and a sign to the same checkversion endpoint and differ only in their flag. A "check" reply just
 * rewrites the update labels, while an "update" reply (from tapping the update row) fills an
 * adapter and opens the update popup. Clearing the cache goes through a confirm popup and then
 * cleancachehandler.
 */
package com.synorio.www.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.android.volley.VolleyError;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.synorio.www.Constant;
import com.synorio.www.R;
import com.synorio.www.adapter.UpdateAdapter;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.enty.Update;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.utils.AppNameUtis;
import com.synorio.www.utils.DataCleanManager;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;

import java.util.HashMap;
import java.util.List;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

	/**
	 * Shared by the clear-cache and update popups; whichever of ShowPop or ShowUpdate ran last
	 * owns it, and all their button listeners dismiss through it.
	 */
	private PopupWindow popWindow;
	private ImageView close;
	private TextView title;
	private Button cancel, ok;
	private MQuery mq;
	private ListView update_list;
	/**
	 * Filled only by an "update" reply whose is_new is "1"; adapter wraps it and is built just
	 * before ShowUpdate runs.
	 */
	private List<Update> list;
	private UpdateAdapter adapter;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.loginout).clicked(this);
		// An empty stored token means nobody is logged in, so the logout row is hidden; a missing
		// key reads as "" and counts the same as a cleared token.
		if (SPUtils.getPrefString(SettingActivity.this, "token", "").equals("")) {
			mq.id(R.id.loginout).visibility(View.GONE);
		}
		mq.id(R.id.feedback).clicked(this);
		mq.id(R.id.faq).clicked(this);
		mq.id(R.id.help_ly).clicked(this);
		mq.id(R.id.clear).clicked(this);
		mq.id(R.id.update).clicked(this);
		mq.id(R.id.logo_tv).text("©2016\t" + AppNameUtis.getCompanyName(SettingActivity.this));
		Check();
	}

	/**
	 * Reads this app's versionCode from PackageManager and passes it to checkversion as a decimal
	 * string, so versionCode 12 is sent as "12".
	 */
	private void Check() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名，0表示不附加标志
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int version = packInfo.versionCode;
		checkversion(version + "");
	}

	private void checkversion(String version) {
		HashMap<String, String> map = new HashMap<>();
		map.put("version", version);
		// The sign is computed over key and value joined with no separator, e.g. "version12" for
		// version "12".
		map.put("sign", Sign.getSign("version" + version));
		// The "check" flag routes the reply to the label-updating branch of onAccessComplete.
		mq.request().setParams(map).setFlag("check").byPost("https://www.shop.example/?act=api&ctrl=checkversion", this);
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.feedback:
			Intent intent = new Intent(SettingActivity.this, MyFeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.clear:
			ShowPop();
			break;
		case R.id.faq:
			Intent intent2 = new Intent(SettingActivity.this, WebActivity.class);
			intent2.putExtra("url", Constant.GetWebImageRoot() + "help&ctrl=usehelp");
			startActivity(intent2);
			break;
		case R.id.help_ly:
			Intent intent3 = new Intent(SettingActivity.this, WebActivity.class);
			intent3.putExtra("url", Constant.GetWebImageRoot() + "help&ctrl=commproblem");
			startActivity(intent3);
			break;
		// Same versionCode lookup as Check, but the request goes out with the "update" flag, so a
		// newer version opens the update popup instead of only changing labels.
		case R.id.update:
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是当前应用的包名，0表示不附加标志
			PackageInfo packInfo = null;
			try {
				packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			int version = packInfo.versionCode;
			version(version + "");
			break;
		// The SDK's logout callbacks are empty. The stored token and is_taobao values are cleared
		// and the screen closes right away, without waiting for the SDK's result.
		case R.id.loginout:
			logout(v);
			SPUtils.setPrefString(SettingActivity.this, "token", "");
			SPUtils.setPrefString(SettingActivity.this, "is_taobao", "");
			finish();
			break;

		default:
			break;
		}
	}

	private void version(String version) {
		HashMap<String, String> map = new HashMap<>();
		map.put("version", version);
		map.put("sign", Sign.getSign("version" + version));
		mq.request().setParams(map).setFlag("update").byPost("https://www.shop.example/?act=api&ctrl=checkversion", this);
	}

	private void ShowPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_clear, null);
		popWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popWindow.setFocusable(true);
		close = (ImageView) view.findViewById(R.id.close);
		cancel = (Button) view.findViewById(R.id.cancel);
		ok = (Button) view.findViewById(R.id.ok);
		title = (TextView) view.findViewById(R.id.pop_title);
		TextPaint tp = title.getPaint();
		tp.setFakeBoldText(true);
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
				// The popup is dismissed before message 0 starts the loading dialog and the
				// delayed cleanup.
				cleancachehandler.sendEmptyMessage(0);
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAtLocation((View) findViewById(R.id.pop_main), Gravity.CENTER, 0, 0);
	}

	/**
	 * Created by message 0 and dismissed by the later message 1, which relies on it already being
	 * set.
	 */
	Dialog mdialog;
	// 0: 显示加载框，2秒后发送1；其他: 清理缓存并关闭加载框
	Handler cleancachehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mdialog = new Dialog(SettingActivity.this, R.style.LoadingProgressBar);
				mdialog.setContentView(R.layout.loading);
				// Non-cancelable so the back key cannot close the dialog before message 1 has
				// cleared the caches and dismissed it.
				mdialog.setCancelable(false);
				mdialog.show();
				// The 2000 ms delay keeps the loading dialog up for at least two seconds even when
				// there is little to delete; the cleanup then runs on the main thread.
				cleancachehandler.sendEmptyMessageDelayed(1, 2000);
			} else {
				DataCleanManager.cleanInternalCache(SettingActivity.this);
				DataCleanManager.cleanFiles(SettingActivity.this);
				DataCleanManager.cleanExternalCache(SettingActivity.this);
				NetAccess.request(SettingActivity.this).clearCache(null);
				if (mdialog.isShowing()) {
					mdialog.dismiss();
				}
				Toast.makeText(SettingActivity.this, "缓存已清空", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * url is final so the OK listener can capture it; OK opens it with ACTION_VIEW, leaving it to
	 * whatever app handles that URI.
	 */
	private void ShowUpdate(final String url) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_update, null);
		popWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popWindow.setFocusable(true);
		cancel = (Button) view.findViewById(R.id.cancel);
		ok = (Button) view.findViewById(R.id.ok);
		title = (TextView) view.findViewById(R.id.pop_title);
		update_list = (ListView) view.findViewById(R.id.update_list);
		title.setText("发现新版本，是否立即更新？");
		TextPaint tp = title.getPaint();
		tp.setFakeBoldText(true);
		// Uses the adapter that onAccessComplete built from the latest "update" reply just before
		// calling this method.
		update_list.setAdapter(adapter);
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
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAtLocation((View) findViewById(R.id.pop_main), Gravity.CENTER, 0, 0);
	}

	/**
	 * 淘宝解绑
	 * 
	 * @param view
	 */
	public void logout(View view) {
		LoginService loginService = AlibabaSDK.getService(LoginService.class);
		loginService.logout(SettingActivity.this, new LogoutCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		try {
			// Because of short-circuiting, NetResult.isSuccess runs only in the branch whose flag
			// matches, so each reply is judged once.
			if (flag.equals("update") && NetResult.isSuccess(this, success, object, error)) {
				JSONObject json = JSONObject.parseObject(object);
				JSONObject data = json.getJSONObject("data");
				// An is_new value of "1" means a newer build is offered; "con" holds the change
				// entries for the list and "url" the link that OK opens.
				if (data.getString("is_new").equals("1")) {
					JSONArray jsarr = data.getJSONArray("con");
					list = JSON.parseArray(jsarr.toJSONString(), Update.class);
					adapter = new UpdateAdapter(list, this);
					ShowUpdate(data.getString("url"));
				} else {
					Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
			if (flag.equals("check") && NetResult.isSuccess(this, success, object, error)) {
				JSONObject json = JSONObject.parseObject(object);
				JSONObject data = json.getJSONObject("data");
				if (data.getString("is_new").equals("1")) {
					mq.id(R.id.update_tv).text("有新版本可用");
					mq.id(R.id.update_tv2).visibility(View.VISIBLE);
				} else {
					mq.id(R.id.update_tv).text("已是最新版本");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
