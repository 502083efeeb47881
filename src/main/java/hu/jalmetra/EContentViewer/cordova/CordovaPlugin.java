package hu.jalmetra.EContentViewer.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A native service that the page reaches through cordova.exec. CordovaWebView creates the plugins
 * that res/xml/config.xml names and sets cordova to the hosting activity.
 */
public class CordovaPlugin {

	public CordovaInterface cordova;

	/**
	 * Carries out the action; false tells the page that the action is unknown.
	 */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}
}
