package hu.jalmetra.EContentViewer.Util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseIntArray;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameItem;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.myappstest.MyPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Game packs and game progress. A pack (game.json and the files it names) is unpacked to
 * <appPath>/games/<id>/. game.json: {"version", "levels":[{"id", "name", "messages":[{"from", "to",
 * "message"}]}], "items":[{"id", "name", "tasks":[{"level", "task"}]}], "tasks":[{"id", "type",
 * "data":{what the game activity of the type reads}}]}. The progress of each game and level is a GameState kept in the
 * preferences until the game is finished and its score saved on the score board.
 */
public class GameUtil {

    private static final GameUtil instance = new GameUtil();

    public static GameUtil getInstance() {
        return instance;
    }

    public static File getGameDir(int gameId) {
        return new File(ApplicationContext.getAppPath() + File.separator + "games", String.valueOf(gameId));
    }

    /**
     * Unpacks <appPath>/games/<id>.zip (saved by Conn.downloadGame) and stores its levels with
     * their score messages, its items with their task and game type per level, and its tasks; then
     * marks the game as on the device.
     */
    public void processGamePack(int gameId, String lang) {
        File dir = getGameDir(gameId);
        DatabaseHandler handler = DatabaseHandler.getInstance(ApplicationContext.getAppContext());
        SQLiteDatabase db = handler.getDb();
        handler.beginTransaction();
        try {
            new Decompress(dir.getPath() + ".zip", dir.getPath(), true).doWork();
            JSONObject pack = readPack(gameId);
            String[] args = {String.valueOf(gameId), lang};
            for (String table : new String[]{"game_level", "game_item", "game_task"}) {
                db.delete(table, "game_id = ? AND lang = ?", args);
            }
            JSONArray levels = pack.getJSONArray("levels");
            for (int i = 0; i < levels.length(); i++) {
                JSONObject l = levels.getJSONObject(i);
                ContentValues values = row(l.getInt("id"), gameId, lang);
                values.put("name", l.getString("name"));
                values.put("messages", l.getJSONArray("messages").toString());
                db.insert("game_level", null, values);
            }
            SparseIntArray types = new SparseIntArray();
            JSONArray tasks = pack.getJSONArray("tasks");
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject t = tasks.getJSONObject(i);
                types.put(t.getInt("id"), t.getInt("type"));
                ContentValues values = row(t.getInt("id"), gameId, lang);
                values.put("type", t.getInt("type"));
                values.put("data", t.getJSONObject("data").toString());
                db.insert("game_task", null, values);
            }
            JSONArray items = pack.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONArray itemTasks = item.getJSONArray("tasks");
                for (int j = 0; j < itemTasks.length(); j++) {
                    JSONObject t = itemTasks.getJSONObject(j);
                    t.put("type", types.get(t.getInt("task")));
                }
                ContentValues values = row(item.getInt("id"), gameId, lang);
                values.put("name", item.getString("name"));
                values.put("tasks", itemTasks.toString());
                db.insert("game_item", null, values);
            }
            handler.setTransactionSuccessful();
            ApplicationContext.addGame(gameId);
        } catch (Exception e) {
            Log.e("GameUtil", "game pack " + gameId, e);
        } finally {
            handler.endTransaction();
        }
    }

    private static JSONObject readPack(int gameId) throws Exception {
        InputStream in = new FileInputStream(new File(getGameDir(gameId), "game.json"));
        try {
            return new JSONObject(Toolkit.toString(in));
        } finally {
            in.close();
        }
    }

    /** The version of the game's pack on the device; 0 when none is there. */
    public int getPackVersion(int gameId) {
        try {
            return readPack(gameId).optInt("version");
        } catch (Exception e) {
            return 0;
        }
    }

    private static ContentValues row(int id, int gameId, String lang) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("game_id", gameId);
        values.put("lang", lang);
        return values;
    }

    public List<GameState> getStatesOfGame(int gameId) {
        List<GameState> states = new ArrayList<GameState>();
        for (GameState s : MyPreferences.getGameStates(ApplicationContext.getAppContext())) {
            if (s.getGameId() == gameId) states.add(s);
        }
        return states;
    }

    /** The state of the game on the level, or null when nothing was played on it. */
    public GameState getStateOfGame(int gameId, int levelId) {
        List<GameState> states = MyPreferences.getGameStates(ApplicationContext.getAppContext());
        int i = states.indexOf(new GameState(gameId, levelId));
        return i < 0 ? null : states.get(i);
    }

    /** Records the score of a played item, which makes it completed on the level. */
    public void setItemScore(int gameId, int levelId, int itemId, int score) {
        List<GameState> states = MyPreferences.getGameStates(ApplicationContext.getAppContext());
        GameState state = new GameState(gameId, levelId);
        int i = states.indexOf(state);
        if (i < 0) states.add(state);
        else state = states.get(i);
        state.setItemScore(itemId, score);
        MyPreferences.saveGameStates(ApplicationContext.getAppContext(), states);
    }

    /** Marks the items of the game that were played on the level. */
    public void setItemsCompleted(Game game, int levelId) {
        if (game == null) return;
        GameState state = getStateOfGame(game.getId(), levelId);
        for (GameItem item : game.getItems()) {
            item.setCompleted(state != null && state.isCompleted(item.getId()));
        }
    }

    /** Saves the score of the state under the player's name on the score board. */
    public void saveGame(GameState state, String player, String lang) {
        ContentValues values = new ContentValues();
        values.put("game_id", state.getGameId());
        values.put("level_id", state.getLevelId());
        values.put("lang", lang);
        values.put("player", player);
        values.put("score", state.getScore());
        values.put("created", System.currentTimeMillis());
        DatabaseHandler.getInstance(ApplicationContext.getAppContext()).getDb().insert("game_score", null, values);
    }

    public void removeState(GameState state) {
        List<GameState> states = MyPreferences.getGameStates(ApplicationContext.getAppContext());
        states.remove(state);
        MyPreferences.saveGameStates(ApplicationContext.getAppContext(), states);
    }
}
