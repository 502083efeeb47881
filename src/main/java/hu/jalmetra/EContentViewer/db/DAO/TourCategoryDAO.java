/*
 * Reads tour categories through DAOBase, one row per id and language. There is one eagerly built
 * instance, and getInstance ignores its context.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.TourCategory;

/** The categories of the tours (table tour_category). */
public class TourCategoryDAO extends DAOBase<TourCategory> {

    private static final TourCategoryDAO instance = new TourCategoryDAO();

    private TourCategoryDAO() {
        super("tour_category", TourCategory.class);
    }

    public static TourCategoryDAO getInstance(Context context) {
        return instance;
    }

    public TourCategory selectByIdAndLang(int id, String lang) {
        // Both primary key columns are matched, so at most one category comes back.
        return first("id = ? AND lang = ?", id, lang);
    }
}
