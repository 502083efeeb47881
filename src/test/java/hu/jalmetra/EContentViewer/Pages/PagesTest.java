/*
 * Tests the pages of the sample package under Robolectric. Each one is either made through the
 * application's page factory in Hungarian and rendered, or shown by MyContentViewActivity. The
 * first test checks which page class each content id gets. The others check with assertInOrder
 * that expected fragments appear in order in the HTML. The last test checks that a list moves to
 * sorting by distance once a location is known, and how it treats children that share a place or
 * have no coordinates.
 */
package hu.jalmetra.EContentViewer.Pages;

import static hu.jalmetra.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Intent;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.TestEnv;
import hu.jalmetra.myappstest.Activity.MyContentViewActivity;
import hu.jalmetra.myappstest.Pages.CPAbout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pages of the sample package, imported the way the first run imports it. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * The name matches TestEnv's static helper, so the call is qualified to reach that helper and
     * not this method.
     */
    @Before
    public void importSamplePackage() throws Exception {
        TestEnv.importSamplePackage();
    }

    private static String html(Enums.PageType type, int id) throws Exception {
        // render must run before getHtml returns the page.
        PageBase page = ApplicationContext.getPageFactory().createPage(type, id, "hu");
        page.render();
        return page.getHtml();
    }

    @Test
    public void factoryGivesThePageClassOfEachTypeAndRejectsAnUnknownOne() throws Exception {
        PageFactory factory = ApplicationContext.getPageFactory();
        // Pairs of content id and the page class it must get, checked through both factory entry
        // points.
        Object[][] expected = {{1002, CPContent.class}, {1020, CPList.class}, {1021, CPListItem.class},
                {1023, CPHelp.class}, {1025, CPSchematicMap.class}, {1026, CPGroup.class}, {1024, CPHotSpot.class},
                {1010, CPDynamicList.class}, {1028, CPDynamicListItem.class}, {1027, CPMediaList.class},
                {1029, CPWalkPage.class}, {1001, CPAbout.class}};
        for (Object[] e : expected) {
            assertEquals(e[1], factory.createPage(Enums.PageType.ptContent, (Integer) e[0], "hu").getClass());
            assertEquals(e[1], factory.createContentPage((Integer) e[0], "en").getClass());
        }
        assertEquals(CPProjectList.class, factory.createPage(Enums.PageType.ptProjectList, 1000, "hu").getClass());
        assertEquals(CPSchematicMapItem.class, factory.createPage(Enums.PageType.ptSchematicMapItem, 1, "hu").getClass());
        // Content 1099 has type 7, which the factory rejects.
        try {
            factory.createContentPage(1099, "hu");
            fail();
        } catch (Exceptions.ContentTypeNotSupportedException e) {
            assertEquals("Content type not supported: 7", e.getMessage());
        }
    }

    @Test
    public void eachPageShowsItsContentWithItsItemsInOrderAndTheBridge() throws Exception {
        Enums.PageType content = Enums.PageType.ptContent;
        // The group page still links 1099 even though that page cannot be built.
        assertInOrder(html(content, 1026), "ecv.js", "<h1>Minták</h1><ul>", "linkMe(1020)\">Lista", "linkMe(1025)",
                "linkMe(1027)", "linkMe(1028)", "linkMe(1029)", "linkMe(1099)", "</ul>");
        assertInOrder(html(content, 1020), "<h1>Lista</h1><ul>", "linkMe(1023)\">Vár", "linkMe(1024)\">Sziget", "</ul>");
        assertInOrder(html(content, 1025), "<h1>Sematikus térkép</h1>", "1025_terkep.png",
                "left:40px;top:60px\" onclick=\"linkMe(1023)\">1", "left:120px;top:30px\" onclick=\"linkMe(1024)\">2",
                "Koppints egy pontra.");
        assertInOrder(html(content, 1027), "<h1>Média</h1><ul>", "linkPic('file://", "1027_kep.png','1027_kep.png')",
                "1027_leiras.txt\">1027_leiras.txt", "</ul>");
        assertInOrder(html(content, 1029), "<h1>Séta</h1><ul>", "gpsCoordinate(10290)\">Indulás", "gpsCoordinate(10291)\">Bástya",
                "gpsCoordinate(10292)\">Híd", "</ul>");
        assertInOrder(html(content, 1001), "<h1>Névjegy</h1>", "linkNative('login')", "</ul>");
        assertInOrder(html(Enums.PageType.ptProjectList, 1000), "ecv.js", "linkMe(1000)\">Túrák és látnivalók");
        // Schematic item 2 shows the map with only its own point, 1024, and not 1023.
        String item = html(Enums.PageType.ptSchematicMapItem, 2);
        assertInOrder(item, "1025_terkep.png", "linkMe(1024)\">2");
        assertFalse(item.contains("linkMe(1023)"));
        // the page the viewer builds for a plain content (type 1) of the app
        PageBase offer = build(MyContentViewActivity.class, new Intent().putExtra("ContentID", 1012).putExtra("lang", "hu")).loadContentPage();
        offer.render();
        assertInOrder(offer.getHtml(), "<h1>Ajánlat</h1><a id=\"fav\" class=\"kedvencek-gomb\"", "id=\"rate\" class=\"ertekeles-gomb\"",
                "linkMe(1000)");
    }

    @Test
    public void listIsSortedByDistanceOnceTheViewerHasALocation() throws Exception {
        String unsorted = html(Enums.PageType.ptContent, 1020);
        // Before any location is known, each item has a hidden distance placeholder and the stored
        // order holds.
        assertInOrder(unsorted, "Vár</a> <span class=\"distance_hide\">@DISTANCE@", "Sziget");
        // Once the viewer has a location, items are shown with measured distances, nearest first.
        setLocation(RuntimeEnvironment.getApplication(), 47.5270, 19.0500);
        MyContentViewActivity list = open(1020);
        idleUntil(() -> TestEnv.html(list).contains("distance\">55 m"));
        assertInOrder(TestEnv.html(list), "Island</a> <span class=\"distance\">55 m</span>", "Castle</a> <span class=\"distance\">3.5 km</span>");
        // two children at one place both stay
        DatabaseHandler.getInstance(list).getDb().execSQL("UPDATE gps_coordinates SET gps_lat = 47.5275, gps_lng = 19.05 WHERE content_id = 1021");
        MyContentViewActivity same = open(1020);
        idleUntil(() -> TestEnv.html(same).contains("distance\">55 m"));
        assertInOrder(TestEnv.html(same), "\">55 m</span>", "\">55 m</span>");
        // a child without coordinates goes last; one without start HTML adds nothing
        DatabaseHandler.getInstance(list).getDb().execSQL("DELETE FROM gps_coordinates WHERE content_id = 1022");
        MyContentViewActivity noPlace = open(1020);
        idleUntil(() -> TestEnv.html(noPlace).contains("distance\">55 m"));
        assertInOrder(TestEnv.html(noPlace), "Castle</a> <span class=\"distance\">55 m", "Island</a> <span class=\"distance_hide\">");
        DatabaseHandler.getInstance(list).getDb().execSQL("UPDATE content SET content_start = NULL WHERE id = 1021");
        // The static flag is set here for the factory-built page; it is state shared by the whole
        // class.
        CPList.locationReady = true;
        assertInOrder(html(Enums.PageType.ptContent, 1020), "<h1>Lista</h1><ul>", "Sziget</a> <span class=\"distance_hide\">", "</ul>");
    }
}
