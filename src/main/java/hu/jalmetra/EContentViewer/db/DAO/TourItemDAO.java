package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.TourItem;

import java.util.List;

/** The stops of the downloaded tours (table tour_item, filled by TourUtil). */
public class TourItemDAO extends DAOBase<TourItem> {

    private static final TourItemDAO instance = new TourItemDAO();

    private TourItemDAO() {
        super("tour_item", TourItem.class);
    }

    public static TourItemDAO getInstance(Context context) {
        return instance;
    }

    /** The tour the item belongs to; 0 when the item is not stored. */
    public int selectTourIdByItem(int itemId) {
        return firstInt("SELECT tour_id FROM tour_item WHERE id = ?", itemId);
    }

    public TourItem selectByIdAndLang(int id, String lang) {
        return first("id = ? AND lang = ?", id, lang);
    }

    public List<TourItem> selectByTour(int tourId, String lang) {
        return select("tour_id = ? AND lang = ? ORDER BY item_order", tourId, lang);
    }
}
