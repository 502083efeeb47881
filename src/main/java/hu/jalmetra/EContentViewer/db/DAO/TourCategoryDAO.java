package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.Bean.TourCategory;

/** The categories of the tours (table tour_category). */
public class TourCategoryDAO {

    private static final TourCategoryDAO instance = new TourCategoryDAO();

    public static TourCategoryDAO getInstance(Context context) {
        return instance;
    }

    public TourCategory selectByIdAndLang(int id, String lang) {
        Cursor c = TourDAO.query("SELECT name FROM tour_category WHERE id = ? AND lang = ?", String.valueOf(id), lang);
        TourCategory category = c.moveToFirst() ? new TourCategory(c.getString(0)) : null;
        c.close();
        return category;
    }
}
