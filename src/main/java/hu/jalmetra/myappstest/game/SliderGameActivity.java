package hu.jalmetra.myappstest.game;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Tiles 1..n to order by sliding them into the gap; each move beyond the fewest needed ("par") is
 * a mistake. Task: size (tiles per side), start (the tiles row by row, 0 the gap), par.
 */
public class SliderGameActivity extends GameActivity {

    private int[] board;
    private Button[] tiles;
    private int moves;

    @Override
    protected void play() throws JSONException {
        final int size = task.getInt("size");
        JSONArray start = task.getJSONArray("start");
        board = new int[size * size];
        tiles = new Button[board.length];
        LinearLayout row = null;
        for (int i = 0; i < board.length; i++) {
            board[i] = start.getInt(i);
            if (i % size == 0) row = row();
            final int at = i;
            tiles[i] = button(row, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    move(at, size);
                }
            });
        }
        show();
    }

    private void move(int at, int size) {
        int gap = 0;
        while (board[gap] != 0) gap++;
        boolean next = Math.abs(at - gap) == size || (Math.abs(at - gap) == 1 && at / size == gap / size);
        if (!next) return;
        board[gap] = board[at];
        board[at] = 0;
        moves++;
        show();
        for (int i = 0; i < board.length - 1; i++) {
            if (board[i] != i + 1) return;
        }
        end(points - Math.max(0, moves - task.optInt("par")));
    }

    private void show() {
        for (int i = 0; i < board.length; i++) tiles[i].setText(board[i] == 0 ? "" : String.valueOf(board[i]));
    }
}
