package hu.jalmetra.EContentViewer.Bean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * An additional link of a tour: its type (91 = the Android app), address and label. A tour row
 * holds them as a JSON array of {"type", "url", "label"} objects.
 */
public class Url {

    public int type;
    public String url;
    public String label;

    /** The links of a tour row's JSON array; an empty or missing column gives an empty list. */
    static List<Url> fromJson(String json) {
        List<Url> urls = new ArrayList<Url>();
        JSONArray array = Tour.jsonArray(json);
        for (int i = 0; i < array.length(); i++) {
            Url u = new Url();
            u.type = array.optJSONObject(i).optInt("type");
            u.url = array.optJSONObject(i).optString("url");
            u.label = array.optJSONObject(i).optString("label");
            urls.add(u);
        }
        return urls;
    }

    public static List<Url> getUrlsByType(List<Url> urls, int type) {
        List<Url> result = new ArrayList<Url>();
        for (Url u : urls) {
            if (u.type == type) result.add(u);
        }
        return result;
    }
}
