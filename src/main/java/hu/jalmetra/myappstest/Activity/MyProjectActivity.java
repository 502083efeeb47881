/*
 * Shows a non-cancelable horizontal progress dialog, then downloads the default project's audio
 * zip on a background thread and hands it to ContentParser to import. A broadcast receiver
 * registered for the action "receiver" updates the dialog's max, progress and message from the
 * extras it receives. When the task ends the activity finishes, first showing a short error
 * message if an IOException was thrown. onDestroy unregisters the receiver and dismisses the
 * dialog.
 */
package hu.jalmetra.myappstest.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.ContentParser;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.myappstest.MyApplicationContext;
import hu.jalmetra.myappstest.R;

import java.io.File;
import java.io.IOException;

/**
 * The project screen; the viewer opens only its audio tab ("activetab" 1). It downloads the
 * default project's audio zip and imports it, showing the progress that the import broadcasts,
 * then closes, so the page that asked for the audio plays it.
 */
public class MyProjectActivity extends Activity {

	private static final String TAG = "MyProjectActivity";

	/**
	 * Created in onCreate before the receiver is registered, so onReceive never finds it null.
	 */
	private ProgressDialog progress;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each extra is applied only when present, so one broadcast can update just the
			// message or just the progress.
			if (intent.hasExtra("max")) progress.setMax(intent.getIntExtra("max", 0));
			if (intent.hasExtra("progress")) progress.setProgress(intent.getIntExtra("progress", 0));
			if (intent.hasExtra("message")) progress.setMessage(intent.getStringExtra("message"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage(getString(R.string.download));
		// Not cancelable: the dialog stays up until the task finishes the activity.
		progress.setCancelable(false);
		progress.show();
		registerReceiver(receiver, new IntentFilter("receiver"));

		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				int projectId = ApplicationContext.getDefaultProject();
				try {
					File zip = Conn.download(Conn.serverUrl("ecv/audio?project=" + projectId),
							new File(ApplicationContext.getAppPath(), "audio.zip"));
					// The parser is initialised with the application context before getInstance,
					// because processAudioZip is called on that instance right after.
					ContentParser.initInstance(getApplicationContext());
					ContentParser.getInstance().processAudioZip(zip.getAbsolutePath(), projectId, getApplicationContext());
					return true;
				} catch (IOException e) {
					Log.d(TAG, "audio download failed: " + e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (!ok) {
					MyApplicationContext.showLittleMessage(MyProjectActivity.this, getString(R.string.err_unknown));
				}
				// Runs after success and after failure alike; onDestroy then releases the receiver
				// and the dialog.
				finish();
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		progress.dismiss();
		super.onDestroy();
	}
}
