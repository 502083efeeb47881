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
        id = i(c, "id");
        length = i(c, "length");
        mapType = i(c, "map_type");
        free = i(c, "free");
        hasAudioGuide = i(c, "has_audio_guide");
        gameId = i(c, "game_id");
        version = i(c, "version");
        zipFileSize = i(c, "zip_file_size");
        name = s(c, "name");
        category = s(c, "category");
        city = s(c, "city");
        period = s(c, "period");
        longDescription = s(c, "long_description");
        thumbnail = s(c, "thumbnail");
        gameDescription = s(c, "game_description");
        gameButton = s(c, "game_button");
        testZipFile = s(c, "test_zip_file");
        additionalUrls = Url.fromJson(s(c, "urls"));
        JSONArray galleries = jsonArray(s(c, "galleries"));
        for (int i = 0; i < galleries.length(); i++) {
            imageGalleries.add(new ImageGallery(galleries.optString(i), null));
        }
        this.items = items;
    }

    static int i(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    static String s(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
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
