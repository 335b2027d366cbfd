/*
 * Hosts four order tabs in a ViewPager driven by a PagerSlidingTabStrip. initData fills the titles
 * list, which initView needs to build the adapter. Each page is a MyDistributeOrderFragment whose
 * type argument is its tab index as a string, from 0 for the first tab to 3 for the last.
 */
package com.synorio.www.distrube;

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

/**
 * Description：分销订单
 */
public class DistritubeOrderFragment extends BaseFragment {
    private View view;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_taobao_order, container, false);
        return view;
    }

    private PagerSlidingTabStrip tab;
    public ViewPager viewPager;
    private ArrayList<String> titles;
    private List<Fragment> fragment_list;
    /**
     * fragment and bundle are scratch fields that each getItem call overwrites.
     */
    Fragment fragment = null;
    Bundle bundle;

    @Override
    public void initData() {
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("待付款");
        titles.add("已付款");
        titles.add("已完成");
    }

    @Override
    public void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        viewPager = (ViewPager) view.findViewById(R.id.vPager);
        tab = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // With four pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not rebuild the fragments.
        viewPager.setOffscreenPageLimit(3);
        // The child fragment manager scopes the page fragments to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), titles));
        tab.setViewPager(viewPager);
        // 15sp is converted to pixels with the display metrics before being passed to the tab
        // strip.
        tab.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, dm));
        tab.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
    }

    public class MyAdapter extends FragmentPagerAdapter {
        List<String> _titles;

        public MyAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this._titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //设置Page标题
            return _titles.get(position);
        }

        @Override
        // 设置有多少页
        public int getCount() {
            return _titles.size();
        }

        @Override
        //初始化第几个页
        public Fragment getItem(int position) {
            // Builds one fragment per title, all sharing one new bundle whose type is position,
            // then returns the one at position. For position 2 the page gets type "2", the third
            // tab; the other fragments are discarded.
            fragment_list = new ArrayList<Fragment>();
            bundle = new Bundle();
            for (int i = 0; i < _titles.size(); i++) {
                fragment = new MyDistributeOrderFragment();
                bundle.putString("type", position + "");// 传送type参数
                fragment.setArguments(bundle);// 存入一个Fragment实例当中
                fragment_list.add(fragment);
            }
            return fragment_list.get(position);
        }
    }

    /**
     * All three callbacks are empty, so page changes do no extra work here.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    }
}
