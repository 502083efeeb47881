package hu.jalmetra.EContentViewer.Bean;

import android.database.Cursor;

import hu.jalmetra.EContentViewer.Util.TourUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A tour of the tourism API (row of the tour table) with its items, which come with the
 * downloaded tour pack (rows of tour_item; none before the download).
 */
public class Tour {

    private final int id, length, mapType, free, hasAudioGuide, gameId, version;
    private final long zipFileSize;
    private final String name, category, city, period, longDescription, thumbnail, gameDescription, gameButton, testZipFile;
    private final List<Url> additionalUrls;
    private final List<ImageGallery> imageGalleries = new ArrayList<ImageGallery>();
    private final List<TourItem> items;

    public Tour(Cursor c, List<TourItem> items) {
        id = c.getInt(c.getColumnIndexOrThrow("id"));
        length = c.getInt(c.getColumnIndexOrThrow("length"));
        mapType = c.getInt(c.getColumnIndexOrThrow("map_type"));
        free = c.getInt(c.getColumnIndexOrThrow("free"));
        hasAudioGuide = c.getInt(c.getColumnIndexOrThrow("has_audio_guide"));
        gameId = c.getInt(c.getColumnIndexOrThrow("game_id"));
        version = c.getInt(c.getColumnIndexOrThrow("version"));
        zipFileSize = c.getLong(c.getColumnIndexOrThrow("zip_file_size"));
        name = c.getString(c.getColumnIndexOrThrow("name"));
        category = c.getString(c.getColumnIndexOrThrow("category"));
        city = c.getString(c.getColumnIndexOrThrow("city"));
        period = c.getString(c.getColumnIndexOrThrow("period"));
        longDescription = c.getString(c.getColumnIndexOrThrow("long_description"));
        thumbnail = c.getString(c.getColumnIndexOrThrow("thumbnail"));
        gameDescription = c.getString(c.getColumnIndexOrThrow("game_description"));
        gameButton = c.getString(c.getColumnIndexOrThrow("game_button"));
        testZipFile = c.getString(c.getColumnIndexOrThrow("test_zip_file"));
        additionalUrls = Url.fromJson(c.getString(c.getColumnIndexOrThrow("urls")));
        JSONArray galleries = jsonArray(c.getString(c.getColumnIndexOrThrow("galleries")));
        for (int i = 0; i < galleries.length(); i++) {
            imageGalleries.add(new ImageGallery(galleries.optString(i), null));
        }
        this.items = items;
    }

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
        return longDescription;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getMapType() {
        return mapType;
    }

    public int getFree() {
        return free;
    }

    public int getHasAudioGuide() {
        return hasAudioGuide;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameDescription() {
        return gameDescription;
    }

    public String getGameButton() {
        return gameButton;
    }

    public String getTestZipFile() {
        return testZipFile;
    }

    public long getZipFileSize() {
        return zipFileSize;
    }

    public List<Url> getAdditionalUrls() {
        return additionalUrls;
    }

    public List<ImageGallery> getImageGalleries() {
        return imageGalleries;
    }

    public List<TourItem> getItems() {
        return items;
    }
}
