/*
 * Builds a crossword from the task: it places each word's letters into an answer grid, prints the
 * numbered clues, and puts an input cell on every lettered square. The done button then counts the
 * wrong or empty cells as mistakes and ends the game with the points less those mistakes.
 */
package hu.jalmetra.myappstest.game;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import hu.jalmetra.myappstest.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A crossword: a letter to type in each cell of the grid, then done; each wrong or empty cell is a
 * mistake. Task: rows, cols, words (clue, answer, row, col, across).
 */
public class CrossWordGameActivity extends GameActivity {

    @Override
    protected void play() throws JSONException {
        // Every word must fit inside rows × cols, or the index goes out of bounds; there must be
        // at least one row.
        final char[][] answers = new char[task.getInt("rows")][task.getInt("cols")];
        JSONArray words = task.getJSONArray("words");
        for (int i = 0; i < words.length(); i++) {
            JSONObject w = words.getJSONObject(i);
            String answer = w.getString("answer");
            boolean across = w.getBoolean("across");
            for (int j = 0; j < answer.length(); j++) {
                // An across word advances the column and a down word advances the row; "ABC" down
                // from (2,1) fills (2,1), (3,1) and (4,1). Where words cross, the later word's
                // letter is kept.
                answers[w.getInt("row") + (across ? 0 : j)][w.getInt("col") + (across ? j : 0)] = answer.charAt(j);
            }
            text(root, (i + 1) + ". " + (across ? "→ " : "↓ ") + w.getString("clue"));
        }
        final EditText[][] cells = new EditText[answers.length][answers[0].length];
        for (int r = 0; r < answers.length; r++) {
            LinearLayout row = row();
            for (int c = 0; c < answers[r].length; c++) {
                // A square no word touches stays char 0 and gets an empty text as a spacer.
                if (answers[r][c] == 0) {
                    text(row, "");
                    continue;
                }
                cells[r][c] = add(row, new EditText(this), "");
                // Each cell holds a single character, which is shown in capitals, so the answers
                // must be capitals to match.
                cells[r][c].setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new InputFilter.AllCaps()});
            }
        }
        button(root, getString(R.string.btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int r = 0; r < answers.length; r++) {
                    for (int c = 0; c < answers[r].length; c++) {
                        // An empty cell gives "", which never equals the answer letter, so it
                        // counts as a mistake.
                        if (cells[r][c] != null && !cells[r][c].getText().toString().equals(String.valueOf(answers[r][c]))) mistakes++;
                    }
                }
                // With 10 points and 3 wrong cells the score is 7; end raises any negative result
                // to 0.
                end(points - mistakes);
            }
        });
    }
}
