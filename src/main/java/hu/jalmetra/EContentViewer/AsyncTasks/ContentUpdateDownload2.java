package hu.jalmetra.EContentViewer.AsyncTasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.ContentParser;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.myappstest.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Downloads the package of the projects that have a newer version on the server and imports it
 * into the live database in update mode (the parser's deletes apply), then sets a copy of the
 * updated database aside as Database.db.back; then runs onDone on the UI thread, which puts that
 * copy in place. The steps are told through Conn's progress broadcasts; a failure tells the error
 * instead.
 */
public class ContentUpdateDownload2 extends AsyncTask<Void, Void, Boolean> {

	protected final Activity activity;
	private final Runnable onDone;

	public ContentUpdateDownload2(Activity activity, Runnable onDone) {
		this.activity = activity;
		this.onDone = onDone;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String[] steps = activity.getResources().getStringArray(R.array.progress);
		try {
			Conn.sendMessage(steps[0]);
			File zip = Conn.download(Conn.serverUrl(packagePath()), new File(ApplicationContext.getAppPath(), "package.zip"));
			Conn.sendMessage(steps[1]);
			ContentParser.getInstance().parsePackageInZip(zip.getPath());
			zip.delete();
			Conn.sendMessage(steps[2]);
			ContentParser.getInstance().parseXml();
			setDatabaseAside();
			return true;
		} catch (Exception e) {
			Log.e("ContentUpdateDownload2", "download", e);
			DatabaseHandler.renameDBFileFromBack();
			Conn.sendMessage(activity.getString(R.string.err_unknown));
			return false;
		}
	}

	/** The package of the updateable projects. */
	protected String packagePath() throws Exception {
		StringBuilder ids = new StringBuilder();
		for (ProjectUpdateData d : Conn.checkProjectsUpdate(ProjectDAO.getInstance(activity).getProjectIdsGrouped())) {
			if (d.isUpdateable()) ids.append(ids.length() > 0 ? "," : "").append(d.getId());
		}
		return "ecv/package?projects=" + ids;
	}

	protected void setDatabaseAside() throws IOException {
		DatabaseHandler.getInstance(activity).close();
		Toolkit.copy(new FileInputStream(activity.getDatabasePath(DatabaseHandler.DB_NAME)),
				activity.getDatabasePath(DatabaseHandler.DB_BACK_NAME));
	}

	@Override
	protected void onPostExecute(Boolean done) {
		if (done) onDone.run();
	}
}
