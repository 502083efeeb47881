/*
 * Shows the task's picture under a 3×3 cover of gray "?" buttons stacked in one FrameLayout, so
 * the cover lies over the image. Each tapped cell hides itself and adds one mistake. The answer
 * buttons built by choices sit below the frame, so the player can answer at any point after
 * uncovering as much as they like.
 */
package hu.jalmetra.myappstest.game;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.jalmetra.EContentViewer.Util.GameUtil;

import org.json.JSONException;

import java.io.File;

/**
 * The picture of the pack under a 3×3 cover: each cell scratched free costs a point, then the
 * answer is picked. Task: image, question, answers, correct (one index).
 */
public class ScratchGameActivity extends GameActivity {

    @Override
    protected void play() throws JSONException {
        FrameLayout frame = new FrameLayout(this);
        ImageView image = new ImageView(this);
        // The picture file is looked up in the current game's folder under the name the task
        // gives.
        image.setImageBitmap(BitmapFactory.decodeFile(new File(GameUtil.getGameDir(getGameId()), task.getString("image")).getPath()));
        frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600));
        LinearLayout cover = new LinearLayout(this);
        cover.setOrientation(LinearLayout.VERTICAL);
        // The cover gets the same 600-pixel height as the image, so together the three rows span
        // the picture exactly.
        frame.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600));
        root.addView(frame);
        for (int r = 0; r < 3; r++) {
            LinearLayout row = new LinearLayout(this);
            // A height of 0 with weight 1 splits the 600 pixels evenly, 200 for each of the three
            // rows.
            cover.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            for (int c = 0; c < 3; c++) {
                button(row, "?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // INVISIBLE keeps the cell's space, so the other cells do not shift. A
                        // hidden view takes no more clicks, so each cell costs at most one point
                        // and all nine at most nine.
                        v.setVisibility(View.INVISIBLE);
                        mistakes++;
                    }
                }).setBackgroundColor(Color.GRAY);
            }
        }
        // Passing false makes this a single-answer choice, matching the one index in "correct".
        choices(strings("answers"), task.getJSONArray("correct"), false);
    }
}
