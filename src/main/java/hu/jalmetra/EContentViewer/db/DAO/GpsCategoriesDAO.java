/*
 * Reads and deletes GPS point categories through DAOBase, by key, group, project, or the contents
 * whose coordinates use them. The single instance is built eagerly, and getInstance ignores its
 * context.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.GpsCategories;

import java.util.ArrayList;

public class GpsCategoriesDAO extends DAOBase<GpsCategories> {

    private static final GpsCategoriesDAO instance = new GpsCategoriesDAO();

    private GpsCategoriesDAO() {
        super("gps_categories", GpsCategories.class);
    }

    public static GpsCategoriesDAO getInstance(Context context) {
        return instance;
    }

    public GpsCategories selectByPriKey(int gpsCategoryId, String lang) {
        // Both primary key columns are matched, so there is at most one row.
        return first("gps_category_id = ? AND lang = ?", gpsCategoryId, lang);
    }

    /** Deletes the category in every language. */
    public void delete(int gpsCategoryId) {
        // Only gps_category_id is matched, so the row is removed in every language.
        exec("DELETE FROM gps_categories WHERE gps_category_id = ?", gpsCategoryId);
    }

    public ArrayList<GpsCategories> selectByCategoryGroup(int categoryGroup, String lang) {
        return select("category_group = ? AND lang = ?", categoryGroup, lang);
    }

    public ArrayList<GpsCategories> selectByProjectId(int projectId, String lang) {
        return select("project_id = ? AND lang = ?", projectId, lang);
    }

    /** The categories of the contents' GPS points. */
    public ArrayList<GpsCategories> selectByContentIds(ArrayList<Integer> contentIds, String lang) {
        // The subquery collects the category ids of the contents' rows in gps_coordinates, in any
        // language. Arguments are passed as lang first and then the list, in the same order as the
        // placeholders.
        return select("lang = ? AND gps_category_id IN (SELECT gps_category_id FROM gps_coordinates WHERE content_id IN ("
                + marks(contentIds) + "))", lang, contentIds);
    }
}
