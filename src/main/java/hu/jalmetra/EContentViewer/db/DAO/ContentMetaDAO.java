/*
 * Looks up content meta entries by content id and key. It is a single shared instance, whatever
 * context is passed to getInstance.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.ContentMeta;

public class ContentMetaDAO extends DAOBase<ContentMeta> {

    private static final ContentMetaDAO instance = new ContentMetaDAO();

    private ContentMetaDAO() {
        super("content_meta", ContentMeta.class);
    }

    public static ContentMetaDAO getInstance(Context context) {
        return instance;
    }

    /**
     * Uses first(), which appends LIMIT 1, so it returns one matching entry or null when there is
     * none.
     */
    public ContentMeta selectByPriKey(int contentId, String key) {
        return first("content_id = ? AND key = ?", contentId, key);
    }

    /** The value under the key; meta entries are kept per content, whatever the language. */
    public String getValueByContentIdAndKey(int contentId, String key, String lang) {
        // The lang argument is not used, so every language gets the same value.
        ContentMeta meta = selectByPriKey(contentId, key);
        return meta == null ? null : meta.getValue();
    }
}
