package hu.jalmetra.myappstest.game;

import hu.jalmetra.myappstest.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Arrays;

/** Yes or no to a statement; task: question, answer (true for yes). */
public class YesNoQuizGameActivity extends GameActivity {

    @Override
    protected void play() throws JSONException {
        choices(Arrays.asList(getString(R.string.btn_yes), getString(R.string.game_no)),
                new JSONArray().put(task.getBoolean("answer") ? 0 : 1), false);
    }
}
