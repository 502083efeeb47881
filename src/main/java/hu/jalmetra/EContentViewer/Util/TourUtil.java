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

/**
 * Unpacks the tour pack that Conn.downloadTour saved as TOURS_DIR/&lt;id&gt;.zip: &lt;id&gt;.gpx (the
 * track, optional) and &lt;id&gt;.png (the tour's image) go to TOURS_DIR, the rest to TOURS_DIR/&lt;id&gt;/:
 * map.png (schematic map), the items' audio and images, and tour.json = {"version", "items":
 * [{"id", "order", "lat", "lng", "fake", "x", "y", "audio", "gallery": [files], "name"/"short"/"long":
 * {lang: text}}]}.
 */
public class TourUtil {

    private static final TourUtil instance = new TourUtil();

    public static TourUtil getInstance() {
        return instance;
    }

    /** Unpacks the pack (deleting the zip), stores its items in the language and marks the tour as on the device. */
    public void processTourPack(int tourId, String lang) {
        String dir = ApplicationContext.TOURS_DIR + File.separator + tourId;
        SQLiteDatabase db = DatabaseHandler.getInstance(ApplicationContext.getAppContext()).getDb();
        db.beginTransaction();
        try {
            new Decompress(dir + ".zip", dir, true).doWork();
            for (String top : new String[]{tourId + ".gpx", tourId + ".png"}) {
                new File(dir, top).renameTo(new File(ApplicationContext.TOURS_DIR, top));
            }
            JSONArray items = readPack(tourId).getJSONArray("items");
            db.delete("tour_item", "tour_id = ? AND lang = ?", new String[]{String.valueOf(tourId), lang});
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("id", item.getInt("id"));
                cv.put("tour_id", tourId);
                cv.put("lang", lang);
                cv.put("name", item.getJSONObject("name").optString(lang));
                cv.put("short_description", item.getJSONObject("short").optString(lang));
                cv.put("long_description", item.getJSONObject("long").optString(lang));
                cv.put("item_order", item.optInt("order"));
                cv.put("latitude", item.optDouble("lat", 0));
                cv.put("longitude", item.optDouble("lng", 0));
                cv.put("fake_position", item.optInt("fake"));
                cv.put("map_x", item.optInt("x"));
                cv.put("map_y", item.optInt("y"));
                cv.put("audio_file", item.optString("audio"));
                cv.put("galleries", String.valueOf(item.optJSONArray("gallery")));
                db.insertWithOnConflict("tour_item", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            ApplicationContext.addTour(tourId);
        } catch (Exception e) {
            Log.e("TourUtil", "tour pack " + tourId, e);
        } finally {
            db.endTransaction();
        }
    }

    /** The version of the tour's pack on the device; 0 when there is none. */
    public int getPackVersion(int tourId) {
        try {
            return readPack(tourId).optInt("version");
        } catch (Exception e) {
            return 0;
        }
    }

    private JSONObject readPack(int tourId) throws Exception {
        return new JSONObject(Toolkit.toString(new FileInputStream(new File(ApplicationContext.TOURS_DIR + File.separator + tourId, "tour.json"))));
    }
}
