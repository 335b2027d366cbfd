/*
 * Shows one center-cropped picture per banner in a ViewPager. Glide loads each picture as its page
 * is created, and the page's view is removed when the pager destroys it. A tap on a page reports
 * that page's position to the listener given to setOnclick. The listener is read at tap time, so
 * it can be set before or after setImages.
 */
package com.synorio.www.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.synorio.www.R;
import com.synorio.www.enty.Banner;

import java.util.ArrayList;
import java.util.List;

/** Banner pictures to swipe through; a tap on one tells its index. */
public class ImageViewPager extends ViewPager {

	public interface OnItemClick {
		void onClick(int index);
	}

	private OnItemClick onItemClick;

	public ImageViewPager(Context context) {
		super(context);
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnclick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	/** Shows the banners' pictures, starting at the given one. */
	public void setImages(final List<Banner> banners, int start) {
		// Copying the list keeps later changes to the caller's list from changing the page count
		// under the adapter.
		final List<Banner> items = new ArrayList<Banner>(banners);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is the ImageView itself, so identity is the test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Glide.with(getContext()).load(items.get(position).getImg()).placeholder(R.drawable.bg_loading_image)
						.dontAnimate().into(image);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a listener a tap does nothing.
						if (onItemClick != null) {
							onItemClick.onClick(position);
						}
					}
				});
				// The page must be added to the container here; the returned view is the key that
				// isViewFromObject compares.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// ViewPager clamps start into 0 to size minus 1, so a start past either end shows the
		// nearest page.
		setCurrentItem(start);
	}
}
