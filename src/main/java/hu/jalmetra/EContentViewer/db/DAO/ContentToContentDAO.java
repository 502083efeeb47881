/*
 * Reads and deletes parent-to-child links. The child lists come from ContentDAO.selectChildren, so
 * both DAOs share one query for ordering, the fallback to a default ordering, and the category
 * filter.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.ContentToContent;

import java.util.ArrayList;

public class ContentToContentDAO extends DAOBase<ContentToContent> {

    private static final ContentToContentDAO instance = new ContentToContentDAO();

    private ContentToContentDAO() {
        super("content_to_content", ContentToContent.class);
    }

    public static ContentToContentDAO getInstance(Context context) {
        return instance;
    }

    /**
     * Returns the link row for this parent, child and language, or null when the child is not
     * under that parent.
     */
    public ContentToContent selectByPriKey(int parentId, int childId, String lang) {
        return first("parent_id = ? AND child_id = ? AND lang = ?", parentId, childId, lang);
    }

    /**
     * Removes every child link of the parent for this project and language at once; links in other
     * languages stay.
     */
    public void deleteById(int parentId, int projectId, String lang) {
        exec("DELETE FROM content_to_content WHERE parent_id = ? AND project_id = ? AND lang = ?", parentId, projectId, lang);
    }

    /** The children of the content by weight. */
    public ArrayList<Content> getChildren(int parentId, String lang) {
        // Ordering 0 with no categories and no condition adds no filter and no extra parameters.
        // If the parent has no children under ordering 0, selectChildren switches to the list's
        // default ordering.
        return ContentDAO.getInstance(null).selectChildren(parentId, lang, 0, null, null);
    }

    public ArrayList<Content> getChildrenOrderedAndSelected(int parentId, String lang, int ordering, ArrayList<Integer> categoryIds) {
        // A null categoryIds is skipped by the base class's parameter flattening, so the query's
        // placeholders still match the arguments.
        return ContentDAO.getInstance(null).selectChildren(parentId, lang, ordering, categoryIds, null);
    }
}
