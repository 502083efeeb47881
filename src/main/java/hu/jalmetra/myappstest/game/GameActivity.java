package hu.jalmetra.myappstest.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Bean.Game.GameItem;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.myappstest.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the game activities share. Each plays one task of the game pack (extras task_id, level_id,
 * game_id, game_item_id, lang). A task is worth its "points" (10 if not given); each mistake the
 * game type counts takes one off. At the end the score is recorded in the game state for the
 * game, level and item, and the activity finishes with RESULT_OK; leaving before the end records
 * nothing and returns RESULT_CANCELED.
 */
public abstract class GameActivity extends Activity {

    /** The game type codes and the activity that plays each. */
    private static final int[] TYPES = {3, 4, 1, 2, 12, 13, 5, 9, 11, 6, 7, 15};
    private static final Class<?>[] ACTIVITIES = {MemoryGameActivity.class, SliderGameActivity.class,
            QuizGameActivity.class, QuizGameActivity.class, YesNoQuizGameActivity.class, TypeQuizActivity.class,
            LetterShuffleGameActivity.class, ScratchGameActivity.class, OrderGameActivity.class,
            HangmanGameActivity.class, WordSearchGameActivity.class, CrossWordGameActivity.class};

    protected JSONObject task;
    protected int points;
    protected int mistakes;
    protected LinearLayout root;
    private int gameId, levelId, itemId;

    /** The intent that plays the item's task on a level, as launchGame puts it; null for an unknown type. */
    public static Intent intent(Context context, GameItem.TaskToLevel t, int gameId, int itemId, String lang) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] != t.gameType) continue;
            Intent intent = new Intent(context, ACTIVITIES[i]);
            intent.putExtra("task_id", t.gameTaskId);
            intent.putExtra("level_id", t.gameLevelId);
            intent.putExtra("game_id", gameId);
            intent.putExtra("game_item_id", itemId);
            if (t.gameType == 1 || t.gameType == 2) intent.putExtra("quiz_type", t.gameType);
            intent.putExtra("lang", lang);
            return intent;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        gameId = i.getIntExtra("game_id", 0);
        levelId = i.getIntExtra("level_id", 0);
        itemId = i.getIntExtra("game_item_id", 0);
        task = GameDAO.getInstance(this).selectTask(i.getIntExtra("task_id", 0), i.getStringExtra("lang"));
        points = task.optInt("points", 10);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        text(root, task.optString("question"));
        try {
            play();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the views of the game from the task. */
    protected abstract void play() throws JSONException;

    /** Ends the play: records the score (at least 0) and returns RESULT_OK. */
    protected void end(int score) {
        GameUtil.getInstance().setItemScore(gameId, levelId, itemId, Math.max(0, score));
        setResult(RESULT_OK);
        finish();
    }

    protected int getGameId() {
        return gameId;
    }

    protected TextView text(ViewGroup parent, String s) {
        return add(parent, new TextView(this), s);
    }

    protected Button button(ViewGroup parent, String label, View.OnClickListener listener) {
        Button b = add(parent, new Button(this), label);
        b.setOnClickListener(listener);
        return b;
    }

    /** Adds the view to the parent (sharing a row equally) with its text. */
    protected <T extends TextView> T add(ViewGroup parent, T view, String s) {
        view.setText(s);
        boolean inRow = parent != root;
        parent.addView(view, new LinearLayout.LayoutParams(inRow ? 0 : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    /** A new row of views under the ones added so far. */
    protected LinearLayout row() {
        LinearLayout row = new LinearLayout(this);
        root.addView(row);
        return row;
    }

    protected List<String> strings(String key) throws JSONException {
        JSONArray a = task.getJSONArray(key);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < a.length(); i++) list.add(a.getString(i));
        return list;
    }

    protected static List<String> shuffled(List<String> list) {
        List<String> copy = new ArrayList<String>(list);
        Collections.shuffle(copy);
        return copy;
    }

    /** The answers of the task: buttons to pick one, or check boxes to pick several and a done button. */
    protected void choices(List<String> answers, JSONArray correctIndexes, boolean several) throws JSONException {
        final Set<Integer> correct = new HashSet<Integer>();
        for (int i = 0; i < correctIndexes.length(); i++) correct.add(correctIndexes.getInt(i));
        final Set<Integer> picked = new HashSet<Integer>();
        for (int i = 0; i < answers.size(); i++) {
            final int n = i;
            if (!several) {
                button(root, answers.get(i), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picked.add(n);
                        answered(picked.equals(correct));
                    }
                });
                continue;
            }
            CheckBox box = add(root, new CheckBox(this), answers.get(i));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean on) {
                    if (on) picked.add(n);
                    else picked.remove(n);
                }
            });
        }
        if (several) button(root, getString(R.string.btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered(picked.equals(correct));
            }
        });
    }

    /** A right answer scores the points less the mistakes made before it, a wrong one 0. */
    protected void answered(boolean right) {
        end(right ? points - mistakes : 0);
    }
}
