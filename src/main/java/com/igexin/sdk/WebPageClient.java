/*
 * Every link the page follows loads into the same WebView; returning true stops the system from
 * opening it elsewhere.
 */
package com.igexin.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the web popup's navigation inside its WebView. */
class WebPageClient extends WebViewClient {
	final GexinSdkActivity activity;

	WebPageClient(GexinSdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
