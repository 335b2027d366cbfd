/*
 * Hosts three order tabs in a ViewPager linked to a sliding tab strip. initData builds the title
 * list and must run before initView, which hands that list to MyAdapter. getCount follows the
 * titles and getItem builds the page for each position: 0 is TaoBaoAllFragment, 1 is
 * TaoBaoWaitgiveFragment (statu 1) and 2 is TaoBaoGivedFragment (statu 2). Title order must
 * therefore match the case order in getItem.
 */
package com.synorio.www.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synorio.www.R;
import com.synorio.www.dao.BaseFragment;
import com.synorio.www.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TaobaoOrderFragment extends BaseFragment{

	private View view;
	private ArrayList<String> titles;
	private PagerSlidingTabStrip tab;
	public ViewPager viewPager;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_taobao_order, container, false);
		return view;
	}

	@Override
	public void initData() {
		titles=new ArrayList<String>();
		titles.add("全部");
		titles.add("未结算");
		titles.add("已结算");
	}

	@Override
	public void initView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		viewPager=(ViewPager)view.findViewById(R.id.vPager);
		tab=(PagerSlidingTabStrip)view.findViewById(R.id.tabs);
		// With three pages, a limit of 2 keeps every page within reach of the selected one, so all
		// three stay alive.
		viewPager.setOffscreenPageLimit(2);
		// The child fragment manager is used because the pages are nested inside this fragment.
		viewPager.setAdapter(new MyAdapter(getChildFragmentManager(),titles));
		tab.setViewPager(viewPager);
		// Converts 15sp into pixels for the current display.
		tab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
		tab.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
	}

	public class MyOnPageChangeListener  implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

	}

	public class MyAdapter extends FragmentPagerAdapter{

		/**
		 * The same list instance as titles, so getCount follows it.
		 */
		List<String>  _titles;
		public MyAdapter(FragmentManager fm,List<String>  titles) {
			super(fm);
			_titles=titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return _titles.get(position);
		}

		@Override
		public int getCount() {
			return _titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A position outside the three cases returns null; getCount keeps positions within the
			// title list.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new TaoBaoAllFragment();
				break;
			case 1:
				fragment = new TaoBaoWaitgiveFragment();
				break;
			case 2:
				fragment = new TaoBaoGivedFragment();
				break;
			default:
				break;
			}
			return fragment;
		}
	}
}
