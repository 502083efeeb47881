package hu.jalmetra.EContentViewer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.ContentParser;
import hu.jalmetra.EContentViewer.cordova.CordovaWebView;
import hu.jalmetra.EContentViewer.db.Bean.ContentMeta;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ContentMetaDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.EContentViewer.Util.TourUtil;
import hu.jalmetra.TestEnv;
import hu.jalmetra.myappstest.Activity.MLGpxActivity;
import hu.jalmetra.myappstest.Activity.MyContentViewActivity;
import hu.jalmetra.myappstest.MyPreferences;
import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.dialog.ImageDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/** The viewer on the sample package: its pages, and the page's actions called through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ContentViewActivityTest {

    @Before
    public void importSamplePackage() throws Exception {
        TestEnv.startServer();
        ApplicationContext.initialize();
        File zip = Conn.download(Conn.serverUrl("ecv/package"), new File(ApplicationContext.getAppPath(), "package.zip"));
        ContentParser.getInstance().parsePackageInZip(zip.getPath());
        ContentParser.getInstance().parseXml();
    }

    /** Starts the viewer as the app does and waits for its page. */
    static MyContentViewActivity open(Intent intent) throws Exception {
        final MyContentViewActivity activity = Robolectric.buildActivity(MyContentViewActivity.class, intent).setup().get();
        TestEnv.idleUntil(() -> html(activity) != null);
        return activity;
    }

    static MyContentViewActivity open(int contentId) throws Exception {
        return open(new Intent().putExtra("ContentID", contentId));
    }

    static String html(ContentViewActivity activity) {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.appView).getLastLoadDataWithBaseURL();
        return page == null ? null : page.data;
    }

    /** Calls the action the way the page's cordova.exec does. */
    static boolean exec(ContentViewActivity activity, String action, String args) {
        CordovaWebView bridge = (CordovaWebView) shadowOf(activity.appView).getJavascriptInterface("_cordovaNative");
        boolean known = bridge.exec("ECVNavigation", action, args, "ECVNavigation1");
        shadowOf(Looper.getMainLooper()).idle();
        return known;
    }

    static int nextPage(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? 0 : intent.getIntExtra("ContentID", 0);
    }

    static String question(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textView)).getText().toString();
    }

    static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) ApplicationContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void showsThePageOfEachContentTypeWithTheAppDirectoryAsBase() throws Exception {
        for (int id : new int[]{1001, 1002, 1003, 1007, 1009, 1010, 1020, 1021, 1023, 1024, 1025, 1026, 1027, 1028}) {
            MyContentViewActivity activity = open(id);
            String start = ContentDAO.getInstance(activity).selectByPriKey(id, "en").getContent_start();
            assertTrue(id + ": " + html(activity), html(activity).contains(start.substring(0, start.indexOf("</"))));
            assertEquals("file://" + ApplicationContext.getAppPath() + "/", shadowOf(activity.appView).getLastLoadDataWithBaseURL().baseUrl);
            assertEquals(View.VISIBLE, activity.appView.getVisibility());
        }
        final MyContentViewActivity walk = Robolectric.buildActivity(MyContentViewActivity.class,
                new Intent().putExtra("ContentID", 1029)).setup().get();
        TestEnv.idleUntil(walk::isFinishing);
        assertEquals(MLGpxActivity.class.getName(), shadowOf(walk).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstPageHasTheMenuAndAsksBeforeExitOtherPagesGoHome() throws Exception {
        MyContentViewActivity first = open(new Intent());
        assertTrue(html(first).contains("onclick=\"linkMe(1000)\">Tours and sights"));
        first.findViewById(R.id.btnMenu).performClick();
        ViewGroup items = (ViewGroup) ((ViewGroup) first.findViewById(R.id.baseLayout)).getChildAt(2);
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals("Tours", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        assertEquals(1003, nextPage(first));
        assertEquals(View.GONE, items.getVisibility());
        first.onBackPressed();
        assertEquals(first.getString(R.string.msg_confirm_exit), question(ShadowDialog.getLatestDialog()));
        assertFalse(first.isFinishing());

        MyContentViewActivity page = open(1020);
        assertEquals(View.GONE, page.findViewById(R.id.btnMenu).getVisibility());
        page.findViewById(R.id.btnHome).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertFalse(home.hasExtra("ContentID"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeActionsOpenTheirPages() throws Exception {
        MyContentViewActivity list = open(1020);
        String[][] actions = {{"linkMe", "[1024]", "1024"}, {"linkChildren", "[]", "1023"}, {"linkOfflineMap", "[1025]", "1025"},
                {"navigateSightContent", "[1021]", "1023"}, {"navigatePackContent", "[1022]", "1024"},
                {"navigateNationalValueContent", "[1024]", "1024"}};
        for (String[] action : actions) {
            assertTrue(exec(list, action[0], action[1]));
            assertEquals(action[0], Integer.parseInt(action[2]), nextPage(list));
        }
        assertEquals("javascript:cordova.callbackFromNative(\"ECVNavigation1\", true)", shadowOf(list.appView).getLastLoadedUrl());
        exec(list, "linkContentCategory", "[200]");
        Intent sights = shadowOf(list).getNextStartedActivity();
        assertEquals(1010, sights.getIntExtra("ContentID", 0));
        assertEquals(Arrays.asList(200), sights.getIntegerArrayListExtra("selected_category_ids"));
        exec(list, "navigateTourItemContent", "[101]");
        Intent item = shadowOf(list).getNextStartedActivity();
        assertEquals(1006, item.getIntExtra("ContentID", 0));
        assertEquals(101, item.getIntExtra("TourItemId", 0));
        assertFalse(exec(list, "noSuchAction", "[]"));

        // the list was shown, so its next pages 1023, 1024 are known
        MyContentViewActivity castle = open(1023);
        exec(castle, "linkPrev", "[]");
        assertEquals(0, nextPage(castle));
        exec(castle, "linkNext", "[]");
        assertEquals(1024, nextPage(castle));
        exec(castle, "linkParent", "[]");
        assertEquals(1020, nextPage(castle));
        MyContentViewActivity island = open(1024);
        exec(island, "linkNext", "[]");
        assertEquals(0, nextPage(island));
        exec(island, "linkPrev", "[]");
        assertEquals(1023, nextPage(island));
    }

    @Test
    public void qrCodeScannerAnswerOpensThePageItNames() throws Exception {
        MyContentViewActivity page = open(1002);
        exec(page, "linkQRCode", "[]");
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.hu/page/1020"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(1020, opened.getIntExtra("ContentID", 0));
        assertTrue(opened.getBooleanExtra("qrcode_navigated", false));
    }

    @Test
    public void picturesOpenFullScreen() throws Exception {
        MyContentViewActivity media = open(1027);
        Matcher call = Pattern.compile("linkPic\\('([^']*)','([^']*)'\\)").matcher(html(media));
        assertTrue(call.find());
        exec(media, "linkPic", "[\"" + call.group(1) + "\",\"" + call.group(2) + "\"]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageDialog && dialog.isShowing());
    }

    /** Logs in from the page; a right password also downloads the group's sights and tours. */
    static void login(MyContentViewActivity activity, String email, String password) throws Exception {
        exec(activity, "linkNative", "[\"login\"]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.bt_login).performClick();
        TestEnv.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the action and waits until the page is shown again. */
    static void reloads(ContentViewActivity activity, Runnable action) throws Exception {
        ShadowWebView.LoadDataWithBaseURL before = shadowOf(activity.appView).getLastLoadDataWithBaseURL();
        action.run();
        TestEnv.idleUntil(() -> shadowOf(activity.appView).getLastLoadDataWithBaseURL() != before);
    }

    static void assertInOrder(String html, String... parts) {
        int at = 0;
        for (String part : parts) {
            at = html.indexOf(part, at);
            assertTrue(part + " not in order in " + html, at >= 0);
        }
    }

    @Test
    public void loginWithTheRightPasswordLoadsTheGroupsToursAndAWrongOneIsRefused() throws Exception {
        MyContentViewActivity tours = open(1003);
        login(tours, "anna@example.hu", "rossz");
        assertEquals(tours.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(MyPreferences.getLogin(tours));

        reloads(tours, () -> {
            try {
                login(tours, "anna@example.hu", "alma123");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(7, MyPreferences.getLogin(tours).getGroupId());
        assertTrue(html(tours), html(tours).contains(TourDAO.getInstance(tours).selectByIdAndLang(1, "en").getName()));
    }

    @Test
    public void languageChoiceShowsThePageInThatLanguage() throws Exception {
        MyContentViewActivity about = open(1001);
        assertTrue(html(about).contains("<h1>About</h1>"));
        exec(about, "linkNative", "[\"language\"]");
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_hu).performClick();
        try {
            TestEnv.idleUntil(() -> html(about).contains("<h1>Névjegy</h1>"));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void audioButtonOfATourItemPlaysItsAudioGuide() throws Exception {
        MyContentViewActivity tours = open(1003);
        login(tours, "anna@example.hu", "alma123");
        Conn.downloadTour(TourDAO.getInstance(tours).selectByIdAndLang(1, "en").getTestZipFile(), 1);
        TourUtil.getInstance().processTourPack(1, "en");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApplicationContext.TOURS_DIR + "/1/101.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));

        MyContentViewActivity item = open(new Intent().putExtra("ContentID", 1006).putExtra("TourItemId", 101));
        assertTrue(html(item).contains("audioHandler(101)"));
        exec(item, "audioHandler", "[101]");
        assertTrue(item.mMPlayer.isPlaying());
        exec(item, "audioHandler", "[101]");
        assertFalse(item.mMPlayer.isPlaying());
    }

    @Test
    public void offlineFileDownloadIsTriedAgainFromTheNetworkDialog() throws Exception {
        MyContentViewActivity page = open(1101);
        setNetwork(-1);
        exec(page, "linkFileDownload", "[\"https://api.turisztikaiadatbazis.hu/files/map.png\"]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        dialog.findViewById(R.id.bt_again).performClick();
        assertFalse(dialog.isShowing());
        TestEnv.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("/files/map.png"));
    }

    @Test
    public void cartKeepsTheFoodsAndShowsThem() throws Exception {
        for (int id : new int[]{1021, 1022}) {
            ContentMeta title = new ContentMeta();
            title.setContent_id(id);
            title.setKey("title");
            title.setValue(id == 1021 ? "Gulyás" : "Lángos");
            ContentMetaDAO.getInstance(ApplicationContext.getAppContext()).insertOrUpdate(title);
        }
        MyContentViewActivity page = open(1020);
        exec(page, "linkCalculatorID", "[1021]");
        exec(page, "linkCalculatorID", "[1022]");
        Dialog cart = ShadowDialog.getLatestDialog();
        assertEquals("Cart", ((TextView) cart.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(question(cart), question(cart).endsWith("Gulyás\nLángos"));
    }

    @Test
    public void sightListOrderingsCategoryChoiceAndNearbyOrder() throws Exception {
        login(open(1003), "anna@example.hu", "alma123");
        MyContentViewActivity list = open(1010);
        assertInOrder(html(list), "Fisherman's Bastion", "Gundel", "Hotel Gellért", "Operetta Theatre");

        exec(list, "linkNative", "[\"category\"]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView categories = (ListView) dialog.findViewById(R.id.list_view);
        assertEquals(4, categories.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            CheckedTextView row = (CheckedTextView) categories.getAdapter().getView(i, null, categories);
            assertTrue(row.isChecked());
            if (row.getText().toString().equals("Restaurants")) {
                row.performClick();
            }
        }
        reloads(list, () -> dialog.findViewById(R.id.ok_btn).performClick());
        // the next ordering built holds the chosen categories only
        reloads(list, () -> exec(list, "linkOrderType", "[2]"));
        assertInOrder(html(list), "Fisherman's Bastion", "Operetta Theatre", "Hotel Gellért");
        assertFalse(html(list).contains("Gundel"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.5186);
        here.setLongitude(19.0817);
        LocationManager locations = (LocationManager) list.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        reloads(list, () -> exec(list, "linkOrderType", "[-1]"));
        assertInOrder(html(list), "Gundel <span class=\"distance\">0 m", "Operetta Theatre <span class=\"distance\">2.3 km",
                "Fisherman's Bastion", "Hotel Gellért");
    }

    @Test
    public void distanceDialogSearchesNearThePlaceAndAnEmptyResultSaysSo() throws Exception {
        login(open(1003), "anna@example.hu", "alma123");
        MyContentViewActivity list = open(1010);
        exec(list, "linkOrderType", "[-2]");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent near = shadowOf(list).getNextStartedActivity();
        assertEquals(MyContentViewActivity.ORDERING_TO_PLACE, near.getIntExtra("content_ordering_id", 0));
        assertEquals(10, near.getIntExtra("selected_distance", 0));
        assertEquals(Arrays.asList(100, 400, 300, 200), near.getIntegerArrayListExtra("selected_category_ids"));

        // the dialog's place is 0, 0: nothing within 10 km
        MyContentViewActivity empty = open(near);
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals(empty.getString(R.string.msg_no_result_found), question(none));
        none.findViewById(R.id.btnSend).performClick();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void longListIsCutAt200WithAWarningAndTheRestComesAsThePageScrolls() throws Exception {
        login(open(1003), "anna@example.hu", "alma123");
        SQLiteDatabase db = DatabaseHandler.getInstance(ApplicationContext.getAppContext()).getDb();
        String items = "WITH RECURSIVE n(i) AS (SELECT 5000 UNION ALL SELECT i + 1 FROM n WHERE i < 5200) ";
        db.execSQL(items + "INSERT INTO content (id, lang, project_id, type, content_start) SELECT i, 'en', 45, 23, '<li>Item ' || i || '</li>' FROM n");
        db.execSQL(items + "INSERT INTO content_to_content (parent_id, child_id, lang, project_id, weight, ordering) SELECT 1010, i, 'en', 45, i, 1 FROM n");
        db.execSQL(items + "INSERT INTO content_to_category (content, category) SELECT i, 100 FROM n");

        MyContentViewActivity list = open(1010);
        assertEquals(list.getString(R.string.warning_too_much), question(ShadowDialog.getLatestDialog()));
        assertFalse(html(list).contains("Item 5006"));
        ContentViewActivity.ListInterface lazy = (ContentViewActivity.ListInterface) shadowOf(list.appView).getJavascriptInterface("LIST");
        lazy.collectItems(10);
        String inserted = shadowOf(list.appView).getLastLoadedUrl();
        assertTrue(inserted, inserted.startsWith("javascript:insert(\"<li>Item 5015<\\/li>\")"));
        for (int i = 0; i < 20; i++) {
            lazy.collectItems(20 + 10 * i);
        }
        assertTrue(shadowOf(list.appView).getLastLoadedUrl().contains("Item 5195<"));
    }
}
