/*
 * A thin wrapper that passes each call straight to android.util.Log.d.
 */
package hu.jalmetra.EContentViewer.cordova;

import android.util.Log;

/**
 * The bridge's logging.
 */
public class LOG {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
