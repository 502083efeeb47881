/*
 * Subclass of CordovaWebViewClient that adds nothing of its own; its constructor passes the
 * activity and web view straight to the framework's client.
 */
package hu.jalmetra.myappstest;

import android.app.Activity;

import hu.jalmetra.EContentViewer.cordova.CordovaWebView;
import hu.jalmetra.EContentViewer.cordova.CordovaWebViewClient;

/**
 * The app's web view client: the framework's.
 */
public class MLCordovaWebViewClient extends CordovaWebViewClient {

	public MLCordovaWebViewClient(Activity activity, CordovaWebView view) {
		super(activity, view);
	}
}
