/*
 * Holds one key/value entry attached to a content. It has no language field, so ContentMetaDAO
 * finds an entry by content id and key alone.
 */
package hu.jalmetra.EContentViewer.db.Bean;

/** A key/value entry of a content. */
public class ContentMeta extends BeanBase {

    private int content_id;
    private String key;
    private String value;

    public int getContent_id() {
        return content_id;
    }

    public void setContent_id(int contentId) {
        this.content_id = contentId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
