package hu.jalmetra.myappstest;

import android.util.Log;

import hu.jalmetra.EContentViewer.db.Bean.PushChannel;
import hu.jalmetra.EContentViewer.db.Conn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The app's own server calls: the push notification channels. */
public class MyConn {

	/** All channels the server offers, or null when it can't be reached. */
	public static List<PushChannel> getAllPushChannels() {
		try {
			JSONArray channels = new JSONArray(Conn.get(Conn.serverUrl("push/channels")));
			ArrayList<PushChannel> result = new ArrayList<PushChannel>();
			for (int i = 0; i < channels.length(); i++) {
				result.add(new PushChannel(channels.getJSONObject(i)));
			}
			return result;
		} catch (Exception e) {
			Log.e("MyConn", "getAllPushChannels", e);
			return null;
		}
	}

	/** Registers this device to the channel for messages in lang; true when the server agreed. */
	public static boolean registerToChannel(PushChannel channel, String lang) {
		try {
			return new JSONObject(Conn.get(Conn.serverUrl("push/register?channel=" + channel.getId() + "&lang=" + lang))).getBoolean("registered");
		} catch (Exception e) {
			Log.e("MyConn", "registerToChannel", e);
			return false;
		}
	}
}
