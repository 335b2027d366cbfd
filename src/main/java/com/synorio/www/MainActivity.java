/*
 * Hosts four tab fragments in one frame, creating each the first time its radio button is checked
 * and after that only showing or hiding it. A settings request at start-up saves the server's
 * company name, rebate name, service phone and service URL into preferences. The base class calls
 * createActivity, initData and initView in that order, so the layout is set before the request is
 * sent and before the first tab is checked. Every touch on the screen goes to each registered
 * MyOnTouchListener before normal dispatch.
 */
package com.synorio.www;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.synorio.www.dao.BaseFramActivity;
import com.synorio.www.fragment.HomeFragment;
import com.synorio.www.fragment.MeFragment;
import com.synorio.www.fragment.SearchFragment;
import com.synorio.www.fragment.ShoppingReturnFragment;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.network.NetResult;
import com.synorio.www.network.Urls;
import com.synorio.www.utils.SPUtils;
import com.synorio.www.utils.Sign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The four tabs (home, category, shopping rebate, me) over a bottom bar. */
public class MainActivity extends BaseFramActivity implements RadioGroup.OnCheckedChangeListener,
		NetAccess.NetAccessListener {

	/**
	 * Lets a fragment watch every touch on this screen; dispatchTouchEvent ignores the boolean it
	 * returns.
	 */
	public interface MyOnTouchListener {
		boolean onTouch(MotionEvent ev);
	}

	/**
	 * Radio button ids in tab order; an index into this array is also the index into fragments and
	 * the case number in newFragment.
	 */
	private static final int[] TABS = {R.id.tab_home, R.id.tab_search, R.id.tab_shop_return, R.id.tab_me};
	private final List<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>();
	/**
	 * Sized in initView to TABS.length; an entry stays null until its tab is first chosen.
	 */
	private Fragment[] fragments;
	private MQuery mq;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", Sign.getSign());
		// The "set" flag is what onAccessComplete matches to recognise this reply.
		mq.request().setParams(map).setFlag("set").showDialog(false).byPost(Urls.basesetting, this);
	}

	@Override
	public void initView() {
		// Must exist before check() below, because checking a button fires onCheckedChanged, which
		// indexes this array.
		fragments = new Fragment[TABS.length];
		((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener(this);
		((RadioGroup) findViewById(R.id.radiogroup)).check(R.id.tab_home);
	}

	/** The fragment of a tab. */
	private Fragment newFragment(int tab) {
		// Any index above 2 falls to MeFragment, so a fifth id added to TABS would also get a
		// MeFragment unless a case is added here.
		switch (tab) {
		case 0:
			return new HomeFragment();
		case 1:
			return new SearchFragment();
		case 2:
			return new ShoppingReturnFragment();
		default:
			return new MeFragment();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			// First visit to a tab: create its fragment and add it tagged with its index, so
			// tab_shop_return at index 2 gets the tag "2".
			if (TABS[i] == checkedId && fragments[i] == null) {
				fragments[i] = newFragment(i);
				ft.add(R.id.frame_ly, fragments[i], String.valueOf(i));
			}
			// Tabs never visited have no fragment and are skipped; of the rest, only the checked
			// one is shown and the others are hidden.
			if (fragments[i] != null) {
				if (TABS[i] == checkedId) {
					ft.show(fragments[i]);
				} else {
					ft.hide(fragments[i]);
				}
			}
		}
		// Allowing state loss lets the switch commit even after the activity's state has been
		// saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		// Acts only on the "set" reply, and only when NetResult.isSuccess accepts it.
		if (flag.equals("set") && NetResult.isSuccess(this, success, object, error)) {
			JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
			// Saved under these keys so the values persist in preferences after this activity is
			// gone.
			SPUtils.setPrefString(this, "company_name", data.getString("company_name"));
			SPUtils.setPrefString(this, "fanli_name", data.getString("fanli_name"));
			SPUtils.setPrefString(this, "service_phone", data.getString("service_phone"));
			SPUtils.setPrefString(this, "service_url", data.getString("service_url"));
		}
	}

	public void registerMyOnTouchListener(MyOnTouchListener listener) {
		onTouchListeners.add(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every listener sees the event first; none of them can stop the normal dispatch below.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
