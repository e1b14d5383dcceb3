/*
 * Reports a loaded bitmap's size to a ResultListener as a two-item string list, width then height,
 * each multiplied by the screen density cut to an int. A failed load calls onError instead.
 */
package com.weldeno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.weldeno.callback.ResultListener;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

class ImageSizeCallback extends BitmapLoadCallBack<View> {

	private final ResultListener listener;
	private final Context context;

	ImageSizeCallback(ResultListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		if (listener != null && bitmap != null && bitmap.getWidth() > 0) {
			// The cast drops the fraction, so density 2.75 becomes 2 and a 100x50 bitmap is
			// reported as "200" and "100". Density 0.75 becomes 0 and gives "0" and "0".
			int density = (int) context.getResources().getDisplayMetrics().density;
			List<String> lists = new ArrayList<String>();
			lists.add((bitmap.getWidth() * density) + "");
			lists.add((bitmap.getHeight() * density) + "");
			listener.onResult(lists);
		}
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		if (listener != null) {
			listener.onError(0, null);
		}
	}
}
