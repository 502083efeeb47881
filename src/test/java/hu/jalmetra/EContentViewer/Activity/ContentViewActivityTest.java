/*
 * Drives MyContentViewActivity under Robolectric on the sample package. Each test opens pages by
 * ContentID and calls page actions by name through exec, the way the page's JavaScript would. It
 * then checks the HTML loaded into the web view, the intents started next and the latest dialog or
 * toast. nextPage and reloads are small helpers for the two most common checks: which page an
 * action leads to, and waiting until an action has reloaded the current page.
 */
package hu.jalmetra.EContentViewer.Activity;

import static hu.jalmetra.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Util.TourUtil;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.TestEnv;
import hu.jalmetra.myappstest.Activity.MyContentViewActivity;
import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.dialog.ImageDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/** The viewer on the sample package: its pages, and the pages' actions called through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ContentViewActivityTest {

    @Before
    public void importSamplePackage() throws Exception {
        // Tests change the database with direct SQL, so each one starts from a freshly imported
        // package.
        TestEnv.importSamplePackage();
    }

    /**
     * Returns 0 when nothing was started, so an expected page of 0 means the action led nowhere.
     */
    static int nextPage(Activity a) {
        Intent intent = next(a);
        return intent == null ? 0 : intent.getIntExtra("ContentID", 0);
    }

    /**
     * Keeps the record of the last loadDataWithBaseURL call, then waits until a different record
     * appears. Checks made afterwards therefore read the reloaded page, not the one shown before
     * the action.
     */
    static void reloads(ContentViewActivity a, Runnable action) throws Exception {
        ShadowWebView.LoadDataWithBaseURL before = shadowOf(a.appView).getLastLoadDataWithBaseURL();
        action.run();
        idleUntil(() -> shadowOf(a.appView).getLastLoadDataWithBaseURL() != before);
    }

    @Test
    public void showsThePageOfEachContentType() throws Exception {
        // Each id is a sample page of a different content type.
        for (int id : new int[]{1001, 1002, 1003, 1007, 1009, 1010, 1020, 1021, 1023, 1024, 1025, 1026, 1027, 1028}) {
            MyContentViewActivity a = open(id);
            String start = ContentDAO.getInstance(a).selectByPriKey(id, "en").getContent_start();
            // Only the part before the first closing tag is matched. For a start of
            // "<h1>About</h1>…" the check looks for "<h1>About".
            assertTrue(id + ": " + html(a), html(a).contains(start.substring(0, start.indexOf("</"))));
            // The base URL is the app folder, so relative links and images in the page resolve
            // inside it.
            assertEquals("file://" + ApplicationContext.getAppPath() + "/", shadowOf(a.appView).getLastLoadDataWithBaseURL().baseUrl);
            assertEquals(View.VISIBLE, a.appView.getVisibility());
        }
    }

    @Test
    public void firstPageMenuAndExitOtherPagesGoHome() throws Exception {
        // An intent without a ContentID opens the first page.
        MyContentViewActivity first = open(new Intent());
        assertTrue(html(first).contains("onclick=\"linkMe(1000)\">Tours and sights"));
        first.findViewById(R.id.btnMenu).performClick();
        // The menu items are the third child of the base layout, and the second item leads to page
        // 1003.
        ViewGroup items = (ViewGroup) ((ViewGroup) first.findViewById(R.id.baseLayout)).getChildAt(2);
        items.getChildAt(1).performClick();
        assertEquals(1003, nextPage(first));
        // On the first page, back asks to confirm leaving instead of finishing.
        first.onBackPressed();
        assertEquals(first.getString(R.string.msg_confirm_exit), text(ShadowDialog.getLatestDialog(), R.id.textView));

        MyContentViewActivity page = open(1020);
        page.findViewById(R.id.btnHome).performClick();
        // On any other page, home restarts the first page on a cleared task, and back just
        // finishes.
        Intent home = next(page);
        assertFalse(home.hasExtra("ContentID"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeActionsOpenTheirPagesAndDialogs() throws Exception {
        MyContentViewActivity list = open(1020);
        // Each row holds the action, its JSON argument array and the ContentID expected to open.
        String[][] actions = {{"linkMe", "[1024]", "1024"}, {"linkChildren", "[]", "1023"}, {"linkOfflineMap", "[1025]", "1025"},
                {"navigateSightContent", "[1021]", "1023"}, {"navigatePackContent", "[1022]", "1024"},
                {"navigateNationalValueContent", "[1024]", "1024"}};
        for (String[] action : actions) {
            assertTrue(exec(list, action[0], action[1]));
            // The action name is the assertion message, so a failure names the row.
            assertEquals(action[0], Integer.parseInt(action[2]), nextPage(list));
        }
        // After a successful call, the bridge answers the page through cordova.callbackFromNative
        // with the call's id and true.
        assertEquals("javascript:cordova.callbackFromNative(\"c1\", true)", shadowOf(list.appView).getLastLoadedUrl());
        exec(list, "linkContentCategory", "[200]");
        Intent sights = next(list);
        assertEquals(1010, sights.getIntExtra("ContentID", 0));
        // The category list opens the sight list page with that category preselected.
        assertEquals(Arrays.asList(200), sights.getIntegerArrayListExtra("selected_category_ids"));
        // exec reports false for an action name the bridge does not know.
        assertFalse(exec(list, "noSuchAction", "[]"));

        exec(list, "linkQRCode", "[]");
        // The QR action starts a scanner for a result. A scanned address whose last segment is
        // 1002 then opens page 1002, marked as reached by QR code.
        Intent scan = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.hu/page/1002"));
        Intent scanned = next(list);
        assertEquals(1002, scanned.getIntExtra("ContentID", 0));
        assertTrue(scanned.getBooleanExtra("qrcode_navigated", false));

        exec(list, "linkPic", "[\"45/files/1027_kep.png\", \"1027_kep.png\"]");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);
        // The two titles are inserted so the cart dialog has names to list. Each call adds one
        // row, and the rows appear in call order.
        DatabaseHandler.getInstance(list).getDb().execSQL("INSERT INTO content_meta VALUES (1021, 'title', 'Gulyás'), (1022, 'title', 'Lángos')");
        exec(list, "linkCalculatorID", "[1021]");
        exec(list, "linkCalculatorID", "[1022]");
        Dialog cart = ShadowDialog.getLatestDialog();
        assertEquals("Cart", text(cart, R.id.tvTitle));
        assertTrue(text(cart, R.id.textView).endsWith("Gulyás\nLángos"));

        // next pages of the list shown: 1023, 1024
        MyContentViewActivity castle = open(1023), island = open(1024);
        // Rows hold the page, the action and the page expected. 0 means no page: 1023 is first in
        // its list, so it has no previous page, and 1024 is last, so it has no next page.
        Object[][] moves = {{castle, "linkPrev", 0}, {castle, "linkNext", 1024}, {castle, "linkParent", 1020}, {island, "linkNext", 0}, {island, "linkPrev", 1023}};
        for (Object[] move : moves) {
            exec((MyContentViewActivity) move[0], (String) move[1], "[]");
            assertEquals((String) move[1], move[2], nextPage((Activity) move[0]));
        }
    }

    @Test
    public void loginAndTourItemAudio() throws Exception {
        // The first password is refused with a toast. After the second, the tour list appears once
        // loaded.
        MyContentViewActivity tours = open(1003);
        login(tours, "rossz");
        assertEquals(tours.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        login(tours, "alma123");
        idleUntil(() -> html(tours).contains("Buda Castle walk"));

        // The tour pack is downloaded and processed first, so its mp3 exists in the tours folder.
        Conn.downloadTour(TourDAO.getInstance(tours).selectByIdAndLang(1, "en").getTestZipFile(), 1);
        TourUtil.getInstance().processTourPack(1, "en");
        // Robolectric's media player needs media info for a data source before it can play it;
        // here the duration is 1000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApplicationContext.TOURS_DIR + "/1/101.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MyContentViewActivity item = open(new Intent().putExtra("ContentID", 1006).putExtra("TourItemId", 101));
        assertTrue(html(item).contains("audioHandler(101)"));
        // Each audioHandler call for the same item toggles playback: the first starts it and the
        // second stops it.
        exec(item, "audioHandler", "[101]");
        assertTrue(item.mMPlayer.isPlaying());
        exec(item, "audioHandler", "[101]");
        assertFalse(item.mMPlayer.isPlaying());
    }

    @Test
    public void languageChoiceReloadsThePage() throws Exception {
        MyContentViewActivity about = open(1001);
        assertTrue(html(about).contains("<h1>About</h1>"));
        // Choosing Hungarian in the language dialog reloads the same page in that language.
        exec(about, "linkNative", "[\"language\"]");
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_hu).performClick();
        idleUntil(() -> html(about).contains("<h1>Névjegy</h1>"));
    }

    @Test
    public void offlineDownloadRetriedFromNetworkDialog() throws Exception {
        MyContentViewActivity page = open(1101);
        // A network type of -1 means no connection, so the download shows the network dialog. Its
        // retry button then leads on to a view intent for the file.
        setNetwork(-1);
        exec(page, "linkFileDownload", "[\"https://api.turisztikaiadatbazis.hu/files/map.png\"]");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_again).performClick();
        Intent view = started(page);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("/files/map.png"));
    }

    @Test
    public void sightListOrderingsDistanceCategoriesNearbyAndNatives() throws Exception {
        login(open(1003), "alma123");
        MyContentViewActivity list = open(1010);
        // Without a place or location, the list shows these four sights in this order.
        assertInOrder(html(list), "Fisherman's Bastion", "Gundel", "Hotel Gellért", "Operetta Theatre");

        // near a place: around the sight page's own place, within the distance of the dialog; Gundel is 20 km away
        DatabaseHandler.getInstance(list).getDb().execSQL("UPDATE gps_coordinates SET gps_lat = 47.68 WHERE content_id = 2002");
        MyContentViewActivity sightPage = open(1009);
        // Ordering -2 opens the distance dialog. Its defaults give ordering to the page's place,
        // 10 km and all four categories in this order.
        exec(sightPage, "linkOrderType", "[-2]");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent near = next(sightPage);
        assertEquals(MyContentViewActivity.ORDERING_TO_PLACE, near.getIntExtra("content_ordering_id", 0));
        assertEquals(10, near.getIntExtra("selected_distance", 0));
        assertEquals(Arrays.asList(100, 400, 300, 200), near.getIntegerArrayListExtra("selected_category_ids"));
        String within10 = html(open(near));
        // Within 10 km the sights are sorted by distance, and the place moved 20 km away is left
        // out.
        assertInOrder(within10, "Fisherman's Bastion <span class=\"distance\">", "Operetta Theatre", "Hotel Gellért");
        assertFalse(within10.contains("Gundel"));
        exec(sightPage, "linkOrderType", "[-2]");
        Dialog distance = ShadowDialog.getLatestDialog();
        // The larger distance option takes in the 20 km place, which now comes last.
        distance.findViewById(R.id.tv30p).performClick();
        distance.findViewById(R.id.btnOk).performClick();
        assertInOrder(html(open(next(sightPage))), "Fisherman's Bastion", "Operetta Theatre", "Hotel Gellért", "Gundel <span class=\"distance\">20");
        // no category checked: nothing found
        exec(sightPage, "linkOrderType", "[-2]");
        distance = ShadowDialog.getLatestDialog();
        // Each box starts checked, so one click on each unchecks all four categories.
        for (int box : new int[]{R.id.cb_latnivalok, R.id.cb_szallasok, R.id.cb_szorakozas, R.id.cb_vendeglatohelyek}) distance.findViewById(box).performClick();
        distance.findViewById(R.id.btnOk).performClick();
        MyContentViewActivity empty = open(next(sightPage));
        Dialog none = ShadowDialog.getLatestDialog();
        // With no categories checked, nothing is found, and the dialog's button closes the empty
        // list page.
        assertEquals(empty.getString(R.string.msg_no_result_found), text(none, R.id.textView));
        none.findViewById(R.id.btnSend).performClick();
        assertTrue(empty.isFinishing());
        // Restores the moved coordinate so the distance checks below see the original place.
        DatabaseHandler.getInstance(list).getDb().execSQL("UPDATE gps_coordinates SET gps_lat = 47.5186 WHERE content_id = 2002");

        exec(list, "linkNative", "[\"category\"]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView categories = (ListView) dialog.findViewById(R.id.list_view);
        // All four category rows start checked. Unchecking only Restaurants drops the restaurant
        // from the reloaded list.
        for (int i = 0; i < 4; i++) {
            CheckedTextView row = (CheckedTextView) categories.getAdapter().getView(i, null, categories);
            assertTrue(row.isChecked());
            if (row.getText().toString().equals("Restaurants")) {
                row.performClick();
            }
        }
        // The category OK reloads the page, so the wait is needed before checking the new HTML.
        reloads(list, () -> dialog.findViewById(R.id.ok_btn).performClick());
        assertFalse(html(list).contains("Gundel"));
        // the ordering built next holds the chosen categories
        reloads(list, () -> exec(list, "linkOrderType", "[2]"));
        // Ordering 2 is marked active, and the list still keeps the category choice made before.
        assertInOrder(html(list), "class=\"ordering\" onclick=\"linkOrderType(1)\"", "class=\"ordering aktiv\" onclick=\"linkOrderType(2)\"",
                "Fisherman's Bastion", "Operetta Theatre", "Hotel Gellért");
        assertFalse(html(list).contains("Gundel"));

        // With a device location set, ordering -1 sorts by distance from it; the nearest sight is
        // 2.3 km away.
        setLocation(list, 47.5186, 19.0817);
        reloads(list, () -> exec(list, "linkOrderType", "[-1]"));
        assertInOrder(html(list), "Operetta Theatre <span class=\"distance\">2.3 km", "Fisherman's Bastion", "Hotel Gellért");
        assertFalse(html(list).contains("Gundel"));
        // a list opened in nearby ordering, as another list opens it
        assertInOrder(html(open(new Intent().putExtra("ContentID", 1010).putExtra("content_ordering_id", 9999))),
                "Gundel <span class=\"distance\">0 m", "Operetta Theatre <span class=\"distance\">2.3 km", "Fisherman's Bastion", "Hotel Gellért");

        MyContentViewActivity sight = open(1009);
        exec(sight, "linkNative", "[\"show_on_map\"]");
        assertEquals(3, next(sight).getIntExtra("map_type", 0));
        exec(sight, "linkNative", "[\"route_planner\"]");
        // The route planner intent is started from the application, and its destination is the
        // sight's coordinates.
        assertTrue(next(RuntimeEnvironment.getApplication()).getDataString().endsWith("daddr=47.4979,19.0402"));
    }

    @Test
    public void searchWordAndCityFilterTheSightList() throws Exception {
        login(open(1003), "alma123");
        Intent list = new Intent().putExtra("ContentID", 1010);
        // A search word keeps only titles that contain it.
        String found = html(open(new Intent(list).putExtra(MyContentViewActivity.KEY_SEARCH_WORD, "Gun")));
        assertTrue(found.contains("Gundel") && !found.contains("Operetta"));
        // City 1 keeps three sights, and city 2 with a search word narrows the list down to a
        // single hotel.
        String city = html(open(new Intent(list).putExtra(MyContentViewActivity.KEY_CITY_ID, 1)));
        assertInOrder(city, "Fisherman's Bastion", "Gundel", "Operetta Theatre");
        assertFalse(city.contains("Gellért"));
        String both = html(open(new Intent(list).putExtra(MyContentViewActivity.KEY_CITY_ID, 2).putExtra(MyContentViewActivity.KEY_SEARCH_WORD, "Hotel")));
        assertTrue(both.contains("Hotel Gellért") && !both.contains("Gundel"));
    }

    @Test
    public void ratedMarksComeBackOnResume() throws Exception {
        login(open(1003), "alma123");
        // Rated ids are kept per language as a JSON array in preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit().putString("rated_en", "[1009,2003]").apply();
        // Each row holds a page id and the id of the element marked on resume. The sight page
        // marks its own "rate" button, while the list marks item 2003's "2003rate".
        for (String[] page : new String[][]{{"1009", "\"rate\""}, {"1010", "\"2003rate\""}}) {
            ActivityController<MyContentViewActivity> c = Robolectric.buildActivity(MyContentViewActivity.class,
                    new Intent().putExtra("ContentID", Integer.parseInt(page[0]))).setup();
            // Waits until the page HTML has loaded, so the resume mark is the last URL loaded.
            idleUntil(() -> html(c.get()) != null);
            c.pause().resume();
            assertEquals("javascript: document.getElementById(" + page[1] + ").setAttribute(\"class\", \"ertekeles-gomb_aktiv\");",
                    shadowOf(c.get().appView).getLastLoadedUrl());
        }
    }

    @Test
    public void longListCutAt200AndLazyItems() throws Exception {
        login(open(1003), "alma123");
        // The recursive query yields ids 5000 to 5200, which makes 201 new items.
        String items = "WITH RECURSIVE n(i) AS (SELECT 5000 UNION ALL SELECT i + 1 FROM n WHERE i < 5200) ";
        // Each id becomes an English content, a child of list 1010 weighted by its id, and a
        // member of category 100.
        for (String insert : new String[]{"content (id, lang, type, content_start) SELECT i, 'en', 23, '<li>Item ' || i || '</li>'",
                "content_to_content (parent_id, child_id, lang, weight, ordering) SELECT 1010, i, 'en', i, 1",
                "content_to_category (content, category) SELECT i, 100"}) {
            DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getDb().execSQL(items + "INSERT INTO " + insert + " FROM n");
        }
        MyContentViewActivity list = open(1010);
        // A list this long shows the too-much warning when opened.
        assertEquals(list.getString(R.string.warning_too_much), text(ShadowDialog.getLatestDialog(), R.id.textView));
        // The page fetches further items through the "LIST" interface. Asking at position 10
        // inserts items starting with Item 5015.
        ContentViewActivity.ListInterface lazy = (ContentViewActivity.ListInterface) shadowOf(list.appView).getJavascriptInterface("LIST");
        lazy.collectItems(10);
        assertTrue(shadowOf(list.appView).getLastLoadedUrl().startsWith("javascript:insert(\"<li>Item 5015<\\/li>\")"));
        // Asks at positions 20 to 210 in steps of 10. The last insert then holds Item 5195.
        for (int i = 2; i < 22; i++) {
            lazy.collectItems(10 * i);
        }
        assertTrue(shadowOf(list.appView).getLastLoadedUrl().contains("Item 5195<"));
    }
}
