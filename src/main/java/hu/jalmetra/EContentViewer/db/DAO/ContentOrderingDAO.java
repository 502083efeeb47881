/*
 * Gives the table name and bean type for content orderings to DAOBase. It adds no queries of its
 * own beyond the inherited ones.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.ContentOrdering;

public class ContentOrderingDAO extends DAOBase<ContentOrdering> {

    private static final ContentOrderingDAO instance = new ContentOrderingDAO();

    private ContentOrderingDAO() {
        super("content_ordering", ContentOrdering.class);
    }

    public static ContentOrderingDAO getInstance(Context context) {
        return instance;
    }
}
