/*
 * Looks up GPS points in the gps_coordinates table through DAOBase, by key, by content, or by a
 * list of contents or categories. The shared instance is built with a null context, which the
 * constructor never uses.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;

import java.util.ArrayList;
import java.util.List;

public class GpsCoordinatesDAO extends DAOBase<GpsCoordinates> {

    /**
     * A null context is enough here because the constructor passes only the table name and bean
     * class on.
     */
    private static final GpsCoordinatesDAO instance = new GpsCoordinatesDAO(null);

    /** The context is not kept: every query goes to the running application's database. */
    public GpsCoordinatesDAO(Context context) {
        super("gps_coordinates", GpsCoordinates.class);
    }

    public static GpsCoordinatesDAO getInstance(Context context) {
        return instance;
    }

    public GpsCoordinates selectByPriKey(int gpsCoordinateId, String lang) {
        return first("gps_coordinate_id = ? AND lang = ?", gpsCoordinateId, lang);
    }

    /**
     * The language is not filtered, so this returns the first row with that id in whichever
     * language comes first.
     */
    public GpsCoordinates selectById(int gpsCoordinateId) {
        return first("gps_coordinate_id = ?", gpsCoordinateId);
    }

    public GpsCoordinates selectFirstByContentId(int contentId) {
        // Only content_id is matched, with no ordering or language, so which point comes back is
        // decided by the database.
        return first("content_id = ?", contentId);
    }

    public ArrayList<GpsCoordinates> selectByContentIds(List<Integer> contentIds, String lang) {
        // The list comes before lang here, the reverse of GpsCategoriesDAO, to match where the
        // placeholders sit in the clause.
        return select("content_id IN (" + marks(contentIds) + ") AND lang = ?", contentIds, lang);
    }

    public ArrayList<GpsCoordinates> selectByCategoryIds(ArrayList<Integer> categoryIds, String lang) {
        return select("gps_category_id IN (" + marks(categoryIds) + ") AND lang = ?", categoryIds, lang);
    }
}
