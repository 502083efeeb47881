package hu.jalmetra.EContentViewer.cordova;

import org.json.JSONObject;

/**
 * The answer to one cordova.exec call of the page.
 */
public class CallbackContext {

	private final String callbackId;
	private final CordovaWebView webView;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	/**
	 * Runs the success callback that the page gave to cordova.exec. Called on the UI thread.
	 */
	public void success() {
		webView.loadUrl("javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ", true)");
	}
}
