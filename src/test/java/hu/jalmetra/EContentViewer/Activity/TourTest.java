/*
 * Tests drive the tour screens of the viewer under Robolectric, mostly through the static helpers
 * of TestEnv. Each test starts from the logged-in tour list held in the list field. It calls the
 * page's JavaScript bridge methods by name through exec, then follows the intent the activity
 * fired (next, started) to build the next screen. Work that finishes later, such as login,
 * download, update and delete, is awaited with idleUntil on the rendered HTML rather than asserted
 * at once. The server-side pack files are edited for the update case and put back afterwards.
 */
package hu.jalmetra.EContentViewer.Activity;

import static hu.jalmetra.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Util.TourUtil;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.myappstest.Activity.GalleryActivity;
import hu.jalmetra.myappstest.Activity.MLGpxActivity;
import hu.jalmetra.myappstest.Activity.MyContentViewActivity;
import hu.jalmetra.myappstest.Activity.MyLeafletMapActivity;
import hu.jalmetra.myappstest.Activity.MyLeafletMapActivity.MyJavaScriptInterface;
import hu.jalmetra.myappstest.R;
import hu.jalmetra.EContentViewer.dialog.NetCheckDialog1;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tours on the sample data: list, page, download, update, delete, launch, item pages, gallery, navigation. */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

    /**
     * Tour list opened by logIn and shared by every test as the screen that launches tours and
     * tour pages.
     */
    private MyContentViewActivity list;

    /** Imports the sample content, then logs in from the tour list on Wi-Fi, which brings group 7's tours. */
    @Before
    public void logIn() throws Exception {
        // Must run before the list is opened, since the list is rendered from the imported
        // content.
        importSamplePackage();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        list = open(1003);
        login(list, "alma123");
        // A link to tour 3 appearing is the sign that the group's tours have arrived after login.
        idleUntil(() -> html(list).contains("navigateTourContent(3)"));
    }

    /** The started activity of the class, created with the intent it was started with. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // next returns the intent the activity just started; the class check makes a wrong target
        // fail here with a clear message before build creates it.
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    /**
     * Returns the HTML last given to loadDataWithBaseURL, read through the shadow; the first child
     * of the content root must be a WebView or the cast fails.
     */
    private static String loaded(Activity activity) {
        WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** The Leaflet map the activity hands over to, read through its "Android" interface. */
    private static MyJavaScriptInterface map(Activity from) {
        return mapPage(started(from, MyLeafletMapActivity.class));
    }

    /**
     * Snapshots the page first, because the wait below ends only when the HTML differs from that
     * snapshot.
     */
    private static void download(MyContentViewActivity tour, int id) throws Exception {
        String before = html(tour);
        exec(tour, "downloadTour", "[" + id + "]");
        // btnSend is the confirm button of the dialog that downloadTour opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        idleUntil(() -> !html(tour).equals(before));
    }

    /**
     * query returns the count as text, so it is parsed here.
     */
    private static int items(int tourId) {
        return Integer.parseInt(query("SELECT COUNT(*) FROM tour_item WHERE tour_id = " + tourId));
    }

    /**
     * Gets and unpacks tour packs directly, without the page and its dialog, so tests that only
     * launch tours start with the packs in place.
     */
    private static void fetch(int... ids) {
        for (int id : ids) {
            Conn.downloadTour("https://api.turisztikaiadatbazis.hu/packs/tour/" + id + ".zip", id);
            TourUtil.getInstance().processTourPack(id, "en");
        }
    }

    @Test
    public void tourPageDownloadsUpdatesAndDeletesThePack() throws Exception {
        // Tour 4 is not offered to this login.
        assertFalse(html(list).contains("navigateTourContent(4)"));
        exec(list, "navigateTourContent", "[1]");
        MyContentViewActivity tour = open(next(list));
        assertTrue(html(tour).contains("downloadTour('1')"));
        assertFalse(html(tour).contains("deleteTour('1')"));
        assertTrue(html(tour).contains("<p>City walk, Budapest</p>"));
        // a tour whose category is not a number shows without one, with stops or without
        DatabaseHandler.getInstance(tour).getDb().execSQL("UPDATE tour SET category = '' WHERE id IN (1, 2)");
        exec(list, "navigateTourContent", "[2]");
        String noStops = html(open(next(list)));
        assertTrue(noStops.contains("<h1>Margaret Island round</h1>") && !noStops.contains("City walk"));
        // btn2 declines the download dialog, so nothing is fetched.
        exec(tour, "downloadTour", "[1]");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        // Opening a fresh activity from the same intent renders the page again from the database,
        // showing both the cleared category and the still missing pack.
        String cancelled = html(open(tour.getIntent()));
        assertTrue(cancelled.contains("downloadTour('1')") && !cancelled.contains("launchTour('1')"));
        assertTrue(cancelled.contains("<h1>Buda Castle walk</h1>") && !cancelled.contains("City walk"));

        download(tour, 1);
        // Guards against a stray ">" after a closing div in the rebuilt markup.
        assertFalse(html(tour).contains("</div>>"));
        assertTrue(html(tour).contains("launchTour('1')"));
        assertTrue(html(tour).contains("deleteTour('1')"));
        assertFalse(html(tour).contains("updateTour('1')"));
        assertEquals(3, items(1));
        String dir = ApplicationContext.TOURS_DIR;
        // The pack unpacks into a GPX and an image beside a folder named after the tour; the zip
        // itself is removed.
        for (String file : new String[]{"1.gpx", "1.png", "1/101.mp3", "1/102_1.png", "1/tour.json"}) {
            assertTrue(file, new File(dir, file).exists());
        }
        assertFalse(new File(dir, "1.zip").exists());

        // the server gets a newer pack of tour 1
        String rows = edit("groups/7/tours.json", "(tour/1\\.zip\",\"zip_file_size\":\\d+,\"version\":)1", "$12");
        String pack = edit("packs/tour/1/tour.json", "\\{\"version\":1", "{\"version\":2");
        // The finally block puts the server files back even if an assertion fails, so later tests
        // see version 1 again.
        try {
            // Logging in again reloads the tour list from the server, which is how the newer
            // version becomes known and updateTour is offered.
            login(tour, "alma123");
            idleUntil(() -> html(tour).contains("updateTour('1')"));

            String old = html(tour);
            exec(tour, "updateTour", "[1]");
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
            // Waiting for the delete button as well as a change avoids stopping at an intermediate
            // render.
            idleUntil(() -> !html(tour).equals(old) && html(tour).contains("deleteTour('1')"));
            assertFalse(html(tour).contains("updateTour('1')"));
            assertEquals(2, TourUtil.getInstance().getPackVersion(1));
        } finally {
            restore("groups/7/tours.json", rows);
            restore("packs/tour/1/tour.json", pack);
        }

        // Delete needs no dialog here; it removes the files and the tour_item rows.
        exec(tour, "deleteTour", "[1]");
        idleUntil(() -> html(tour).contains("downloadTour('1')"));
        assertFalse(html(tour).contains("launchTour('1')"));
        assertFalse(new File(dir, "1.gpx").exists() || new File(dir, "1").exists());
        assertEquals(0, items(1));
    }

    @Test
    public void launchOpensTheMapTheItemListOrTheSchematicMap() throws Exception {
        // Tour 1 has a GPX route; tour 3 is launched further down to reach its schematic map.
        fetch(1, 3);
        exec(list, "launchTour", "[1]");
        // On Wi-Fi, launching goes through MLGpxActivity, which hands over to the Leaflet map.
        MyLeafletMapActivity onMap = started(started(list, MLGpxActivity.class), MyLeafletMapActivity.class);
        MyJavaScriptInterface map = mapPage(onMap);
        assertEquals("Matthias Church", map.getTitleAt(0));
        // a stop's show button opens its page
        map.getUrlAt(1);
        assertTrue(html(open(next(onMap))).contains("Bastion"));
        assertEquals(3, map.getSize());
        assertTrue(map.getGpxContent().contains("<trkpt lat=\"47.502\" lon=\"19.0344\""));
        // Content 1029 is a walk page that finishes itself and starts the GPX screen; its map has
        // stops but an empty GPX.
        MyContentViewActivity walk = build(MyContentViewActivity.class, new Intent().putExtra("ContentID", 1029));
        idleUntil(walk::isFinishing);
        map = map(started(walk, MLGpxActivity.class));
        assertEquals("Bastion", map.getTitleAt(1));
        assertEquals("", map.getGpxContent());

        // -1 is passed as the network type, so no connection is reported and launching shows the
        // stop list (content 1005) instead of the map.
        setNetwork(-1);
        exec(list, "launchTour", "[1]");
        MyContentViewActivity stops = open(next(list));
        assertEquals(1005, stops.getIntent().getIntExtra("ContentID", 0));
        assertTrue(html(stops).contains("navigateTourItemContent(101)\"><span class=\"number\">1</span> Matthias Church"));
        assertTrue(html(stops).contains("navigateTourItemContent(103)"));
        // on the map from the list: offline it offers the Wi-Fi settings, online it opens the tour's map
        exec(stops, "tourOnMap", "[1]");
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetCheckDialog1);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        exec(stops, "tourOnMap", "[1]");
        assertEquals(1, next(stops).getIntExtra("tour_id", 0));

        exec(list, "launchTour", "[3]");
        // Tour 3 opens a schematic map whose places sit two levels below the content root.
        SchematicMapActivity schema = started(list, SchematicMapActivity.class);
        ViewGroup places = (ViewGroup) ((ViewGroup) ((ViewGroup) schema.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(4, places.getChildCount());
        // Clicking the third place opens that stop's page: content 1006 with tour item 302.
        places.getChildAt(2).performClick();
        Intent item = next(schema);
        assertEquals(1006, item.getIntExtra("ContentID", 0));
        assertEquals(302, item.getIntExtra("TourItemId", 0));
    }

    @Test
    public void itemPagesLeadToTheirNeighboursTheListTheGalleryAndTheRoute() throws Exception {
        fetch(1);
        exec(list, "navigateTourContent", "[1]");
        MyContentViewActivity tour = open(next(list));
        // On a tour page, the gallery shows the pack's images by their remote address, resolved
        // through Conn.
        exec(tour, "linkNative", "[\"show_gallery\"]");
        String gallery = loaded(started(tour, GalleryActivity.class));
        assertTrue(gallery, gallery.contains(Conn.resolve("https://api.turisztikaiadatbazis.hu/files/tour_1_2.png")));

        exec(list, "navigateTourContent", "[3]");
        open(next(list));
        // Item pages are content 1006 with a TourItemId extra; 102 lies between 101 and 103.
        MyContentViewActivity item = open(new Intent().putExtra("ContentID", 1006).putExtra("TourItemId", 102));
        exec(item, "navigateTourItemContent", "[103]");
        assertEquals(103, next(item).getIntExtra("TourItemId", 0));
        assertTrue(html(item).contains("navigateTourItemContent(101)"));
        // "back#1" returns to the stop list (content 1005) of tour 1.
        exec(item, "linkNative", "[\"back#1\"]");
        Intent back = next(item);
        assertEquals(1005, back.getIntExtra("ContentID", 0));
        assertEquals(1, back.getIntExtra("TourId", 0));
        exec(item, "linkNative", "[\"show_gallery\"]");
        gallery = loaded(started(item, GalleryActivity.class));
        // On an item page, the gallery uses the unpacked local image instead.
        assertTrue(gallery, gallery.contains(ApplicationContext.TOURS_DIR + "/1/102_1.png"));

        // The route goes from the viewer's location to the item's coordinates, as saddr and daddr
        // of a maps URL opened with ACTION_VIEW.
        setLocation(item, 47.5, 19.0);
        exec(item, "linkNavigation", "[]");
        Intent route = next(item);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("http://maps.google.com/maps?saddr=47.5,19.0&daddr=47.5022,19.0348", route.getDataString());
    }
}
