package hu.jalmetra.EContentViewer.Bean;

import android.content.ContentValues;

import hu.jalmetra.EContentViewer.Util.TourUtil;
import hu.jalmetra.EContentViewer.db.Bean.BeanBase;
import hu.jalmetra.EContentViewer.db.DAO.TourItemDAO;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** A tour of the tourism API (row of the tour table; urls and galleries are JSON arrays). */
public class Tour extends BeanBase {

    private int id;
    private String lang;
    private String name;
    private String category;
    private String city;
    private int length;
    private String period;
    private String long_description;
    private String thumbnail;
    private int map_type;
    private int free;
    private int has_audio_guide;
    private int game_id;
    private String game_description;
    private String game_button;
    private String test_zip_file;
    private long zip_file_size;
    private int version;
    private String urls;
    private String galleries;
    private String stops;
    private List<TourItem> items;

    /** A JSON array column; empty when the column is empty or not an array. */
    static JSONArray jsonArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** True when the server offers a newer pack than the one on the device. */
    public boolean hasUpdate() {
        return version > TourUtil.getInstance().getPackVersion(id);
    }

    /**
     * The items of the pack on the device in stop order; before the download the stops that the
     * tour row names (stops: a JSON array of names).
     */
    public List<TourItem> getItems() {
        if (items == null) {
            items = TourItemDAO.getInstance(null).selectByTour(id, lang);
            JSONArray names = jsonArray(items.isEmpty() ? stops : null);
            for (int i = 0; i < names.length(); i++) {
                ContentValues stop = new ContentValues();
                stop.put("name", names.optString(i));
                items.add(TourItemDAO.getInstance(null).initWithContentValues(stop));
            }
        }
        return items;
    }

    public List<Url> getAdditionalUrls() {
        List<Url> list = new ArrayList<Url>();
        JSONArray array = jsonArray(urls);
        for (int i = 0; i < array.length(); i++) {
            list.add(new Url(array.optJSONObject(i)));
        }
        return list;
    }

    public List<ImageGallery> getImageGalleries() {
        List<ImageGallery> list = new ArrayList<ImageGallery>();
        JSONArray array = jsonArray(galleries);
        for (int i = 0; i < array.length(); i++) {
            list.add(new ImageGallery(array.optString(i), null));
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getCity() {
        return city;
    }

    public int getLength() {
        return length;
    }

    public String getPeriod() {
        return period;
    }

    public String getLongDescription() {
        return long_description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getMapType() {
        return map_type;
    }

    public int getFree() {
        return free;
    }

    public int getHasAudioGuide() {
        return has_audio_guide;
    }

    public int getGameId() {
        return game_id;
    }

    public String getGameDescription() {
        return game_description;
    }

    public String getGameButton() {
        return game_button;
    }

    public String getTestZipFile() {
        return test_zip_file;
    }

    public long getZipFileSize() {
        return zip_file_size;
    }
}
