/*
 * Resizes a view to the visible window height whenever a global layout changes that height, so
 * content above the on-screen keyboard stays reachable in full-screen windows.
 */
package com.weldeno.moduel.web;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 解决全屏情况下出现键盘输入框会被弹出如何滚动到刚刚好位置？
 */
public class WebViewHelper {

	/**
	 * Only the registered layout listener keeps the instance alive; nothing is returned, so it
	 * cannot be detached later.
	 */
	public static void attach(ViewGroup target) {
		new WebViewHelper(target);
	}

	private View targetView;

	private ViewGroup.LayoutParams layoutParams;

	/**
	 * Starts at 0, so the first layout pass always runs an adjustment.
	 */
	private int previousVisibleHeight;

	private WebViewHelper(ViewGroup target) {
		targetView = target;
		targetView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						adjustLayout();
					}
				});
		layoutParams = targetView.getLayoutParams();
	}

	final void adjustLayout() {
		int currentVisibleHeight = computeVisibleHeight();
		if (currentVisibleHeight == previousVisibleHeight) {
			return;
		}
		int usableHeightNow = targetView.getRootView().getHeight();
		int hiddenAreaHeight = usableHeightNow - currentVisibleHeight;
		// Hiding more than a quarter of the root height counts as an open keyboard. Example: with
		// a root of 1920 and 1100 visible, 820 is hidden, which is more than 480, so the height
		// becomes 1100. With 1850 visible, only 70 is hidden, so the height is reset to 1920.
		if (hiddenAreaHeight > (usableHeightNow / 4)) {
			// 键盘弹出时bottom是可见区域的高，区别于高度
			layoutParams.height = usableHeightNow - hiddenAreaHeight;
		} else {
			layoutParams.height = usableHeightNow;
		}
		targetView.requestLayout();
		previousVisibleHeight = currentVisibleHeight;
	}

	// 可见区域的高度
	private int computeVisibleHeight() {
		Rect r = new Rect();
		targetView.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}
}
