/*
 * Builds one button per letter, row by row, from the task's grid. A word is chosen in two taps:
 * the first tap is kept in start, and the second tap reads the letters between the two cells and
 * matches them against the remaining words. Found words leave the words list and turn green. The
 * label shows what is left, and the game ends when the list is empty.
 */
package hu.jalmetra.myappstest.game;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;

import java.util.List;

/**
 * Words hidden in a grid of letters, in a row, column or diagonal, either way: a word is marked
 * by tapping its first and last letter; a marking that is no word left is a mistake. Task:
 * question, grid (rows of letters), words.
 */
public class WordSearchGameActivity extends GameActivity {

    /**
     * Rows may differ in length, since each row of buttons is sized from its own string.
     */
    private List<String> grid;
    private List<String> words;
    private Button[][] cells;
    private TextView left;
    /**
     * Holds the first tapped cell while it waits for the second tap, and is null otherwise.
     */
    private int[] start;

    @Override
    protected void play() throws JSONException {
        grid = strings("grid");
        words = strings("words");
        left = text(root, "");
        cells = new Button[grid.size()][];
        for (int r = 0; r < grid.size(); r++) {
            LinearLayout row = row();
            cells[r] = new Button[grid.get(r).length()];
            for (int c = 0; c < cells[r].length; c++) {
                // Each button captures its own {row, column} pair, because the loop variables
                // cannot be used inside the listener.
                final int[] at = {r, c};
                cells[r][c] = button(row, String.valueOf(grid.get(r).charAt(c)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(at);
                    }
                });
            }
        }
        // The list's toString shows the remaining words, for example "[CAT, DOG]".
        left.setText(words.toString());
    }

    private void select(int[] at) {
        // The first tap only marks the cell red and waits for the end cell.
        if (start == null) {
            start = at;
            cells[at[0]][at[1]].setTextColor(Color.RED);
            return;
        }
        // steps is the longer axis distance. For a start of (0,0) and an end of (2,2), dr = dc = 2
        // and steps = 2, so cells (0,0), (1,1) and (2,2) are read. Tapping the same cell twice
        // gives steps 0, which reads a one-letter word.
        int dr = at[0] - start[0], dc = at[1] - start[1], steps = Math.max(Math.abs(dr), Math.abs(dc));
        StringBuilder word = new StringBuilder();
        // Letters are read only along a row, a column or a true diagonal. For any other pair the
        // word stays empty and is looked up as it is.
        if (dr == 0 || dc == 0 || Math.abs(dr) == Math.abs(dc)) {
            for (int i = 0; i <= steps; i++) {
                word.append(grid.get(start[0] + Integer.signum(dr) * i).charAt(start[1] + Integer.signum(dc) * i));
            }
        }
        // The exact match is tried first. Only if it fails is the builder reversed, so words
        // written backwards count too. Removing the word means it cannot be found a second time.
        boolean hit = words.remove(word.toString()) || words.remove(word.reverse().toString());
        // Cells are colored only on a hit, and along the same path that was read.
        for (int i = 0; hit && i <= steps; i++) {
            cells[start[0] + Integer.signum(dr) * i][start[1] + Integer.signum(dc) * i].setBackgroundColor(Color.GREEN);
        }
        // The start cell's red mark is cleared on a hit and on a miss alike, and start is reset so
        // the next tap begins a new selection.
        cells[start[0]][start[1]].setTextColor(Color.BLACK);
        start = null;
        left.setText(words.toString());
        // Only misses add mistakes, and the game ends only on the hit that empties the list.
        if (!hit) mistakes++;
        else if (words.isEmpty()) end(points - mistakes);
    }
}
