/*
 * Shows the clear drawable in the right compound slot only while the field holds text. A text
 * watcher toggles it after each change. A touch that ends within the icon's width at the right
 * edge clears the text and takes the event. The left, top and bottom drawables are kept as they
 * are.
 */
package com.synorio.www.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.synorio.www.R;

/** A text field with a clear button at its end while it holds text; a tap on the button empties it. */
public class EditTextWithDel extends EditText {
	private Drawable del;

	public EditTextWithDel(Context context) {
		super(context);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		del = getResources().getDrawable(R.drawable.clear_edit);
		// Bounds must be set here because setCompoundDrawables draws with the drawable's own
		// bounds.
		del.setBounds(0, 0, del.getIntrinsicWidth(), del.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showDel(s.length() > 0);
			}
		});
		showDel(false);
	}

	private void showDel(boolean show) {
		Drawable[] d = getCompoundDrawables();
		// Index 2 is the right slot; indexes 0, 1 and 3 (left, top, bottom) are passed back
		// unchanged.
		setCompoundDrawables(d[0], d[1], show ? del : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - del.getIntrinsicWidth()) {
			// Clearing fires the watcher, which hides the icon again.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
