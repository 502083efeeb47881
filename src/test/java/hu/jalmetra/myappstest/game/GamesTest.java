/*
 * Before each test the sample package is imported, and group 7's sights and games are downloaded.
 * Each test then opens MyContentViewActivity pages and calls their bridge actions with exec, as
 * the page script does. A game started for result is built as a real activity by play, and its
 * result is passed back with receiveResult. Scores are read from GameUtil state, mostly for game 2
 * on level 21. The tap helper and the play helper find views by walking the decor view tree in
 * order each time.
 */
package hu.jalmetra.myappstest.game;

import static hu.jalmetra.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.myappstest.Activity.GameScoresActivity;
import hu.jalmetra.myappstest.Activity.GameStatesActivity;
import hu.jalmetra.myappstest.Activity.MyContentViewActivity;
import hu.jalmetra.myappstest.AsyncTasks.SightsDownload;
import hu.jalmetra.myappstest.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The games of the sample group 7 from the game list page on: download, launch, the item list,
 * the score dialog, the score board, new game, delete; and every game type played to the end.
 * Steps of a play: "X" taps the view showing X, "@X" a card holding X, "#n" the n-th button,
 * "=X" types X in the next field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu")
public class GamesTest {

    /** Game 2, level 21: per item a right play and its score, a wrong play and its score. */
    private static final Object[][] PLAYS = {
            {"Párok", "@vár @vár @híd @híd @tó @tó", 10, "@vár @híd @vár @vár @híd @híd @tó @tó", 9},
            {"Tologató", "7 8", 10, "7 7 7 8", 8},
            {"Kvíz", "Duna", 10, "Tisza", 0},
            {"Több válasz", "Siófok Keszthely OK", 10, "Siófok OK", 0},
            {"Igaz vagy hamis", "Igen", 10, "Nem", 0},
            {"Írd be", "=pécs OK", 10, "=Győr OK", 0},
            {"Betűkeverő", "T I H A N Y", 10, "Y N A H I T", 0},
            {"Kaparós", "? kör", 9, "négyzet", 0},
            {"Sorrend", "1000 1526 1848 1956", 10, "1526 1000 1848 1956", 8},
            {"Akasztófa", "B A L T O N", 10, "E B A L T O N", 9},
            {"Szókereső", "#0 #2 #6 #5 #8 #10 #3 #11", 10, "#0 #1 #0 #2 #6 #5 #8 #10 #3 #11", 9},
            {"Keresztrejtvény", "=P =É =C =S =G =Ó OK", 10, "=P =É =C =S =K =Ó OK", 9},
    };

    @Before
    public void importContentAndTheGroupsGames() throws Exception {
        importSamplePackage();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The flag lives in an array so the anonymous subclass can set it; idleUntil then waits up
        // to ten seconds for onFinish.
        final boolean[] done = {false};
        new SightsDownload(build(Activity.class, null), "http://api.turisztikaiadatbazis.hu/",
                "7", "k7-3f9a2c", "hu") {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        }.execute();
        idleUntil(() -> done[0]);
    }

