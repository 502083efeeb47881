/*
 * Reads the content_dynamic_items table, which maps a dynamic list to the category ids it offers.
 * It returns plain ids through ints() and never builds beans, so the bean type passed to the base
 * class is never used.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

import java.util.ArrayList;

/** The categories a dynamic list offers, and which of them it shows by default. */
public class ContentDynamicItemsDAO extends DAOBase<BeanBase> {

    private static final ContentDynamicItemsDAO instance = new ContentDynamicItemsDAO();

    private ContentDynamicItemsDAO() {
        super("content_dynamic_items", null);
    }

    public static ContentDynamicItemsDAO getInstance(Context context) {
        return instance;
    }

    /**
     * Returns only the rows flagged is_default = 1, in the order the database yields them. It
     * gives an empty list when none are flagged.
     */
    public ArrayList<Integer> selectDefaultByContentId(int contentId) {
        return ints("SELECT category_id FROM content_dynamic_items WHERE content_id = ? AND is_default = 1", contentId);
    }
}
