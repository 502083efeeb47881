/*
 * Covers the Leaflet map activity, opened from the intents that pages start and read back through
 * its JavaScript interface. It also covers downloaded files opened by view intents, page audio and
 * the library's dialogs. Each test starts on the imported sample package with Wi-Fi on, so maps
 * and downloads run online unless a test turns the network off.
 */
package hu.jalmetra.EContentViewer.Activity;

import static hu.jalmetra.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.TestEnv;
import hu.jalmetra.myappstest.Activity.*;
import hu.jalmetra.myappstest.Activity.MyLeafletMapActivity.MyJavaScriptInterface;
import hu.jalmetra.myappstest.MyPreferences;
import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.dialog.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** Maps, read through the map page's Android interface; files; audio; the library dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MapsFilesAudioDialogsTest {

    @Before
    public void importSamplePackage() throws Exception {
        TestEnv.importSamplePackage();
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Builds the map activity from the intent that the page started.
     */
    private static MyLeafletMapActivity map(Activity from) throws Exception {
        return build(MyLeafletMapActivity.class, started(from));
    }

    /**
     * Formats one point as "lat,long title: description date". When a point has no date, the
     * string ends in a trailing space.
     */
    private static String point(MyJavaScriptInterface a, int i) {
        return a.getLatAt(i) + "," + a.getLongAt(i) + " " + a.getTitleAt(i) + ": " + a.getDescAt(i) + " " + a.getDate(i);
    }

    @Test
    public void pageCoordinateAndListMapsShowTheirPointsAndLeadOn() throws Exception {
        MyContentViewActivity museum = open(1103);
        // Argument 0 maps the page's own place.
        exec(museum, "linkMap", "[0]");
        assertEquals("47.491,19.0625 National Museum: Múzeumkert 14-16. ", point(mapPage(map(museum)), 0));
        // gpsCoordinate asks first in a dialog, and its OK opens the map for content 1104.
        exec(museum, "gpsCoordinate", "[1104]");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("47.4962,19.0397 Gallery: Szent György tér 2. ", point(mapPage(map(museum)), 0));
        exec(museum, "linkMap", "[1104]");
        MyLeafletMapActivity gallery = map(museum);
        MyJavaScriptInterface a = mapPage(gallery);
        // Following a point's link starts its content page, which here is 1103.
        a.getUrlAt(0);
        assertEquals(1103, started(gallery).getIntExtra("ContentID", 0));
        // planRoute starts a maps route intent from the application, with the point as the
        // destination.
        a.planRoute(0);
        assertEquals("http://maps.google.com/maps?daddr=47.4962,19.0397", started(ApplicationContext.getInstance()).getDataString());
        // a plain list page's map shows its items
        MyContentViewActivity list = open(1020);
        exec(list, "linkMap", "[0]");
        // A plain list page's map holds one point for each of its two items.
        assertEquals(2, mapPage(map(list)).getSize());

        // a list of 999 ids keeps its last, and each point its date
        DatabaseHandler.getInstance(ApplicationContext.getAppContext()).getDb()
                .execSQL("UPDATE gps_coordinates SET date = '2026-0' || (gps_coordinate_id - 1100) || '-01'");
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // The loop runs while id > 105, adding 998 ids: 1103 first, then 1102 down to 106 as
        // negatives. With 1104 added the list holds 999 ids, yet only two points come back.
        for (int id = 1103; id > 1103 - 998; id--) ids.add(id < 1103 ? -id : id);
        ids.add(1104);
        a = mapPage(build(MyLeafletMapActivity.class,
                new Intent().putExtra("map_type", 2).putExtra("lang", "en").putExtra("ids", ids)));
        assertEquals(2, a.getSize());
        assertEquals("2026-03-01 2026-04-01", a.getDate(0) + " " + a.getDate(1));

        // offline the map asks for the internet instead of loading the page
        setNetwork(-1);
        MyLeafletMapActivity offline = build(MyLeafletMapActivity.class,
                new Intent().putExtra("map_type", 2).putExtra("lang", "en").putExtra("ids", ids));
        // Offline, the web view loads nothing. Instead an alert asks for the internet, and its
        // positive button opens Wi-Fi settings.
        assertNull(shadowOf(offline.<WebView>findViewById(R.id.leaflet_map_webview)).getLastLoadedUrl());
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(offline.getString(R.string.msg_internet_need), shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, started(offline).getAction());
    }

    @Test
    public void categoryMapShowsTheCheckedOnesAndAsksAgainWhenNone() throws Exception {
        // Logging in brings in the sight contents. The wait ensures page 2001 exists before it is
        // opened.
        login(open(1003), "alma123");
        idleUntil(() -> ContentDAO.getInstance(ApplicationContext.getAppContext()).selectByPriKey(2001, "en") != null);
        MyContentViewActivity sight = open(2001);
        exec(sight, "linkLeafletMap", "[]");
        MyLeafletMapActivity map = map(sight);
        // Confirming the category dialog with nothing checked shows the no-result toast and opens
        // the dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals(map.getString(R.string.msg_no_result_found), ShadowToast.getTextOfLatestToast());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertTrue(row.getChildAt(0) instanceof ImageView);
        // A row starts with its icon and ends with its check box, and clicking the box checks that
        // category.
        row.getChildAt(row.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        MyJavaScriptInterface a = mapPage(map);
        // Point order is not fixed, so the wanted point is found by its title.
        int i = 0;
        while (!a.getTitleAt(i).startsWith("Fisher")) i++;
        assertEquals("47.5022,19.0348 Fisherman's Bastion: A lookout in the Castle. ", point(a, i));
        a.getUrlAt(i);
        assertEquals(3001, started(map).getIntExtra("ContentID", 0));
    }

    /**
     * Expects a view intent for the saved copy under the app's files folder, with the given MIME
     * type.
     */
    private static void openFile(int contentId, String name, String type) throws Exception {
        MyContentViewActivity page = open(contentId);
        exec(page, "linkFileDownload", "[\"https://api.turisztikaiadatbazis.hu/files/" + name + "\"]");
        Intent view = started(page);
        assertEquals("file://" + ApplicationContext.getAppPath() + "/files/" + name, view.getDataString());
        assertEquals(type, view.getType());
    }

    @Test
    public void pdfAndImageDownloadOnceOpenByIntentThenFromDisk() throws Exception {
        MyContentViewActivity pdf = open(1100);
        exec(pdf, "linkFileDownload", "[\"https://api.turisztikaiadatbazis.hu/files/guide.pdf\"]");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ML_BaseDialog);
        // With no app that views PDFs, a dialog appears, and its button opens the store page of a
        // PDF reader.
        assertEquals(pdf.getString(R.string.msg_app_not_found), text(ShadowDialog.getLatestDialog(), R.id.textView));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        assertEquals("market://details?id=com.adobe.reader", started(pdf).getDataString());
        openFile(1101, "map.png", "image/*");

        // Registers an app for PDFs, so the PDF now opens directly.
        shadowOf(pdf.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), new ResolveInfo());
        // Moving the test data's files folder aside makes both files open again without it;
        // finally puts the folder back for later tests.
        File files = new File(TestEnv.data, "files"), away = new File(TestEnv.data, "away");
        assertTrue(files.renameTo(away));
        try {
            openFile(1100, "guide.pdf", "application/pdf");
            openFile(1101, "map.png", "image/*");
        } finally {
            away.renameTo(files);
        }
    }

    @Test
    public void missingAudioIsDownloadedThenPlaysAndStops() throws Exception {
        MyContentViewActivity walk = open(1102);
        exec(walk, "playAudio", "[]");
        // Until its mp3 exists, playing shows the audio-not-found dialog, whose button starts the
        // project activity that downloads it.
        assertEquals(walk.getString(R.string.msg_audio_not_found), text(ShadowDialog.getLatestDialog(), R.id.textView));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        MyProjectActivity project = build(MyProjectActivity.class, started(walk));
        // Waits until the download activity finishes, so the mp3 is on disk before playing.
        idleUntil(project::isFinishing);
        String mp3 = ApplicationContext.getAppPath() + "/45/files/1102.mp3";
        // Robolectric needs media info for the mp3 path before the player can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(1000, 0));
        exec(walk, "playAudio", "[]");
        assertTrue(walk.mMPlayer.isPlaying());
        assertTrue(html(walk).contains("<a id=\"play\"")); // the link that the play/stop mark finds
        exec(walk, "playAudio", "[]");
        assertFalse(walk.mMPlayer.isPlaying());
    }

    @Test
    public void libraryDialogsShowCallBackAndRefuse() throws Exception {
        MyContentViewActivity museum = open(1103);
        exec(museum, "linkNative", "[\"login\"]");
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_email)).setText("anna@example.hu");
        // Login with only an email filled in keeps the same dialog open, and the language chooser
        // then opens above it.
        login.findViewById(R.id.bt_login).performClick();
        assertSame(login, ShadowDialog.getLatestDialog());
        exec(museum, "linkNative", "[\"language\"]");
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.rb_en).performClick();
        assertTrue(login.isShowing() && chooser.isShowing());

        StringBuilder calls = new StringBuilder();
        InfoDialog info = new InfoDialog(museum, "<p>Rules</p>", true) {
            public void onForward() { calls.append("forward;"); }
            public void onBack() { }
        };
        info.show();
        // The dialog's HTML is loaded after a stylesheet link.
        assertTrue(shadowOf((WebView) info.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data.endsWith(".css\" /><p>Rules</p>"));
        info.findViewById(R.id.bt_forward).performClick();
        InputDialog input = new InputDialog(museum, "Name", "Anna", "OK", null) {
            public void onSend(String data) { calls.append(data); }
            public void onNegativeButtonClicked() { }
        };
        input.show();
        EditText et = input.findViewById(R.id.et_input);
        assertEquals("Anna", et.getText().toString());
        et.setText("Béla");
        input.findViewById(R.id.btnSend).performClick();
        // Forward on the info dialog and send on the input dialog both close their dialogs and run
        // their callbacks; the input dialog passes on the edited text.
        assertFalse(info.isShowing() || input.isShowing());
        // Both ImageDialog constructors are shown once, with a drawable and with a bitmap.
        new ImageDialog(museum, R.drawable.bg_et).show();
        new ImageDialog(museum, Bitmap.createBitmap(50, 25, Bitmap.Config.ARGB_8888)).show();

        ItemList favourites = new ItemList("Favourites");
        favourites.getItems().add(new Pair<Integer, Integer>(1103, 0));
        // The saved lists decide the check boxes: the pair is in the first list only.
        MyPreferences.saveLists(museum, Arrays.asList(favourites, new ItemList("Later")));
        ListsDialog lists = new ListsDialog(museum, new Pair<Integer, Integer>(1103, 0)) {
            public void onReady() { calls.append("ready"); }
        };
        lists.show();
        RecyclerView rv = lists.findViewById(R.id.rv_lists);
        // The recycler is measured and laid out by hand so its rows exist as children.
        rv.measure(0, 0);
        rv.layout(0, 0, 400, 1000);
        CheckBox first = (CheckBox) rv.getChildAt(0), second = (CheckBox) rv.getChildAt(1);
        assertEquals("Favourites", first.getText().toString());
        assertTrue(first.isChecked() && !second.isChecked());
        // Clicks move the pair from the first list to the second. OK saves this, leaving the first
        // list empty and the second holding the pair.
        second.performClick();
        first.performClick();
        lists.findViewById(R.id.bt_ok).performClick();
        assertFalse(lists.isShowing());
        // The string records each callback in the order it ran.
        assertEquals("forward;Bélaready", calls.toString());
        java.util.List<ItemList> saved = MyPreferences.getLists(museum);
        assertEquals("[] [Pair{1103 0}]", saved.get(0).getItems() + " " + saved.get(1).getItems());
    }
}
