/*
 * Its only override, onConsoleMessage, sends each message to LOG.d as source:line text; appView is
 * stored but not read here.
 */
package hu.jalmetra.EContentViewer.cordova;

import android.app.Activity;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Writes the page's console messages to the log.
 */
public class CordovaChromeClient extends WebChromeClient {

	private static final String TAG = "CordovaChromeClient";

	protected CordovaWebView appView;

	public CordovaChromeClient(Activity activity, CordovaWebView view) {
		this.appView = view;
	}

	public void setWebView(CordovaWebView view) {
		this.appView = view;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage message) {
		LOG.d(TAG, message.sourceId() + ":" + message.lineNumber() + " " + message.message());
		// Returning true marks the message as handled, so WebView does not print it again.
		return true;
	}
}
