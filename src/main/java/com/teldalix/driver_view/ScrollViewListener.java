/*
 * Callback receiving a MyScrollview's new x/y scroll position together with the previous one.
 */
package com.teldalix.driver_view;

public interface ScrollViewListener {
	void onScrollChanged(MyScrollview scrollview, int x, int y, int oldx,
			int oldy);
}
