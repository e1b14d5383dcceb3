/*
 * Keeps at most one WebView laid over Unity's activity. Opening replaces any current view with a
 * new one at the given pixel position and size, and closing removes and destroys it. Both calls
 * switch to the UI thread, and the static field is used only there.
 */
package com.meldelia.seabattle.lib.webview;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

/**
 * 在游戏画面上的一个矩形里显示网页；Unity从自己的线程调用，这里转到UI线程
 */
public class WebViewPlugin {
	private static WebView webView = null;

	public static void openWebView(final String url, final int posX, final int posY, final int w, final int h) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The previous view is removed first, so repeated opens never stack views.
				removeWebView();
				webView = new WebView(activity);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient());
				// Width, height and margins are in pixels, measured from the top-left of the
				// content area.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
				params.leftMargin = posX;
				params.topMargin = posY;
				activity.addContentView(webView, params);
				webView.loadUrl(url);
			}
		});
	}

	public static void closeWebView() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				removeWebView();
			}
		});
	}

	private static void removeWebView() {
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
	}
}
