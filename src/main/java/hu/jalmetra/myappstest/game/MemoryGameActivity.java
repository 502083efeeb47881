/*
 * Deals every text twice as face-down "?" buttons, four to a row, with each button's text kept in
 * its tag. Turning over two different texts counts a mistake, and the next tap turns them face
 * down again. Once all pairs are found, the game ends with the points less the mistakes.
 */
package hu.jalmetra.myappstest.game;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Pairs to find among cards turned face down; each wrong pair turned is a mistake. Task: pairs. */
public class MemoryGameActivity extends GameActivity {

    /**
     * The cards currently face up and unmatched; never more than two.
     */
    private final List<Button> open = new ArrayList<Button>();
    private int found;

    @Override
    protected void play() throws JSONException {
        final List<String> pairs = strings("pairs");
        // Each text appears on two cards, so n pairs give 2n buttons.
        List<String> cards = new ArrayList<String>(pairs);
        cards.addAll(pairs);
        LinearLayout row = null;
        int n = 0;
        for (String card : shuffled(cards)) {
            if (n++ % 4 == 0) row = row();
            button(row, "?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A third tap first turns the unmatched pair face down again and enables them.
                    if (open.size() == 2) {
                        for (Button b : open) {
                            b.setText("?");
                            b.setEnabled(true);
                        }
                        open.clear();
                    }
                    Button b = (Button) v;
                    b.setText((String) b.getTag());
                    b.setEnabled(false);
                    open.add(b);
                    if (open.size() < 2) return;
                    // A matched pair stays face up and disabled; with 4 pairs, 2 wrong turns and
                    // 10 points, the score is 8.
                    if (!open.get(0).getTag().equals(b.getTag())) {
                        mistakes++;
                        return;
                    }
                    open.clear();
                    if (++found == pairs.size()) end(points - mistakes);
                }
            }).setTag(card);
        }
    }
}
