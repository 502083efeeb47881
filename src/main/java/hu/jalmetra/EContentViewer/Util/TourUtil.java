package hu.jalmetra.EContentViewer.Util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the tour packs that Conn.downloadTour saves as TOURS_DIR/&lt;id&gt;.zip. A pack holds
 * &lt;id&gt;.gpx (the track, optional) and &lt;id&gt;.png (the tour's image), which go to the top of
 * the tours directory, and the rest, which goes to TOURS_DIR/&lt;id&gt;/: map.png (the schematic
 * map), the items' audio and gallery files, and tour.json:
 * {"version":1,"items":[{"id","order","lat","lng","fake","x","y","audio","gallery":[file names],
 * "name":{lang:text},"short":{lang:text},"long":{lang:text}}]}.
 */
public class TourUtil {

    private static final String TAG = "TourUtil";
    public static final String PACK_FILE = "tour.json";
    private static final TourUtil instance = new TourUtil();

    public static TourUtil getInstance() {
        return instance;
    }

    /** Unpacks the tour's downloaded pack, stores its items in the language and drops the zip. */
    public void processTourPack(int tourId, String lang) {
        File zip = new File(ApplicationContext.TOURS_DIR, tourId + ".zip");
        try {
            unzip(zip, tourId);
            JSONArray items = readPack(tourId).optJSONArray("items");
            SQLiteDatabase db = DatabaseHandler.getInstance(ApplicationContext.getAppContext()).getDb();
            db.beginTransaction();
            try {
                db.delete("tour_item", "tour_id = ? AND lang = ?", new String[]{String.valueOf(tourId), lang});
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    ContentValues cv = new ContentValues();
                    cv.put("id", item.getInt("id"));
                    cv.put("tour_id", tourId);
                    cv.put("lang", lang);
                    cv.put("name", text(item, "name", lang));
                    cv.put("short_description", text(item, "short", lang));
                    cv.put("long_description", text(item, "long", lang));
                    cv.put("item_order", item.optInt("order"));
                    cv.put("latitude", item.optDouble("lat", 0));
                    cv.put("longitude", item.optDouble("lng", 0));
                    cv.put("fake_position", item.optInt("fake"));
                    cv.put("map_x", item.optInt("x"));
                    cv.put("map_y", item.optInt("y"));
                    cv.put("audio_file", item.optString("audio"));
                    cv.put("galleries", item.optJSONArray("gallery") == null ? "[]" : item.optJSONArray("gallery").toString());
                    db.insertWithOnConflict("tour_item", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Log.e(TAG, "tour pack " + tourId, e);
        }
        zip.delete();
    }

    /** The version of the tour's pack on the device; 0 when none is there. */
    public int getPackVersion(int tourId) {
        try {
            return readPack(tourId).optInt("version");
        } catch (Exception e) {
            return 0;
        }
    }

    private static String text(JSONObject item, String key, String lang) {
        JSONObject texts = item.optJSONObject(key);
        return texts == null ? "" : texts.optString(lang);
    }

    private JSONObject readPack(int tourId) throws Exception {
        InputStream in = new FileInputStream(new File(ApplicationContext.TOURS_DIR + File.separator + tourId, PACK_FILE));
        try {
            return new JSONObject(Toolkit.toString(in));
        } finally {
            in.close();
        }
    }

    private void unzip(File zip, int tourId) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String name = entry.getName();
                if (entry.isDirectory()) continue;
                File target = name.equals(tourId + ".gpx") || name.equals(tourId + ".png")
                        ? new File(ApplicationContext.TOURS_DIR, name)
                        : new File(ApplicationContext.TOURS_DIR + File.separator + tourId, name);
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
