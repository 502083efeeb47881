package hu.jalmetra.EContentViewer.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * The web view of the bridge. It reads res/xml/config.xml: each feature names a plugin class,
 * which it creates for its hosting activity, and each preference a value (getPreference). The
 * page's cordova.exec (assets/ecv.js) reaches a plugin through the JavaScript interface
 * _cordovaNative, that is exec here.
 */
public class CordovaWebView extends WebView {

	private static final String TAG = "CordovaWebView";

	private final HashMap<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
	private final HashMap<String, String> preferences = new HashMap<String, String>();

	public CordovaWebView(Context context) {
		super(context);
		readConfig(context);
		addJavascriptInterface(this, "_cordovaNative");
	}

	private void readConfig(Context context) {
		XmlResourceParser xml = context.getResources().getXml(
				context.getResources().getIdentifier("config", "xml", context.getPackageName()));
		try {
			String feature = null;
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = xml.getAttributeValue(null, "name");
				if (xml.getName().equals("feature")) {
					feature = name;
				} else if (xml.getName().equals("param") && "android-package".equals(name)) {
					CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
					if (context instanceof CordovaInterface) {
						plugin.cordova = (CordovaInterface) context;
					}
					plugins.put(feature, plugin);
				} else if (xml.getName().equals("preference")) {
					preferences.put(name, xml.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("res/xml/config.xml", e);
		} finally {
			xml.close();
		}
	}

	/**
	 * The value of a preference in config.xml, or null.
	 */
	public String getPreference(String name) {
		return preferences.get(name);
	}

	/**
	 * Called by the page: runs the action of the named plugin with the JSON array of arguments.
	 * False when the plugin or the action is unknown or the arguments are not what it reads.
	 */
	@JavascriptInterface
	public boolean exec(String service, String action, String argsJson, String callbackId) {
		CordovaPlugin plugin = plugins.get(service);
		try {
			return plugin != null && plugin.execute(action, new JSONArray(argsJson), new CallbackContext(callbackId, this));
		} catch (JSONException e) {
			LOG.d(TAG, service + "." + action + ": " + e.getMessage());
			return false;
		}
	}
}
