/*
 * Drives MySplashActivity through its start-up paths in Robolectric, against the local HTTP server
 * that TestEnv runs over a copied sample data directory. Each test sets the network type, builds
 * the splash from a launcher intent, and then does one of two things: it waits for the started
 * intent to name MyContentViewActivity, or it waits for a given dialog class to show and clicks
 * one of its buttons. Tests that change the server's files use edit and put them back with restore
 * in a finally block, so later tests read the original samples. Database results are read through
 * TestEnv.query, which gives the first column of the first row as a string.
 */
package hu.jalmetra.myappstest.Activity;

import static hu.jalmetra.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Login;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.EContentViewer.dialog.ContentUpdateDialog;
import hu.jalmetra.EContentViewer.dialog.NetCheckDialog1;
import hu.jalmetra.EContentViewer.dialog.NetCheckDialog2;
import hu.jalmetra.myappstest.MyPreferences;
import hu.jalmetra.myappstest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

/** The start: MySplashActivity launched as the launcher does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MySplashActivityTest {

    private Application app;

    /**
     * startServer starts the server only on its first call in the JVM; each later call only resets
     * the server.url property, so every test still points the app at that one server.
     */
    @Before
    public void setUp() throws Exception {
        startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * build calls setup(), so the splash is created, started and resumed before it is returned,
     * and its start-up work is already queued on the main looper.
     */
    private MySplashActivity splash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return build(MySplashActivity.class, launcher);
    }

    /**
     * Only the class name is compared, so the intent must carry an explicit component; callers
     * pass what started() has already waited for.
     */
    private void assertViewer(Intent intent) {
        assertEquals(MyContentViewActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Both checks are needed because the latest dialog may be an earlier one of another type or
     * one already dismissed; idleUntil throws AssertionError after ten seconds if the wanted
     * dialog never shows.
     */
    private <T extends Dialog> T dialog(Class<T> type) throws Exception {
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** A first run on Wi-Fi; afterwards the content is on the device. */
    private MySplashActivity install() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        MySplashActivity splash = splash();
        // started() idles until the splash has queued an activity start and then consumes it, so a
        // later next() on the same splash sees only newer starts.
        assertViewer(started(splash));
        return splash;
    }

    @Test
    public void firstRunOnWifiDownloadsWithProgressAndOpensTheViewer() throws Exception {
        // the download runs once the splash is on screen, as over a real network
        PausedExecutorService background = new PausedExecutorService();
        // With AsyncTask work routed to a paused executor, nothing runs in the background until
        // runAll, so the first progress step can be checked before any download begins.
        ShadowPausedAsyncTask.overrideExecutor(background);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        MySplashActivity splash = splash();
        String[] steps = app.getResources().getStringArray(R.array.progress);
        assertEquals(steps[0], ((TextView) splash.findViewById(R.id.tv_progress)).getText().toString());
        // runAll runs the queued background work on the test thread; the main-thread callbacks it
        // posts are then run by the idling inside started().
        background.runAll();
        assertViewer(started(splash));
        String progress = ((TextView) splash.findViewById(R.id.tv_progress)).getText().toString();
        // The last text must be steps[2], a space and a whole percentage, for example steps[2] + "
        // 100%"; steps[2] is used as part of the regex, so its characters are read as regex
        // syntax.
        assertTrue(progress, progress.matches(steps[2] + " \\d+%"));
        // Project 45 and start page 1000 come from the sample package, so this row exists only if
        // the download was parsed into the database.
        assertEquals("45", query("SELECT project_id FROM content WHERE id = 1000 AND lang = 'hu'"));
        assertFalse(ApplicationContext.isFirstRun());
    }

    @Test
    public void firstRunOnMobileDataShowsTheSizeAndDownloadsOnDownload() throws Exception {
        // On mobile data the splash asks before downloading, through NetCheckDialog2 instead of
        // NetCheckDialog1.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        MySplashActivity splash = splash();
        NetCheckDialog2 dialog = dialog(NetCheckDialog2.class);
        // The size in the message may arrive after the dialog is already showing, so the test
        // waits for the "MB" unit before clicking.
        idleUntil(() -> text(dialog, R.id.tv_message).contains("MB"));
        dialog.findViewById(R.id.bt_again).performClick();
        assertViewer(started(splash));
    }

    @Test
    public void firstRunOfflineOffersWifiSettingsAndExit() throws Exception {
        // A negative type clears the active network, so the device looks offline.
        setNetwork(-1);
        MySplashActivity splash = splash();
        NetCheckDialog1 dialog = dialog(NetCheckDialog1.class);
        assertEquals(app.getString(R.string.btn_exit), text(dialog, R.id.bt_exit));
        dialog.findViewById(R.id.bt_settings).performClick();
        // next() consumes the intent the settings button started; its action must be the Wi-Fi
        // picker.
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, next(splash).getAction());
    }

    @Test
    public void laterRunOfflineOpensTheViewer() throws Exception {
        install();
        setNetwork(-1);
        // The controller is kept so that the test can later drive the splash through pause, stop
        // and destroy.
        ActivityController<MySplashActivity> later = Robolectric.buildActivity(MySplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        assertViewer(started(later.get()));
        // the wake lock the splash takes is let go when it is destroyed
        later.pause().stop().destroy();
        // getLatestWakeLock is the last lock created in this test, which here is the one the
        // splash took; it is null if no lock was ever made.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * A newer project 45 on the server: a changed start page with other children, a deleted page, a moved
     * coordinate and map link. "Later" first, then update.
     */
    @Test
    public void laterOpensTheViewerOnTheOldVersionUpdateBringsTheNewAndKeepsTheTours() throws Exception {
        install();
        // The extra tour row checks that neither choice in the update dialog wipes the user's
        // tours.
        DatabaseHandler.getInstance(app).getDb().execSQL("INSERT INTO tour (id, lang, name) VALUES (99, 'hu', 'kept')");
        // Each row holds a data file, a regex and its replacement. In the start page, "(.*)" stops
        // at the line end, so $1 keeps the rest of the heading's line. The children element must
        // therefore sit on the next line and end on that same line.
        String[][] edits = {
                {"content/45/project.xml", "<version>1</version>", "<version>2</version><deleted_contents><deleted_page id=\"1012\" lang=\"hu\"/></deleted_contents>"},
                {"content/45/contents/1000_start.xml", "<h1>Kezdőlap</h1>(.*)\\n<children>.*</children>", "<h1>Kezdőlap 2</h1>$1\n<children><child id=\"1010\"><weight>1</weight></child><child id=\"1003\"><weight>2</weight></child></children>"},
                {"content/45/contents/1009_sight.xml", "47.4979", "47.6"},
                {"content/45/contents/1024_hotspot.xml", "<coord_x>120", "<coord_x>150"}};
        // edit returns each file's previous content, and restore writes it back in the finally
        // block.
        String[] old = new String[edits.length];
        for (int i = 0; i < edits.length; i++) old[i] = edit(edits[i][0], edits[i][1], edits[i][2]);
        try {
            // The server keeps the newer version in both passes. "Later" (btn2) must leave version
            // 1 in place, and the second splash then offers the update again, this time taken with
            // btnSend.
            for (boolean update : new boolean[]{false, true}) {
                MySplashActivity splash = splash();
                ContentUpdateDialog dialog = dialog(ContentUpdateDialog.class);
                assertTrue(text(dialog, R.id.textView).contains("MB"));
                dialog.findViewById(update ? R.id.btnSend : R.id.btn2).performClick();
                assertViewer(started(splash));
                assertEquals(update ? "2" : "1", query("SELECT MAX(version) FROM project WHERE id = 45"));
                assertEquals(update, query("SELECT content_start FROM content WHERE id = 1000 AND lang = 'hu'").contains("Kezdőlap 2"));
                // Children are joined in weight order, so the updated page must list 1010 before
                // 1003, as the replacement weights 1 and 2 set.
                assertEquals(update ? "1010,1003" : "1003,1007,1010,1026,1001", query("SELECT group_concat(child_id) FROM"
                        + " (SELECT child_id FROM content_to_content WHERE parent_id = 1000 AND lang = 'hu' ORDER BY weight)"));
                // The deleted_page entry in project.xml must remove page 1012 only when the update
                // is applied.
                assertEquals(update ? "0" : "1", query("SELECT COUNT(*) FROM content WHERE id = 1012 AND lang = 'hu'"));
                assertEquals(update ? "47.6" : "47.4979", query("SELECT gps_lat FROM gps_coordinates WHERE gps_coordinate_id = 10090 AND lang = 'hu'"));
                assertEquals(update ? "150" : "120", query("SELECT coord_x FROM schematic_map_links WHERE id = 2"));
                assertEquals("kept", query("SELECT name FROM tour WHERE id = 99"));
            }
        } finally {
            // The files are restored even when an assertion fails, since every test shares the
            // same copied data directory.
            for (int i = 0; i < edits.length; i++) restore(edits[i][0], old[i]);
        }
    }

    @Test
    public void aNewerFrameworkOffersTheStore() throws Exception {
        install();
        // replaceAll changes every "12" in framework.txt to "13", so the server reports a newer
        // framework than the installed app.
        String framework = edit("content/framework.txt", "12", "13");
        try {
            MySplashActivity splash = splash();
            Dialog dialog = dialog(hu.jalmetra.myappstest.dialog.ML_BaseDialog.class);
            assertEquals(app.getString(R.string.new_app_on_market_title), text(dialog, R.id.tvTitle));
            dialog.findViewById(R.id.btnSend).performClick();
            // The store button must start an ACTION_VIEW intent, which next() consumes from the
            // splash.
            assertEquals(Intent.ACTION_VIEW, next(splash).getAction());
        } finally {
            restore("content/framework.txt", framework);
        }
    }

    @Test
    public void aSavedLoginRefreshesTheSightsBeforeTheViewerOpens() throws Exception {
        install();
        // A saved login for group 8 makes the splash refresh the sights before it opens the
        // viewer.
        MyPreferences.saveLogin(app, new Login(8, "k8-b41d7e", true, false));
        assertViewer(started(splash()));
        // Integer division picks ids 2000 to 2999, for example 2047 / 1000 = 2, and there must be
        // four such sight contents.
        assertEquals("4", query("SELECT COUNT(*) FROM content WHERE id / 1000 = 2"));
        // group 8's tours only, and it has no games
        assertEquals("2,4", query("SELECT group_concat(id) FROM (SELECT id FROM tour ORDER BY id)"));
        assertEquals("0", query("SELECT COUNT(*) FROM game"));
    }
}
