package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourItem;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

/** The tours of the logged-in group (table tour), each with its stored items (tour_item). */
public class TourDAO {

    private static final TourDAO instance = new TourDAO();

    public static TourDAO getInstance(Context context) {
        return instance;
    }

    public List<Integer> selectAllIds(String lang) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Cursor c = query("SELECT id FROM tour WHERE lang = ? ORDER BY id", lang);
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        c.close();
        return ids;
    }

    /** The tour with its items in stop order; null when there is no such tour. */
    public Tour selectByIdAndLang(int id, String lang) {
        List<TourItem> items = new ArrayList<TourItem>();
        Cursor c = query("SELECT * FROM tour_item WHERE tour_id = ? AND lang = ? ORDER BY item_order", String.valueOf(id), lang);
        while (c.moveToNext()) {
            items.add(new TourItem(c));
        }
        c.close();
        Tour tour = null;
        c = query("SELECT * FROM tour WHERE id = ? AND lang = ?", String.valueOf(id), lang);
        if (c.moveToFirst()) {
            tour = new Tour(c, items);
        }
        c.close();
        return tour;
    }

    static Cursor query(String sql, String... args) {
        return DatabaseHandler.getInstance(ApplicationContext.getAppContext()).rawQuery(sql, args);
    }
}
