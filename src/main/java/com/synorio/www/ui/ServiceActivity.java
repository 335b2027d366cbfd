/*
 * Shows the customer-service screen. initData sets the title and service phone number, then routes
 * the back, online-service and call-phone clicks to onClick. Online service opens
 * WebServiceActivity with the service URL as its "url" extra. Calling opens a centered popup that
 * repeats the number and dials it when OK is tapped.
 */
package com.synorio.www.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.webview.UiSettings;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.synorio.www.R;
import com.synorio.www.dao.BaseActivity;
import com.synorio.www.network.MQuery;
import com.synorio.www.utils.AppNameUtis;

/**
 * 联系客服
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

	private MQuery mq;

	/**
	 * Holds the popup built by the latest showPop, because each call replaces it; the close,
	 * cancel and OK listeners dismiss whatever this field holds when they fire.
	 */
	private PopupWindow popWindow;
	private ImageView close;
	private TextView pop_title, pop_phone;
	private Button cancel, ok;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_service);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("联系客服");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.online_service).clicked(this);
		mq.id(R.id.call_phone).clicked(this);
		mq.id(R.id.phone).text(AppNameUtis.getServicePhone(this));
	}

	@Override
	public void initView() {
	}

	public void showPage(Activity context, TradeProcessCallback tradeProcessCallback, UiSettings uiSettings,
			String url) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.online_service:
			Intent intent = new Intent(ServiceActivity.this, WebServiceActivity.class);
			intent.putExtra("url", AppNameUtis.getServiceUrl(this));
			startActivity(intent);
			break;
		case R.id.call_phone:
			showPop();
			break;

		default:
			break;
		}
	}

	private void showPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_call_phone, null);
		popWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popWindow.setFocusable(true);
		pop_title = (TextView) view.findViewById(R.id.pop_title);
		pop_phone = (TextView) view.findViewById(R.id.pop_phone);
		// Copies the number from the R.id.phone view that initData filled, so the popup shows
		// exactly what the screen shows.
		pop_phone.setText(mq.id(R.id.phone).getText().toString());
		close = (ImageView) view.findViewById(R.id.close);
		cancel = (Button) view.findViewById(R.id.cancel);
		ok = (Button) view.findViewById(R.id.ok);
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
				// ACTION_CALL dials without the dialer's confirm step, which Android allows only
				// when the app holds the CALL_PHONE permission; a shown number 4001234567 becomes
				// the URI "tel:4001234567".
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + pop_phone.getText().toString()));
				startActivity(intent);
			}
		});

		TextPaint tp = pop_title.getPaint();
		tp.setFakeBoldText(true);
		TextPaint tp2 = pop_phone.getPaint();
		tp2.setFakeBoldText(true);
		// Dims the activity window to 0.7 behind the popup; the dismiss listener below sets it
		// back to 1, so close, cancel, OK and outside touches all undo the dimming.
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
		// A non-null background lets a focusable PopupWindow close on outside touches and the back
		// key on older Android versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// pop_main only supplies the window token; the popup is centered with no offset.
		popWindow.showAtLocation((View) findViewById(R.id.pop_main), Gravity.CENTER, 0, 0);
	}
}
