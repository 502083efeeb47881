/*
 * Shows a game level's scores as one TextView per line, in a vertical list inside a ScrollView,
 * all built in code. The lines appear in the order GameDAO returns them.
 */
package hu.jalmetra.myappstest.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.myappstest.R;

import java.util.List;

/** The score board: the saved scores of a game on a level (extras game_id, level_id), best first. */
public class GameScoresActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        List<String> scores = GameDAO.getInstance(this).selectScores(getIntent().getIntExtra("game_id", 0),
                getIntent().getIntExtra("level_id", 0));
        // An empty result still shows one line, the no-scores text. This adds to the list GameDAO
        // returned, so that list must accept add.
        if (scores.isEmpty()) scores.add(getString(R.string.game_no_scores));
        for (String score : scores) {
            TextView text = new TextView(this);
            text.setText(score);
            list.addView(text);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
