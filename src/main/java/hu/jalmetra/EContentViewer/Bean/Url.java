package hu.jalmetra.EContentViewer.Bean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An additional link of a tour: its type (91 = the Android app), address and label. */
public class Url {

    public int type;
    public String url;
    public String label;

    Url(JSONObject json) {
        type = json.optInt("type");
        url = json.optString("url");
        label = json.optString("label");
    }

    public static List<Url> getUrlsByType(List<Url> urls, int type) {
        List<Url> result = new ArrayList<Url>();
        for (Url u : urls) {
            if (u.type == type) result.add(u);
        }
        return result;
    }
}
