package hu.jalmetra.EContentViewer.cordova;

import android.app.Activity;

/**
 * What a plugin sees of the app: the activity that hosts the web view.
 */
public interface CordovaInterface {

	Activity getActivity();
}
