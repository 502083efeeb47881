package hu.jalmetra.myappstest;

import android.app.Activity;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.AsyncTasks.ContentUpdateDownload2;

/**
 * The first run: downloads the whole content package and imports it into the (empty) database,
 * telling the steps like an update does; then the first run is over and the listener is called.
 */
public class MLFirstRunDownload extends ContentUpdateDownload2 {

	private DownloadFinishedListener listener;

	public MLFirstRunDownload(Activity activity) {
		super(activity, null);
	}

	public void setDownloadFinishedListener(DownloadFinishedListener listener) {
		this.listener = listener;
	}

	@Override
	protected String packagePath() {
		return "ecv/package";
	}

	@Override
	protected void setDatabaseAside() {
	}

	@Override
	protected void onPostExecute(Boolean done) {
		if (done) {
			ApplicationContext.setFirstRun(false);
			if (listener != null) listener.onDownloadFinished();
		}
	}

	public interface DownloadFinishedListener {
		void onDownloadFinished();
	}
}
