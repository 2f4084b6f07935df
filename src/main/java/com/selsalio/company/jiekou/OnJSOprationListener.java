/*
 * Callback given a WebView, a URL and an API message, returning a boolean.
 */
package com.selsalio.company.jiekou;

import android.webkit.WebView;

public interface OnJSOprationListener {

	boolean doJavascript(WebView webView, String url, String apiMsg);
}
