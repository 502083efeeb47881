/*
 * Builds the game objects from the game, game_level, game_item and game_task tables, keeps the
 * has_update flag, and lists scores. Each method runs its own raw query through the shared
 * DatabaseHandler database and closes its cursors before it returns. Levels and items are stored
 * as JSON text in their rows. selectByIdAndLang parses that text into message and task lists and
 * combines the stored update flag with the version of the pack on the device. JSON that cannot be
 * parsed surfaces as an unchecked IllegalStateException.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameItem;
import hu.jalmetra.EContentViewer.Bean.Game.GameLevel;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Games (rows of the game table, from the tourism API) with what their downloaded pack stored:
 * levels, items with their task per level, tasks; and the score board.
 */
public class GameDAO {

    /**
     * One eagerly built object with no state of its own; every call reaches the database afresh.
     */
    private static final GameDAO instance = new GameDAO();

    /**
     * The context is ignored; the same object is returned every time.
     */
    public static GameDAO getInstance(Context context) {
        return instance;
    }

    /**
     * Fetched on every call, so a database closed elsewhere is opened again by
     * DatabaseHandler.getDb.
     */
    private static SQLiteDatabase db() {
        return DatabaseHandler.getInstance(ApplicationContext.getAppContext()).getDb();
    }

    /**
     * rawQuery binds only strings, so each argument is turned into text with String.valueOf: the
     * int 7 becomes "7", and a null argument becomes the text "null".
     */
    private static Cursor query(String sql, Object... args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = String.valueOf(args[i]);
        return db().rawQuery(sql, strings);
    }

    public List<Integer> selectAllIds(String lang) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Cursor c = query("SELECT id FROM game WHERE lang = ? ORDER BY id", lang);
        while (c.moveToNext()) ids.add(c.getInt(0));
        c.close();
        return ids;
    }

    /** The game with its levels and items, or null when the game has no row in the language. */
    public Game selectByIdAndLang(int id, String lang) {
        // The column indexes used below follow this list: 0 name, 1 description, 2 test_zip_file,
        // 3 zip_file_size, 4 has_update, 5 version.
        Cursor c = query("SELECT name, description, test_zip_file, zip_file_size, has_update, version FROM game WHERE id = ? AND lang = ?", id, lang);
        try {
            if (!c.moveToFirst()) return null;
            List<GameLevel> levels = new ArrayList<GameLevel>();
            Cursor l = query("SELECT id, name, messages FROM game_level WHERE game_id = ? AND lang = ? ORDER BY id", id, lang);
            while (l.moveToNext()) {
                List<GameLevel.Message> messages = new ArrayList<GameLevel.Message>();
                // The messages column must hold a JSON array of objects with the keys from, to and
                // message. A missing key throws JSONException, which the catch below rethrows.
                JSONArray a = new JSONArray(l.getString(2));
                for (int i = 0; i < a.length(); i++) {
                    JSONObject m = a.getJSONObject(i);
                    messages.add(new GameLevel.Message(m.getInt("from"), m.getInt("to"), m.getString("message")));
                }
                levels.add(new GameLevel(l.getInt(0), l.getString(1), messages));
            }
            l.close();
            List<GameItem> items = new ArrayList<GameItem>();
            Cursor it = query("SELECT id, name, tasks FROM game_item WHERE game_id = ? AND lang = ? ORDER BY id", id, lang);
            while (it.moveToNext()) {
                List<GameItem.TaskToLevel> tasks = new ArrayList<GameItem.TaskToLevel>();
                // The tasks column holds a JSON array of objects with the keys level, task and
                // type, one for each level the item has a task on.
                JSONArray a = new JSONArray(it.getString(2));
                for (int i = 0; i < a.length(); i++) {
                    JSONObject t = a.getJSONObject(i);
                    tasks.add(new GameItem.TaskToLevel(t.getInt("level"), t.getInt("task"), t.getInt("type")));
                }
                items.add(new GameItem(it.getInt(0), it.getString(1), tasks));
            }
            it.close();
            // A newer version than that of the pack on the device is an update as well.
            int packVersion = GameUtil.getInstance().getPackVersion(id);
            // Example: if has_update is 0, the pack on the device is version 3 and the row's
            // version is 4, the result is true. A pack version of 0 or less leaves only the stored
            // has_update column to decide.
            boolean hasUpdate = c.getInt(4) != 0 || (packVersion > 0 && c.getInt(5) > packVersion);
            return new Game(id, c.getString(0), c.getString(1), c.getString(2), c.getLong(3), hasUpdate, levels, items);
        } catch (JSONException e) {
            // The checked JSON error becomes unchecked, so callers need no try block; the finally
            // still closes the game cursor.
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
    }

    /** The data of a task (what its game activity plays), or null. */
    public JSONObject selectTask(int taskId, String lang) {
        Cursor c = query("SELECT data FROM game_task WHERE id = ? AND lang = ?", taskId, lang);
        try {
            // An empty result gives null. A data column that is not a JSON object throws, and the
            // catch wraps that error.
            return c.moveToFirst() ? new JSONObject(c.getString(0)) : null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
    }

    /**
     * The WHERE clause filters only on id, so the flag changes in every language row of the game.
     */
    public void setUpdate(int id, boolean hasUpdate) {
        ContentValues values = new ContentValues();
        values.put("has_update", hasUpdate ? 1 : 0);
        db().update("game", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The saved scores of a game on a level as "player: score", best first. */
    public List<String> selectScores(int gameId, int levelId) {
        List<String> scores = new ArrayList<String>();
        // Rows from every language are included. Equal scores are listed with the earliest created
        // first, and each entry reads like "player: 120".
        Cursor c = query("SELECT player, score FROM game_score WHERE game_id = ? AND level_id = ? ORDER BY score DESC, created", gameId, levelId);
        while (c.moveToNext()) scores.add(c.getString(0) + ": " + c.getInt(1));
        c.close();
        return scores;
    }
}
