/*
 * AsyncTask that saves the file at url into "files" under the app path, named after the URL's last
 * path segment, while a non-cancelable SpinnerDialog is shown. On success it records the path for
 * contentId in DownloadedFileDAO on the UI thread and passes it to the activity's showFile; on an
 * IOException it shows a short error message instead. The activity must be a
 * MyContentViewActivity, since onPostExecute casts it to that class.
 */
package hu.jalmetra.myappstest.AsyncTasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.tinymission.rss.SpinnerDialog;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.DownloadedFileDAO;
import hu.jalmetra.myappstest.Activity.MyContentViewActivity;
import hu.jalmetra.myappstest.MyApplicationContext;
import hu.jalmetra.myappstest.R;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a content's file into the app directory behind a spinner, records it as the content's
 * downloaded file and shows it; from then on the viewer opens it from disk.
 */
public class FileDownload extends AsyncTask<Void, Void, String> {

	private static final String TAG = "FileDownload";

	private final Activity activity;
	private final String url;
	private final int contentId;
	/**
	 * Created in onPreExecute on the UI thread and dismissed in onPostExecute on either outcome.
	 */
	private SpinnerDialog sd;

	public FileDownload(Activity activity, String url, int contentId) {
		this.activity = activity;
		this.url = url;
		this.contentId = contentId;
	}

	@Override
	protected void onPreExecute() {
		sd = new SpinnerDialog(activity);
		sd.setCancelable(false);
		sd.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		// Example: a URL ending in "/docs/guide.pdf" is saved as "guide.pdf" in "files" under the
		// app path.
		File target = new File(ApplicationContext.getAppPath() + File.separator + "files", Uri.parse(url).getLastPathSegment());
		try {
			return Conn.download(Conn.resolve(url), target).getAbsolutePath();
		} catch (IOException e) {
			Log.d(TAG, "download failed: " + e);
			// null tells onPostExecute that the download failed.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String path) {
		sd.dismiss();
		// Nothing is recorded on failure, and showFile is not called.
		if (path == null) {
			MyApplicationContext.showLittleMessage(activity, activity.getString(R.string.err_unknown));
			return;
		}
		DownloadedFileDAO.getInstance(ApplicationContext.getAppContext()).insertOrUpdate(contentId, path);
		((MyContentViewActivity) activity).showFile(path);
	}
}
