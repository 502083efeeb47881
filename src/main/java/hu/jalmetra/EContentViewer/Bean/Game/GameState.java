package hu.jalmetra.EContentViewer.Bean.Game;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The progress of a game on one level: the score of each item played so far. A state is one per
 * game and level, so two states are equal when their game and level are.
 */
public class GameState {

    private final int gameId;
    private final int levelId;
    private final JSONObject itemScores;

    public GameState(int gameId, int levelId) {
        this(gameId, levelId, new JSONObject());
    }

    private GameState(int gameId, int levelId, JSONObject itemScores) {
        this.gameId = gameId;
        this.levelId = levelId;
        this.itemScores = itemScores;
    }

    public int getGameId() {
        return gameId;
    }

    public int getLevelId() {
        return levelId;
    }

    public boolean isCompleted(int itemId) {
        return itemScores.has(String.valueOf(itemId));
    }

    public void setItemScore(int itemId, int score) {
        try {
            itemScores.put(String.valueOf(itemId), score);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sum of the scores of the items played. */
    public int getScore() {
        int score = 0;
        for (Iterator<String> keys = itemScores.keys(); keys.hasNext(); ) {
            score += itemScores.optInt(keys.next());
        }
        return score;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("game_id", gameId).put("level_id", levelId).put("items", itemScores);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static GameState fromJson(JSONObject json) {
        JSONObject items = json.optJSONObject("items");
        return new GameState(json.optInt("game_id"), json.optInt("level_id"), items != null ? items : new JSONObject());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameState && ((GameState) o).gameId == gameId && ((GameState) o).levelId == levelId;
    }

    @Override
    public int hashCode() {
        return gameId * 31 + levelId;
    }
}
