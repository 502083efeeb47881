package hu.jalmetra.myappstest.Util;

import android.app.Activity;

import hu.jalmetra.EContentViewer.Util.MyLocation;

/**
 * The app's location fix: MyLocation's, kept in the same myLocation; after the fix it runs the
 * steps given, in turn.
 */
public class MyMyLocation extends MyLocation {

	public MyMyLocation(Activity activity, Runnable first, Runnable second, Runnable third) {
		super(activity, inTurn(first, second, third));
	}

	private static Runnable inTurn(final Runnable... steps) {
		return new Runnable() {
			@Override
			public void run() {
				for (Runnable step : steps) {
					if (step != null) {
						step.run();
					}
				}
			}
		};
	}
}
