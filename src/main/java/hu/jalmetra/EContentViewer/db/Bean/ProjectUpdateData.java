/*
 * Holds what the server's update check answered for one project: whether it can be updated, the
 * download size, the highest framework available, and a message per language.
 * Conn.checkProjectsUpdate builds one per answer object, after it has divided "size" by 1024.
 */
package hu.jalmetra.EContentViewer.db.Bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** What the server's update check tells about one project (README "Server API", ecv/update). */
public class ProjectUpdateData extends BeanBase {

    private int id;
    private boolean updateable;
    private long size;
    private int maxFrameworkOnMarket;
    private Map<String, String> updateMessages = new HashMap<String, String>();

    /** From one object of the update check's answer: id, updateable, size, framework, messages. */
    public ProjectUpdateData(JSONObject json) throws JSONException {
        // The id is the only required key; getInt throws a JSONException when it is missing, and
        // that stops the whole answer from being read.
        id = json.getInt("id");
        // The opt readers give false or 0 when a key is missing, so an answer without "updateable"
        // counts as not updateable.
        updateable = json.optBoolean("updateable");
        size = json.optLong("size");
        maxFrameworkOnMarket = json.optInt("framework");
        // When "messages" is missing or is not an object, the map stays empty instead of null.
        JSONObject messages = json.optJSONObject("messages");
        if (messages != null) {
            for (Iterator<String> it = messages.keys(); it.hasNext(); ) {
                String lang = it.next();
                updateMessages.put(lang, messages.getString(lang));
            }
        }
    }

    public int getId() {
        return id;
    }

    public boolean isUpdateable() {
        return updateable;
    }

    public long getSize() {
        return size;
    }

    public int getMaxFrameworkOnMarket() {
        return maxFrameworkOnMarket;
    }

    /**
     * Returns the map held by this bean itself, so a caller that changes it changes this bean's
     * messages.
     */
    public Map<String, String> getUpdateMessages() {
        return updateMessages;
    }
}
