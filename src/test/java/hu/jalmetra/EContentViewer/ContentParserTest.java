/*
 * Tests the content import and the list and point queries against a Robolectric database. Package
 * XML is written inline, zipped into a temporary file and passed through
 * ContentParser.parsePackageInZip and parseXml. The resulting tables are then flattened by dump
 * into "col|col;" strings and compared whole. FIRST sets up projects 45 and 46, SECOND updates
 * project 45, and an audio zip marks a file as downloaded. The query tests add rows by hand to
 * tables the XML does not fill and check which child ids come back, and in what order.
 */
package hu.jalmetra.EContentViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.location.Location;

import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.myappstest.db.DAO.MyContentDAO;
import hu.jalmetra.myappstest.db.DAO.MyGpsCoordinatesDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Content import (package zip, package.xml, application.xml, audio zip) and the GPS query. */
@RunWith(RobolectricTestRunner.class)
public class ContentParserTest {

    private static final String RES = "file://@ANDROID_PACKAGE_PATH@/www/res/";
    /**
     * Content 50 (type 22) has children 51 to 54 with weights 1 to 4, each a type-23 point at
     * longitude 19.0; only 53 has category 2, and 54 lies far north at 47.7.
     */
    private static final String PROJECT_46 = "<project id='46' lang='en'><name>Other</name><version>3</version><contents>"
            + "<content id='50' lang='en' translated='1'><type>22</type><children>" + child(51, 1) + child(52, 2) + child(53, 3) + child(54, 4)
            + "</children></content>" + point(51, 47.52, 19.0, 1) + point(52, 47.501, 19.0, 1) + point(53, 47.5, 19.0, 2)
            + point(54, 47.7, 19.0, 1) + "</contents></project>";
    /**
     * First import: content 1 exists in Hungarian and English, content 3's English row is
     * untranslated, content 4 is added and deleted in the same package, and category 6 is deleted
     * likewise. content_start comes as CDATA while content_end comes escaped; both are stored as
     * plain markup.
     */
    private static final String FIRST = "<package><projects><project id='45' lang='hu'><name>Próba</name>"
            + "<import_element_count>7</import_element_count><version>1</version><publish_date>100</publish_date>"
            + "<languages><language id='hu'/><language id='en'/></languages>"
            + "<translations><translation tag='name' lang='en'><value>Test</value></translation></translations><contents>"
            + "<content id='1' lang='hu' translated='1'><type>2</type><content_start><![CDATA[<ul>]]></content_start>"
            + "<content_end>&lt;/ul&gt;</content_end><next_page>3</next_page><audio_file>7</audio_file>"
            + "<meta_data><meta><key>title</key><value>Lista</value></meta></meta_data>"
            + "<children>" + child(2, 2) + child(3, 1) + "</children></content>"
            + "<content id='1' lang='en' translated='1'><type>2</type><content_start>x</content_start></content>"
            + "<content id='2' lang='hu' translated='1'><type>1</type><content_start><![CDATA[<img src='" + RES + "45/files/a.png'>]]>"
            + "</content_start><gps_coordinates><gps_coordinate id='10' lang='hu'><type>1</type><gps_x>47.5</gps_x><gps_y>19.05</gps_y>"
            + "<gps_category>5</gps_category><title>A</title><description>d</description></gps_coordinate></gps_coordinates>"
            + "<schematic_map_links><schematic_map_link id='20'><name>L</name><type>1</type><schematic_map_page>3</schematic_map_page>"
            + "<coord_x>10</coord_x><coord_y>20</coord_y><schematic_file>30</schematic_file></schematic_map_link></schematic_map_links></content>"
            + "<content id='3' lang='hu' translated='1'><type>5</type></content><content id='3' lang='en' translated='0'><type>5</type></content>"
            + "<content id='4' lang='hu' translated='1'><type>1</type></content></contents>"
            + "<files>" + file(1, "a.png") + file(2, "7.mp3") + "</files><gps_categories>"
            + "<gps_category id='5' lang='hu'><name>Múzeum</name><icon>1</icon><translations><translation tag='name' lang='en'>"
            + "<value>Museum</value></translation></translations></gps_category><gps_category id='6' lang='hu'><name>X</name></gps_category>"
            + "</gps_categories><deleted_contents><deleted_page id='4' lang='hu'/></deleted_contents>"
            + "<deleted_gps_categories><deleted_gps_category id='6'/></deleted_gps_categories></project>" + PROJECT_46 + "</projects></package>";
    /**
     * Update of project 45 to version 2: content 1 gets new start HTML, a new title and a single
     * child 2 with weight 5; point 10 gets title B; content 3 and category 5 are deleted.
     */
    private static final String SECOND = "<package><projects><project id='45' lang='hu'><name>Próba</name><version>2</version>"
            + "<publish_date>200</publish_date><contents><content id='1' lang='hu' translated='1'><content_start>&lt;ol&gt;</content_start>"
            + "<meta_data><meta><key>title</key><value>Lista 2</value></meta></meta_data><children>" + child(2, 5) + "</children></content>"
            + "<content id='1' lang='en' translated='0'><content_start>y</content_start></content>"
            + "<content id='3' lang='en' translated='0'><type>5</type></content>"
            + "<content id='2' lang='hu' translated='1'><gps_coordinates><gps_coordinate id='10' lang='hu'><title>B</title>"
            + "</gps_coordinate></gps_coordinates></content></contents><files>" + file(2, "7.mp3") + "</files>"
            + "<deleted_contents><deleted_page id='3' lang='hu'/></deleted_contents>"
            + "<deleted_gps_categories><deleted_gps_category id='5'/></deleted_gps_categories></project></projects></package>";

