/*
 * Wraps either an Activity or a root View, never both, and keeps one current view. id picks that
 * view, by lookup or as given; every setter then acts on it and returns this, so calls chain left
 * to right. request starts a NetAccess with the activity or the root's context.
 */
package com.synorio.www.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/** Finds a view by id, then sets what it shows or what it does, in one chained line. */
public class MQuery {
	private final Activity activity;
	private final View root;
	private View view;

	public MQuery(Activity activity) {
		this.activity = activity;
		this.root = null;
	}

	public MQuery(View root) {
		this.activity = null;
		this.root = root;
	}

	public MQuery id(int id) {
		// If the id is not found, view becomes null and the next setter throws a
		// NullPointerException.
		view = activity != null ? activity.findViewById(id) : root.findViewById(id);
		return this;
	}

	public MQuery id(View view) {
		this.view = view;
		return this;
	}

	public MQuery clicked(View.OnClickListener listener) {
		view.setOnClickListener(listener);
		return this;
	}

	/**
	 * text, textColor, image, adapter and itemClicked cast the current view, so calling one on the
	 * wrong kind of view throws ClassCastException.
	 */
	public MQuery text(CharSequence text) {
		((TextView) view).setText(text);
		return this;
	}

	public CharSequence getText() {
		return ((TextView) view).getText();
	}

	public MQuery visibility(int visibility) {
		view.setVisibility(visibility);
		return this;
	}

	public MQuery textColor(int color) {
		((TextView) view).setTextColor(color);
		return this;
	}

	public MQuery image(int resId) {
		((ImageView) view).setImageResource(resId);
		return this;
	}

	public MQuery background(int resId) {
		view.setBackgroundResource(resId);
		return this;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public MQuery adapter(Adapter adapter) {
		((AdapterView) view).setAdapter(adapter);
		return this;
	}

	public MQuery itemClicked(AdapterView.OnItemClickListener listener) {
		((AdapterView<?>) view).setOnItemClickListener(listener);
		return this;
	}

	public NetAccess request() {
		Context context = activity != null ? activity : root.getContext();
		return NetAccess.request(context);
	}
}
