package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

/** The stops of the downloaded tours (table tour_item, filled by TourUtil). */
public class TourItemDAO {

    private static final TourItemDAO instance = new TourItemDAO();

    public static TourItemDAO getInstance(Context context) {
        return instance;
    }

    /** The tour the item belongs to; 0 when the item is not stored. */
    public int selectTourIdByItem(int itemId) {
        Cursor c = TourDAO.query("SELECT tour_id FROM tour_item WHERE id = ?", String.valueOf(itemId));
        int tourId = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return tourId;
    }
}
