package hu.jalmetra.myappstest;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a text through the app the user chooses.
 */
public class SendMessage {

	public static void sendOther(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, null));
	}
}
