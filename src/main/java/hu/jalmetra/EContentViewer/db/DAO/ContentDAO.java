package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Content;

import java.util.ArrayList;
import java.util.List;

public class ContentDAO extends DAOBase<Content> {

    private static final ContentDAO instance = new ContentDAO();

    protected ContentDAO() {
        super("content", Content.class);
    }

    public static ContentDAO getInstance(Context context) {
        return instance;
    }

    public Content selectByPriKey(int id, String lang) {
        return first("id = ? AND lang = ?", id, lang);
    }

    public ArrayList<Content> selectAllByPriKey(List<Integer> ids, String lang) {
        return select("id IN (" + marks(ids) + ") AND lang = ?", ids, lang);
    }

    public void delete(int id, String lang) {
        exec("DELETE FROM content WHERE id = ? AND lang = ?", id, lang);
    }

    /** The id of the list's default ordering; 0 (the ordering of plain lists) when it has none. */
    public int selectDefaultOrdering(int contentId, String lang) {
        return firstInt("SELECT id FROM content_ordering WHERE content_id = ? AND lang = ? AND is_default = 1", contentId, lang);
    }

    /**
     * The children of a list by weight in the given ordering, or in its default ordering when the
     * list has no children in that one: only those in one of the categories when categoryIds is
     * not null, and only those meeting the condition where (on the content columns) if given.
     */
    public ArrayList<Content> selectChildren(int parentId, String lang, int ordering, List<Integer> categoryIds, String where, Object... args) {
        if (firstInt("SELECT 1 FROM content_to_content WHERE parent_id = ? AND lang = ? AND ordering = ?", parentId, lang, ordering) == 0) {
            ordering = selectDefaultOrdering(parentId, lang);
        }
        return query("SELECT content.* FROM content JOIN content_to_content cc ON cc.child_id = content.id AND cc.lang = content.lang"
                + " WHERE cc.parent_id = ? AND cc.lang = ? AND cc.ordering = ?"
                + (categoryIds == null ? "" : " AND content.id IN (SELECT content FROM content_to_category WHERE category IN (" + marks(categoryIds) + "))")
                + (where == null ? "" : " AND " + where) + " ORDER BY cc.weight", parentId, lang, ordering, categoryIds, args);
    }

    public ArrayList<Content> getContentsOrderedAndSelected(int parentId, String lang, int ordering, ArrayList<Integer> contentIds, ArrayList<Integer> categoryIds) {
        return selectChildren(parentId, lang, ordering, categoryIds, "content.id IN (" + marks(contentIds) + ")", contentIds);
    }

    public ArrayList<Content> selectListItemsByCity(int cityId, String lang, int parentId, int ordering, ArrayList<Integer> categoryIds) {
        return selectChildren(parentId, lang, ordering, categoryIds, "content.city_id = ?", cityId);
    }

    public ArrayList<Content> selectListItemsByCityAndSearchWord(int cityId, String lang, int parentId, int ordering, ArrayList<Integer> categoryIds, String searchWord) {
        return selectChildren(parentId, lang, ordering, categoryIds, "content.city_id = ? AND content.search LIKE ?", cityId, "%" + searchWord + "%");
    }

    /** The next page of each child of the list, in the order of the list. */
    public ArrayList<Integer> selectNextPageIdsByContentId(int contentId, String lang) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (Content child : selectChildren(contentId, lang, 0, null, null)) {
            ids.add(child.getNextPage());
        }
        return ids;
    }

    public int selectNextPageIdByContentId(int contentId, String lang) {
        Content content = selectByPriKey(contentId, lang);
        return content == null ? 0 : content.getNextPage();
    }
}
