package hu.jalmetra.EContentViewer.db.Bean;

import org.json.JSONException;
import org.json.JSONObject;

/** A push notification channel and whether this device is registered to it. */
public class PushChannel extends BeanBase {

    private int id;
    private String name;
    private boolean registered;

    /** From a channel object: id, name and, when saved before, registered. */
    public PushChannel(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        registered = json.optBoolean("registered");
    }

    public int getId() {
        return id;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("name", name).put("registered", registered);
    }
}
