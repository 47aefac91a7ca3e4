/*
 * Forwards every scroll-position change to at most one registered listener, after ScrollView's own
 * handling, passing itself with the new and old offsets; with no listener set it scrolls like a
 * plain ScrollView.
 */
package com.teldalix.driver_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its ScrollViewListener.
 */
public class MyScrollview extends ScrollView {
	private ScrollViewListener scrollViewListener;

	public MyScrollview(Context context) {
		super(context);
	}

	public MyScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The listener is optional, and passing null to the setter stops the forwarding.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
