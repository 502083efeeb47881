package hu.jalmetra.EContentViewer.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Login;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The network: the connection state, the content server and the tourism API (both at the address
 * of the system property "server.url"), and the progress broadcasts (action "receiver") that the
 * splash screen shows. The calls block; run them off the UI thread.
 */
public class Conn {

	private static final String TAG = "Conn";
	private static final String API = "https://api.turisztikaiadatbazis.hu/";
	private static int progress;

	/** 1 on Wi-Fi (or another unmetered network), 2 on mobile data only, 0 offline. */
	public static int isOnline() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return 0;
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
	}

	/** The url with the tourism API's address replaced by the server setting. */
	public static String resolve(String url) {
		return url.replaceFirst("^https?://api\\.turisztikaiadatbazis\\.hu/", serverUrl(""));
	}

	public static String serverUrl(String path) {
		return System.getProperty("server.url", API) + path;
	}

	public static String get(String url) throws IOException {
		return read(open(url, null));
	}

	/** Saves the body to target, broadcasting the progress in bytes. */
	public static File download(String url, File target) throws IOException {
		HttpURLConnection c = open(url, null);
		target.getParentFile().mkdirs();
		if (c.getContentLength() > 0) sendMax(c.getContentLength());
		copy(c.getInputStream(), new FileOutputStream(target), true);
		return target;
	}

	public static long getApplicationSize() {
		try {
			return Long.parseLong(get(serverUrl("ecv/size")).trim());
		} catch (Exception e) {
			Log.e(TAG, "getApplicationSize", e);
			return 0;
		}
	}

	/**
	 * Asks the server which of the given projects have a newer version than the one stored here.
	 * The size comes in bytes and is kept in KB, the unit the update dialogs are given.
	 */
	public static ArrayList<ProjectUpdateData> checkProjectsUpdate(ArrayList<Integer> projectIds) throws Exceptions.ApplicationException {
		try {
			StringBuilder query = new StringBuilder();
			for (Integer id : projectIds) {
				Cursor c = DatabaseHandler.getInstance(ApplicationContext.getAppContext()).rawQuery("SELECT MAX(version) FROM project WHERE id = ?", new String[]{String.valueOf(id)});
				c.moveToFirst();
				query.append(query.length() > 0 ? "," : "").append(id).append(':').append(c.getInt(0));
				c.close();
			}
			JSONArray answer = new JSONArray(get(serverUrl("ecv/update?projects=" + query)));
			ArrayList<ProjectUpdateData> result = new ArrayList<ProjectUpdateData>();
			for (int i = 0; i < answer.length(); i++) {
				JSONObject o = answer.getJSONObject(i);
				o.put("size", o.getLong("size") / 1024);
				result.add(new ProjectUpdateData(o));
			}
			return result;
		} catch (Exception e) {
			throw new Exceptions.ApplicationException("checkProjectsUpdate", e);
		}
	}

	/** The group, key and rights of the user, or null when the server refuses. */
	public static Login login(String email, String password) {
		try {
			String form = "email=" + Uri.encode(email) + "&password=" + Uri.encode(password);
			JSONObject o = new JSONObject(read(open(serverUrl("login"), form)));
			return new Login(o.getInt("group_id"), o.getString("api_key"), o.getBoolean("has_tour"), o.getBoolean("has_game"));
		} catch (Exception e) {
			Log.e(TAG, "login", e);
			return null;
		}
	}

	public static void downloadTour(String url, int tourId) {
		pack(url, new File(ApplicationContext.TOURS_DIR, tourId + ".zip"));
	}

	public static void downloadGame(String url, int gameId) {
		pack(url, new File(ApplicationContext.getAppPath() + File.separator + "games", gameId + ".zip"));
	}

	private static void pack(String url, File target) {
		try {
			download(url, target);
		} catch (IOException e) {
			Log.e(TAG, "download " + url, e);
		}
	}

	public static void sendMax(int max) {
		send(new Intent("receiver").putExtra("max", max));
	}

	public static void sendProgress(int value) {
		progress = value;
		send(new Intent("receiver").putExtra("progress", value));
	}

	public static void sendIncrement() {
		sendProgress(progress + 1);
	}

	public static void sendMessage(String message) {
		send(new Intent("receiver").putExtra("message", message));
	}

	public static void sendClose() {
		send(new Intent("receiver").putExtra("close", true));
	}

	private static void send(Intent intent) {
		ApplicationContext.getAppContext().sendBroadcast(intent);
	}

	/** Opens url (resolved), posting the form when one is given; fails on a non-2xx answer. */
	private static HttpURLConnection open(String url, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(resolve(url)).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		if (c.getResponseCode() / 100 != 2) {
			throw new IOException(url + ": HTTP " + c.getResponseCode());
		}
		return c;
	}

	private static String read(HttpURLConnection c) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(c.getInputStream(), out, false);
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out, boolean report) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int done = 0;
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
				done += n;
				if (report) sendProgress(done);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
