/*
 * Stores the user's data in the private SharedPreferences file "preferences", each value as a JSON
 * string under its own key. Getters parse on every call and fall back to an empty list, or to null
 * for the login, when the value is missing or unreadable. Savers rebuild the whole JSON value and
 * write it with apply, which replaces the earlier value without waiting for the disk write.
 * Favourite and rated ids are kept per language, under keys with the language appended.
 */
package hu.jalmetra.myappstest;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.Pair;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.Login;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user's use of the app leaves behind, kept in SharedPreferences as JSON: the login,
 * the push channels, the item lists, the game states, the favourite and the rated items per
 * language.
 */
public class MyPreferences {

	private static final String TAG = "MyPreferences";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as "[]" and malformed JSON as an empty array, so callers always get an
	 * array.
	 */
	private static JSONArray array(Context context, String key) {
		try {
			return new JSONArray(prefs(context).getString(key, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private static void put(Context context, String key, Object value) {
		// Stores the JSON's text; a null value passes null to putString, which removes the key.
		prefs(context).edit().putString(key, value == null ? null : value.toString()).apply();
	}

	public static void clear(Context context) {
		// Removes every key, the login and the lists included.
		prefs(context).edit().clear().apply();
	}

	public static void saveLogin(Context context, Login login) {
		try {
			// JSONObject.put returns the object itself, so the four fields chain into one object.
			put(context, "login", new JSONObject().put("group_id", login.getGroupId()).put("api_key", login.getApiKey())
					.put("has_tour", login.isHasTour()).put("has_game", login.isHasGame()));
		} catch (JSONException e) {
			Log.e(TAG, "saveLogin", e);
		}
	}

	/** The saved login, or null when there is none. */
	public static Login getLogin(Context context) {
		try {
			// A missing or incomplete login ends in the catch and returns null.
			JSONObject o = new JSONObject(prefs(context).getString("login", null));
			return new Login(o.getInt("group_id"), o.getString("api_key"), o.getBoolean("has_tour"), o.getBoolean("has_game"));
		} catch (Exception e) {
			return null;
		}
	}

	public static void savePushChannels(Context context, ArrayList<PushChannel> channels) {
		JSONArray a = new JSONArray();
		try {
			// A null list saves an empty array; if toJson throws partway, the channels added so
			// far are still saved.
			if (channels != null) for (PushChannel c : channels) a.put(c.toJson());
		} catch (JSONException e) {
			Log.e(TAG, "savePushChannels", e);
		}
		put(context, "push_channels", a);
	}

	/** The lists, each {"name":…, "items":[[first, second], …]}. */
	public static List<ItemList> getLists(Context context) {
		List<ItemList> lists = new ArrayList<ItemList>();
		JSONArray a = array(context, "lists");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			// Each entry becomes one ItemList; a missing name reads as an empty string.
			ItemList list = new ItemList(o.optString("name"));
			JSONArray items = o.optJSONArray("items");
			// A list without "items" stays empty.
			for (int j = 0; items != null && j < items.length(); j++) {
				JSONArray pair = items.optJSONArray(j);
				// Example: the stored pair [12, 3] becomes Pair(12, 3); a missing number reads as
				// 0.
				list.getItems().add(new Pair<Integer, Integer>(pair.optInt(0), pair.optInt(1)));
			}
			lists.add(list);
		}
		return lists;
	}

	public static void saveLists(Context context, List<ItemList> lists) {
		JSONArray a = new JSONArray();
		try {
			for (ItemList list : lists) {
				JSONArray items = new JSONArray();
				for (Pair<Integer, Integer> pair : list.getItems()) {
					// Each pair is written as a two-element array, the format getLists reads back.
					items.put(new JSONArray().put(pair.first).put(pair.second));
				}
				a.put(new JSONObject().put("name", list.getName()).put("items", items));
			}
		} catch (JSONException e) {
			Log.e(TAG, "saveLists", e);
		}
		// Even after a JSONException, the lists built so far are written.
		put(context, "lists", a);
	}

	public static List<GameState> getGameStates(Context context) {
		List<GameState> states = new ArrayList<GameState>();
		JSONArray a = array(context, "game_states");
		for (int i = 0; i < a.length(); i++) {
			// Entries are decoded by GameState.fromJson in their stored order.
			states.add(GameState.fromJson(a.optJSONObject(i)));
		}
		return states;
	}

	public static void saveGameStates(Context context, List<GameState> states) {
		JSONArray a = new JSONArray();
		for (GameState state : states) a.put(state.toJson());
		put(context, "game_states", a);
	}

	public static ArrayList<Integer> getFavouriteListItems(Context context, String lang) {
		// Example: lang "en" reads the key "favourites_en".
		return ids(context, "favourites_" + lang);
	}

	public static ArrayList<Integer> getRatedListItems(Context context, String lang) {
		return ids(context, "rated_" + lang);
	}

	/** Whether the page is among the rated items of the content language. */
	public static boolean isRatedPage(Context context, int contentId) {
		// Uses the current content language rather than a language passed in.
		return getRatedListItems(context, ApplicationContext.getContentLang()).contains(contentId);
	}

	private static ArrayList<Integer> ids(Context context, String key) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		JSONArray a = array(context, key);
		// An entry that is not a number reads as 0.
		for (int i = 0; i < a.length(); i++) ids.add(a.optInt(i));
		return ids;
	}
}