    @Test
    public void listDownloadAndAOneItemGamePlayedToTheScoreBoard() throws Exception {
        MyContentViewActivity list = open(1007);
        // The game list page must show both of group 7's games as links in this order, ending the
        // list.
        assertTrue(html(list), html(list).contains("navigateGameContent('1')\">Várkapitány kvíz</a></li><li class=\"game\">"
                + "<a onClick=\"navigateGameContent('2')\">Városi felfedező</a></li></ul>"));
        exec(list, "navigateGameContent", "[1]");
        MyContentViewActivity game = open(next(list));
        download(game, 1);
        exec(game, "launchGame", "[1]");
        Intent quiz = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(QuizGameActivity.class.getName(), quiz.getComponent().getClassName());
        // The six extras are joined into one string, so one assertion checks the task, level,
        // game, item, quiz type and language together.
        assertEquals("1001 11 1 101 1 hu", quiz.getIntExtra("task_id", 0) + " " + quiz.getIntExtra("level_id", 0) + " "
                + quiz.getIntExtra("game_id", 0) + " " + quiz.getIntExtra("game_item_id", 0) + " "
                + quiz.getIntExtra("quiz_type", 0) + " " + quiz.getStringExtra("lang"));
        play(quiz, "István");
        // Returning RESULT_OK to the game page is what makes it show the score dialog checked
        // next.
        shadowOf(game).receiveResult(quiz, Activity.RESULT_OK, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Pontszámod:\n10\n\nKiváló, igazi várkapitány vagy!", text(dialog, R.id.textView));
        dialog.findViewById(R.id.btnSend).performClick();
        // After the dialog's button, no saved state may remain for game 1 on level 11.
        assertNull(GameUtil.getInstance().getStateOfGame(1, 11));
        exec(game, "showScoreBoard", "[1, 11]");
        Activity scores = build(GameScoresActivity.class, next(game));
        // tap fails the test unless some enabled, visible TextView reads exactly "Player: 10".
        tap(scores, "Player: 10", TextView.class);
    }

    @Test
    public void aSeveralItemGameGoesThroughTheItemListNewGameAndDelete() throws Exception {
        MyContentViewActivity game = open(new Intent().putExtra("ContentID", 1008).putExtra("GameId", 2));
        exec(game, "downloadGame", "[2]");
        // btn2 in the size dialog cancels, so the game must not be downloaded.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        // Opening the same intent again builds a fresh page, which must still offer the download
        // and not the launch.
        String cancelled = html(open(game.getIntent()));
        assertTrue(cancelled.contains("downloadGame('2')") && !cancelled.contains("launchGame('2')"));
        download(game, 2);
        exec(game, "launchGame", "[2]");
        Intent items = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(GameStatesActivity.class.getName() + " 2 21", items.getComponent().getClassName() + " "
                + items.getIntExtra("game_id", 0) + " " + items.getIntExtra("level_id", 0));
        GameStatesActivity list = build(GameStatesActivity.class, items);
        tap(list, "Kvíz", Button.class);
        Intent quiz = shadowOf(list).getNextStartedActivityForResult().intent;
        play(quiz, "Duna");
        shadowOf(list).receiveResult(quiz, Activity.RESULT_OK, null);
        // Once its item is played, the button label gains a check mark, and tapping it must end
        // the item list with RESULT_OK.
        tap(list, "Kvíz ✓", Button.class);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(game).receiveResult(items, Activity.RESULT_OK, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        GameUtil.getInstance().setItemScore(2, 22, 201, 5); // played on a second level too
        exec(game, "newGame", "[2]");
        // newGame must clear the states of game 2 on every level, including the level-22 score set
        // just before.
        assertTrue(GameUtil.getInstance().getStatesOfGame(2).isEmpty());
        exec(game, "deleteGame", "[2]");
        assertFalse(GameUtil.getGameDir(2).exists());
        // After deleteGame the page is rebuilt and must offer the download again.
        idleUntil(() -> html(game).contains("downloadGame('2')"));
    }

    @Test
    public void eachGameTypePlayedToTheEndScoresAndAWrongPlayScoresLess() throws Exception {
        MyContentViewActivity game = open(new Intent().putExtra("ContentID", 1008).putExtra("GameId", 2));
        download(game, 2);
        exec(game, "launchGame", "[2]");
        Intent items = shadowOf(game).getNextStartedActivityForResult().intent;
        GameStatesActivity list = build(GameStatesActivity.class, items);
        tap(list, "Akasztófa", Button.class);
        // The hangman game is left after two letters. Leaving with back must give RESULT_CANCELED
        // and save no state.
        Activity left = play(shadowOf(list).getNextStartedActivityForResult().intent, "B A");
        left.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        assertNull(GameUtil.getInstance().getStateOfGame(2, 21));
        for (Object[] play : PLAYS) {
            // p takes the values 3 and then 1. Each row therefore plays the wrong steps first and
            // expects play[4], then the right steps and expects play[2].
            for (int p = 3; p > 0; p -= 2) {
                // The earlier state is removed so that the score read afterwards comes only from
                // this play; the list is rebuilt because the previous one has finished.
                GameUtil.getInstance().removeState(GameUtil.getInstance().getStateOfGame(2, 21));
                list = build(GameStatesActivity.class, items);
                tap(list, (String) play[0], Button.class);
                Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
                Activity played = play(intent, (String) play[p]);
                assertTrue(play[0] + "", played.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(played).getResultCode());
                assertEquals(play[0] + "", play[p + 1], GameUtil.getInstance().getStateOfGame(2, 21).getScore());
            }
        }
    }

    /** Downloads the game from its page: the download button, then OK in the size dialog. */
    private static void download(Activity page, int gameId) throws Exception {
        assertTrue(html(page).contains("downloadGame('" + gameId + "')"));
        exec(page, "downloadGame", "[" + gameId + "]");
        // btnSend confirms the size dialog; the page shows the delete action only once the game is
        // installed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        idleUntil(() -> html(page).contains("deleteGame('" + gameId + "')"));
        assertTrue(new File(GameUtil.getGameDir(gameId), "game.json").exists());
        // After installation the game must be unpacked (game.json present) and its zip removed.
        assertFalse(new File(GameUtil.getGameDir(gameId) + ".zip").exists());
    }

    @SuppressWarnings("unchecked")
    private static Activity play(Intent intent, String steps) throws Exception {
        Activity game = build((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        List<View> views = views(game.getWindow().getDecorView(), new ArrayList<View>());
        // Buttons and fields are collected once, in tree order, before any step. "#n" indexes that
        // first order, and "=X" fills fields from the front; for example "=P =É" types P in the
        // first field and É in the second.
        List<View> buttons = new ArrayList<View>(), fields = new ArrayList<View>();
        for (View v : views) {
            if (v instanceof Button) buttons.add(v);
            if (v instanceof EditText) fields.add(v);
        }
        for (String step : steps.split(" ")) {
            if (step.startsWith("=")) ((EditText) fields.remove(0)).setText(step.substring(1));
            else if (step.startsWith("#")) buttons.get(Integer.parseInt(step.substring(1))).performClick();
            else tap(game, step, Button.class);
        }
        return game;
    }

    /** Taps the first enabled, visible view of the class that shows the text (or "@X": holds X). */
    private static void tap(Activity activity, String what, Class<? extends TextView> type) {
        for (View v : views(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            // "@X" matches any view whose tag equals X, whatever its type; other steps need the
            // given type and its exact text.
            boolean match = what.startsWith("@") ? what.substring(1).equals(v.getTag())
                    : type.isInstance(v) && what.equals(((TextView) v).getText().toString());
            // Disabled or hidden matches are skipped, and only the view's own visibility is
            // checked. A repeated step can reach a later match once the earlier one is disabled.
            if (match && v.isEnabled() && v.getVisibility() == View.VISIBLE) {
                v.performClick();
                return;
            }
        }
        fail(what + " not found");
    }
}
