/*
 * Reads tours through DAOBase, either as the ids present in a language or as a single tour. The
 * shared instance is built eagerly, and getInstance ignores its context.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Tour;

import java.util.List;

/** The tours of the logged-in group (table tour). */
public class TourDAO extends DAOBase<Tour> {

    private static final TourDAO instance = new TourDAO();

    private TourDAO() {
        super("tour", Tour.class);
    }

    public static TourDAO getInstance(Context context) {
        return instance;
    }

    public List<Integer> selectAllIds(String lang) {
        // The ids are sorted ascending and read straight from the table rather than built into
        // beans.
        return ints("SELECT id FROM tour WHERE lang = ? ORDER BY id", lang);
    }

    public Tour selectByIdAndLang(int id, String lang) {
        return first("id = ? AND lang = ?", id, lang);
    }
}
