package hu.jalmetra.EContentViewer.cordova;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the app's own pages (file:, data: and javascript: URLs) in the web view and hands any
 * other link (web, mail, phone) to the app that opens it.
 */
public class CordovaWebViewClient extends WebViewClient {

	protected Activity activity;
	protected CordovaWebView appView;

	public CordovaWebViewClient(Activity activity, CordovaWebView view) {
		this.activity = activity;
		this.appView = view;
	}

	public void setWebView(CordovaWebView view) {
		this.appView = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("file:") || url.startsWith("data:") || url.startsWith("javascript:")) {
			return false;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
