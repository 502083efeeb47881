/*
 * Loads the app's Roboto Light and Ubuntu Light fonts from the assets, one through an instance
 * holding a Context and one through a static call that is given one.
 */
package hu.jalmetra.myappstest;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's fonts, from assets/fonts.
 */
public class TypeFaceHandler {

	private final Context context;

	public TypeFaceHandler(Context context) {
		this.context = context;
	}

	/**
	 * Each call creates the Typeface from the asset anew; nothing is cached.
	 */
	public Typeface getRobotoLight() {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
	}

	public static Typeface getUbuntuLight(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Light.ttf");
	}
}
