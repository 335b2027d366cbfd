/*
 * Builds one text tab per page of a ViewPager, keeps the selected tab's text red with a red bar
 * drawn under it, and turns a tap on a tab into a page change. The strip registers itself as the
 * pager's page listener and passes each callback on to one optional delegate. setViewPager reads
 * the pager's adapter, so the adapter must be set first, and setTextSize only reaches tabs that
 * already exist, so it belongs after setViewPager.
 */
package com.synorio.www.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorio.www.R;

/** The titles of a pager's pages side by side, the current one red and underlined; a tap on one opens it. */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private final Paint indicator = new Paint();
	private int current;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A LinearLayout skips onDraw by default; without this line the underline would never be
		// drawn.
		setWillNotDraw(false);
		indicator.setColor(getResources().getColor(R.color.red));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(this);
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 24, 0, 24);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip evenly: 4 pages on a 720 px strip give 180 px
			// tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Colors the starting tab and sets current before the first draw; a delegate that is
		// already set hears this call too.
		onPageSelected(pager.getCurrentItem());
	}

	public void setTextSize(int px) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		}
	}

	/**
	 * Only one delegate is kept, and a later call replaces it.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (delegate != null) {
			delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.red : R.color.title_color));
		}
		invalidate();
		if (delegate != null) {
			delegate.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (delegate != null) {
			delegate.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(current);
		if (tab != null) {
			// The bar is 6 px high on the bottom edge and spans the selected tab, e.g. tab 1 of
			// the 180 px tabs above runs from x 180 to 360; if there is no child at current,
			// nothing is drawn.
			canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), indicator);
		}
	}
}