    /**
     * Application path, read anew before each test.
     */
    private String app;

    private static String child(int id, int weight) {
        return "<child id='" + id + "'><weight>" + weight + "</weight></child>";
    }

    private static String point(int id, double lat, double lng, int category) {
        return "<content id='" + id + "' lang='en' translated='1'><type>23</type><gps_coordinates><gps_coordinate id='" + id
                + "' lang='en'><gps_x>" + lat + "</gps_x><gps_y>" + lng + "</gps_y><gps_category>" + category
                + "</gps_category></gps_coordinate></gps_coordinates></content>";
    }

    /**
     * Every file belongs to content 2 in Hungarian under project 45, below the RES prefix.
     */
    private static String file(int id, String name) {
        return "<file id='" + id + "' content='2' lang='hu'><path>" + RES + "45/files/" + name + "</path></file>";
    }

    @Before
    public void setUp() throws Exception {
        // initialize must come first, since the app path is read from it.
        ApplicationContext.initialize();
        app = ApplicationContext.getAppPath();
    }

    /** A zip of the entries given as name, text, name, text… */
    private static String zip(String... entries) throws IOException {
        File zip = File.createTempFile("package", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes("UTF-8"));
            }
        }
        return zip.getPath();
    }

    private void importPackage(String... entries) throws Exception {
        String zip = zip(entries);
        ContentParser.getInstance().parsePackageInZip(zip);
        // parsePackageInZip removes the zip it has unpacked, and parseXml removes the XML files it
        // has read.
        assertFalse(new File(zip).exists());
        ContentParser.getInstance().parseXml();
        assertFalse(new File(app, "package.xml").exists());
        assertFalse(new File(app, "application.xml").exists());
    }

    /**
     * Each row becomes its columns joined by "|" and closed by ";", so (1, title, Lista) gives
     * "1|title|Lista;"; a NULL column appears as "null" and an empty result as "".
     */
    private static String dump(String sql) {
        Cursor c = DatabaseHandler.getInstance(ApplicationContext.getAppContext()).rawQuery(sql, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                sb.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            sb.append(';');
        }
        c.close();
        return sb.toString();
    }

    private String contents() {
        // Ids of 50 and up belong to project 46 and are left out.
        return dump("SELECT id, lang, project_id, type, next_page_id, audio_id, schematic_map_link_id, content_start, content_end"
                + " FROM content WHERE id < 50 ORDER BY id, lang");
    }

    @Test
    public void importsAPackageThenUpdatesAndDeletesAndTakesAnAudioZip() throws Exception {
        // The application id must be the app's own GUID; application_project 46 becomes the
        // default project, and project 45 takes weight 7 and start page 1. The extra entry is
        // unpacked into the app path.
        importPackage("package.xml", FIRST, "application.xml", "<application id='" + ApplicationContext.getGuid() + "'>"
                + "<application_project>46</application_project><updated>5</updated><projects><project id='45'><weight>7</weight>"
                + "<entry_page>1</entry_page></project><project id='46'><entry_page>50</entry_page></project></projects></application>",
                "45/files/a.png", "PNG");
        assertEquals("PNG", new String(Files.readAllBytes(new File(app, "45/files/a.png").toPath()), "UTF-8"));
        assertEquals(46, ProjectDAO.getInstance(null).getDefaultProject());
        String project = "SELECT id, lang, name, version, publish_date, prev_publish_date, weight, start_page FROM project ORDER BY id, lang";
        // The English row of project 45 takes its name from the translation; prev_publish_date
        // stays 0 on the first import.
        assertEquals("45|en|Test|1|100|0|7|1;45|hu|Próba|1|100|0|7|1;46|en|Other|3|0|0|0|50;", dump(project));
        // Content 3 has only its Hungarian row, because the English one has translated='0';
        // content 4 is absent because it was deleted; content 2 points to schematic link 20.
        assertEquals("1|en|45|2|0|0|0|x|null;1|hu|45|2|3|7|0|<ul>|</ul>;2|hu|45|1|0|0|20|<img src='45/files/a.png'>|null;"
                + "3|hu|45|5|0|0|0|null|null;", contents());
        assertEquals("1|title|Lista;", dump("SELECT * FROM content_meta"));
        String links = "SELECT parent_id, child_id, lang, project_id, weight FROM content_to_content WHERE parent_id < 50 ORDER BY weight";
        // Ordered by weight, child 3 (weight 1) comes before child 2 (weight 2).
        assertEquals("1|3|hu|45|1;1|2|hu|45|2;", dump(links));
        String files = "SELECT file_id, content_id, project_id, lang, path, downloaded FROM files ORDER BY file_id";
        String paths = "1|2|45|hu|file://" + app + "/45/files/a.png|1;2|2|45|hu|file://" + app + "/45/files/7.mp3|";
        // a.png was in the zip and is marked downloaded (1); 7.mp3 was not, so it stays 0.
        assertEquals(paths + "0;", dump(files));
        String points = "SELECT gps_coordinate_id, lang, project_id, content_id, type, gps_lat, gps_lng, gps_category_id, title, description"
                + " FROM gps_coordinates WHERE gps_coordinate_id < 50";
        assertEquals("10|hu|45|2|1|47.5|19.05|5|A|d;", dump(points));
        String categories = "SELECT gps_category_id, lang, project_id, icon, name FROM gps_categories ORDER BY lang";
        // Category 6 was deleted; category 5 is stored once per language.
        assertEquals("5|en|45|1|Museum;5|hu|45|1|Múzeum;", dump(categories));
        assertEquals("20|L|1|3|10|20|30;", dump("SELECT * FROM schematic_map_links"));

        // The following import then runs as an update of the existing data, not as a first run.
        ApplicationContext.setFirstRun(false);
        importPackage("package.xml", SECOND);
        // Only the Hungarian row moves to version 2, and the previous publish date 100 moves to
        // prev_publish_date.
        assertEquals("45|en|Test|1|100|0|7|1;45|hu|Próba|2|200|100|7|1;46|en|Other|3|0|0|0|50;", dump(project));
        // Content 1 keeps its old content_end when the update has none, and the English start
        // changes to y even though that row says translated='0'.
        assertEquals("1|en|45|2|0|0|0|y|null;1|hu|45|2|3|7|0|<ol>|</ul>;2|hu|45|1|0|0|20|<img src='45/files/a.png'>|null;", contents());
        assertEquals("1|title|Lista 2;", dump("SELECT * FROM content_meta"));
        // The old children of content 1 are replaced by the single new link.
        assertEquals("1|2|hu|45|5;", dump(links));
        assertEquals("10|hu|45|2|1|47.5|19.05|5|B|d;", dump(points));
        // Deleting category 5 removes both of its language rows.
        assertEquals("", dump(categories));

        // The audio zip is unpacked into the app path and deleted, and file 2 is marked
        // downloaded.
        String audio = zip("45/files/7.mp3", "MP3");
        ContentParser.getInstance().processAudioZip(audio, 45, ApplicationContext.getAppContext());
        assertFalse(new File(audio).exists());
        assertTrue(new File(app, "45/files/7.mp3").exists());
        assertEquals(paths + "1;", dump(files));
    }

    private static void sql(String sql, Object... args) {
        DatabaseHandler.getInstance(null).getDb().execSQL(sql, args);
    }

    private static List<Integer> ids(List<Content> contents) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Content c : contents) ids.add(c.getId());
        return ids;
    }

    @Test
    public void selectsTheNearPointsOfTheChosenCategoriesNearestFirst() throws Exception {
        importPackage("package.xml", FIRST);
        // Points 51, 52 and 54 are put in category 100, and 53 in 200.
        for (int[] row : new int[][]{{51, 100}, {52, 100}, {53, 200}, {54, 100}}) {
            sql("INSERT INTO content_to_category VALUES (?, ?)", row[0], row[1]);
        }
        Location here = new Location("");
        here.setLatitude(47.5);
        here.setLongitude(19.0);
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // Around 47.5, 19.0, point 52 lies about 110 m away and 51 about 2.2 km; 53 is left out by
        // its category, and 54, about 22 km away, is left out with 10 as the last argument.
        for (GpsCoordinates point : MyGpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext())
                .selectWithDistance(50, "en", new ArrayList<Integer>(Arrays.asList(100)), here, 10)) {
            ids.add(point.getContentId());
        }
        assertEquals(Arrays.asList(52, 51), ids);
    }

    @Test
    public void listsChildrenByOrderingCategoryCitySearchWordAndIds() throws Exception {
        importPackage("package.xml", FIRST);
        // Adds two ordering choices (2 and 3) for content 50 in English.
        sql("INSERT INTO content_ordering VALUES (2, 50, 'en', 'name', 1), (3, 50, 'en', 'x', 0)");
        // Each child gets weight -id, so 54 sorts first; it also gets city id % 2 (51 and 53 in
        // city 1), search text "Vár" for 51 and 52 or "tó" for 53 and 54, and next page id + 10.
        for (int id = 51; id <= 54; id++) {
            sql("INSERT INTO content_to_content VALUES (50, ?, 'en', 46, ?, 2)", id, -id);
            sql("INSERT INTO content_to_category VALUES (?, ?)", id, id == 53 ? 200 : 100);
            sql("UPDATE content SET city_id = ?, search = ?, next_page_id = ? WHERE id = ?", id % 2, id < 53 ? "Vár" : "tó", id + 10, id);
        }
        ArrayList<Integer> cats = new ArrayList<Integer>(Arrays.asList(100));
        ContentDAO contents = ContentDAO.getInstance(null);
        assertEquals(Arrays.asList(61, 62, 63, 64), contents.selectNextPageIdsByContentId(50, "en"));
        // With category 100, child 53 drops out; the rest follow their negative weights.
        assertEquals(Arrays.asList(54, 52, 51), ids(ContentToContentDAO.getInstance(null).getChildrenOrderedAndSelected(50, "en", 2, cats)));
        assertEquals(Arrays.asList(54, 53, 52, 51), ids(ContentToContentDAO.getInstance(null).getChildrenOrderedAndSelected(50, "en", 3, null)));
        // With explicit ids, the result keeps the order of the given list.
        assertEquals(Arrays.asList(53, 51), ids(contents.getContentsOrderedAndSelected(50, "en", 9, new ArrayList<Integer>(Arrays.asList(53, 51)), null)));
        // Child 53 is also in city 1 but is in category 200.
        assertEquals(Arrays.asList(51), ids(contents.selectListItemsByCity(1, "en", 50, 0, cats)));
        // The lower-case "vár" still matches the stored "Vár".
        assertEquals(Arrays.asList(51, 52), ids(MyContentDAO.getInstance(null).selectListItemsBySearchWord(null, "en", "vár", 50, 0)));
        // Child 52 is in city 0 too, but its search text is "Vár".
        assertEquals(Arrays.asList(54), ids(contents.selectListItemsByCityAndSearchWord(0, "en", 50, 2, cats, "tó")));
    }
}
