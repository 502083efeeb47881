/*
 * Lists a game's items for one level as buttons, rebuilding the list from the database each time
 * show() runs: on create, and after a played task returns RESULT_OK. GameUtil marks the completed
 * items before the buttons are drawn, so the tick and the green colour follow the stored state. A
 * RESULT_OK from the game screen is passed on to this screen's caller, and the screen finishes
 * once show() reports that every item is completed.
 */
package hu.jalmetra.myappstest.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameItem;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.myappstest.game.GameActivity;

/**
 * The items of a game on a level (extras game_id, level_id, lang), the completed ones marked; an
 * item plays its task. Returns RESULT_OK once items were played, and closes itself when all are
 * completed.
 */
public class GameStatesActivity extends Activity {

    /**
     * Vertical list inside the scroll view; show() empties and refills it, so it must be set
     * before show() first runs.
     */
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        show();
    }

    /** Lists the items; true when all are completed. */
    private boolean show() {
        final int gameId = getIntent().getIntExtra("game_id", 0);
        final int levelId = getIntent().getIntExtra("level_id", 0);
        final String lang = getIntent().getStringExtra("lang");
        Game game = GameDAO.getInstance(this).selectByIdAndLang(gameId, lang);
        // Must run before the loop, because each item's isCompleted is read after this call.
        GameUtil.getInstance().setItemsCompleted(game, levelId);
        // Drops the buttons of the previous pass, so a refresh does not append duplicates.
        list.removeAllViews();
        boolean all = true;
        for (final GameItem item : game.getItems()) {
            // An item with no task on this level gets no intent, and its button is disabled so the
            // null intent is never started.
            final Intent play = item.getTask(levelId) == null ? null
                    : GameActivity.intent(this, item.getTask(levelId), gameId, item.getId(), lang);
            Button b = new Button(this);
            b.setText(item.getName() + (item.isCompleted() ? " ✓" : ""));
            b.setTextColor(item.isCompleted() ? Color.rgb(0, 128, 0) : Color.BLACK);
            b.setEnabled(play != null);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(play, 1);
                }
            });
            list.addView(b);
            // all starts true and stays true only while every item is completed; an empty item
            // list also gives true.
            all &= item.isCompleted();
        }
        return all;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving the game with back, leaves the list as it is.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            // The request code is not checked, so every RESULT_OK refreshes the list.
            if (show()) finish();
        }
    }
}
