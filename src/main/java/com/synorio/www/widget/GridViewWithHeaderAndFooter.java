package com.synorio.www.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A grid with header and footer views: the library's, under the name the screens use. */
public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
