/*
 * ViewPager whose swiping can be switched off: while scrollable is false, both touch hooks return
 * false, so the pager neither intercepts nor handles touches, and they pass to its children.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁用左右滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
	/**
	 * Defaults to false, so swiping stays off until setScrollable(true) is called.
	 */
	private boolean scrollable;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isScrollable()) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isScrollable()) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}
}
