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
import hu.jalmetra.myappstest.R;

import java.io.File;

/**
 * Downloads the package of the projects that have a newer version on the server and imports it
 * into a fresh database, the old one set aside as Database.db.back; then runs onDone on the UI
 * thread, which moves the fresh rows into the old database. The steps are told through Conn's
 * progress broadcasts; a failure puts the old database back and tells the error instead.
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
			setDatabaseAside();
			Conn.sendMessage(steps[1]);
			ContentParser.getInstance().parsePackageInZip(zip.getPath());
			zip.delete();
			Conn.sendMessage(steps[2]);
			ContentParser.getInstance().parseXml();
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

	protected void setDatabaseAside() {
		DatabaseHandler.getInstance(activity).close();
		activity.getDatabasePath(DatabaseHandler.DB_NAME).renameTo(activity.getDatabasePath(DatabaseHandler.DB_BACK_NAME));
	}

	@Override
	protected void onPostExecute(Boolean done) {
		if (done) onDone.run();
	}
}
