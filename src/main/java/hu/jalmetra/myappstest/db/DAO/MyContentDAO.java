/*
 * Adds search by word to the content DAO: the children of a list whose search text contains the
 * word, either as contents or as their ids.
 */
package hu.jalmetra.myappstest.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;

import java.util.ArrayList;
import java.util.List;

public class MyContentDAO extends ContentDAO {

    /**
     * One eagerly created instance; getInstance ignores its context argument.
     */
    private static final MyContentDAO instance = new MyContentDAO();

    public static MyContentDAO getInstance(Context context) {
        return instance;
    }

    /** The list's children whose search text holds the word (see ContentDAO.selectChildren). */
    public ArrayList<Content> selectListItemsBySearchWord(ArrayList<Integer> categoryIds, String lang, String searchWord, int parentId, int ordering) {
        // The word is wrapped in % so it matches anywhere in the search text ("tó" becomes
        // "%tó%"); any % or _ in the word also act as LIKE wildcards.
        return selectChildren(parentId, lang, ordering, categoryIds, "content.search LIKE ?", "%" + searchWord + "%");
    }

    public List<Integer> selectListItemIdsBySearchWord(ArrayList<Integer> categoryIds, String lang, String searchWord, int parentId, int ordering) {
        List<Integer> ids = new ArrayList<Integer>();
        // The ids keep the order the contents were selected in.
        for (Content content : selectListItemsBySearchWord(categoryIds, lang, searchWord, parentId, ordering)) {
            ids.add(content.getId());
        }
        return ids;
    }
}
