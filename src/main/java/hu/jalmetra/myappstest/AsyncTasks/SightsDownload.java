package hu.jalmetra.myappstest.AsyncTasks;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Fetches what the tourism API holds for the user's group (sights as content rows, tours, games)
 * and stores it: each table it gets replaces the stored tours, tour categories and games, and
 * adds or replaces the content side's rows. Then onFinish() runs on the UI thread.
 */
public abstract class SightsDownload extends AsyncTask<Void, Void, Void> {

	private static final List<String> REPLACED = Arrays.asList("tour", "tour_category", "game");

	private final Activity activity;
	private final String url;

	public SightsDownload(Activity activity, String apiUrl, String groupId, String apiKey, String lang) {
		this.activity = activity;
		url = apiUrl + "sights?group=" + Uri.encode(groupId) + "&key=" + Uri.encode(apiKey) + "&lang=" + Uri.encode(lang);
	}

	@Override
	protected Void doInBackground(Void... params) {
		SQLiteDatabase db = DatabaseHandler.getInstance(activity).getDb();
		try {
			JSONObject tables = new JSONObject(Conn.get(url));
			db.beginTransaction();
			try {
				for (Iterator<String> it = tables.keys(); it.hasNext(); ) {
					String table = it.next();
					if (REPLACED.contains(table)) db.delete(table, null, null);
					JSONArray rows = tables.getJSONArray(table);
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						ContentValues values = new ContentValues();
						for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
							String column = columns.next();
							// the columns' types turn the texts into numbers
							values.put(column, row.isNull(column) ? null : row.get(column).toString());
						}
						db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			Log.e("SightsDownload", url, e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onFinish();
	}

	public abstract void onFinish();
}
