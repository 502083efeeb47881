package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.db.Bean.ContentCategory;

import java.util.ArrayList;

public class ContentCategoryDAO extends DAOBase<ContentCategory> {

    private static final ContentCategoryDAO instance = new ContentCategoryDAO();

    private ContentCategoryDAO() {
        super("content_category", ContentCategory.class);
    }

    public static ContentCategoryDAO getInstance(Context context) {
        return instance;
    }

    public boolean checkIfColumnExists(String column) {
        Cursor c = db().rawQuery("SELECT * FROM content_category LIMIT 0", null);
        try {
            return c.getColumnIndex(column) != -1;
        } finally {
            c.close();
        }
    }

    /** The categories of the groups (of every group when groups is null), by id. */
    public ArrayList<ContentCategory> selectCategoriesByGroups(String lang, ArrayList<Integer> groups) {
        return select("lang = ?" + (groups == null ? "" : " AND category_group IN (" + marks(groups) + ")") + " ORDER BY id", lang, groups);
    }

    /** The group of the content's categories: those it is in, or those it lists (a dynamic list). */
    public int selectCategoryGroupByContentId(int contentId) {
        return firstInt("SELECT category_group FROM content_category WHERE id IN (SELECT category FROM content_to_category WHERE content = ?"
                + " UNION SELECT category_id FROM content_dynamic_items WHERE content_id = ?)", contentId, contentId);
    }
}
