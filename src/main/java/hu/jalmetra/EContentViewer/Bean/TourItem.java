package hu.jalmetra.EContentViewer.Bean;

import android.database.Cursor;

import hu.jalmetra.EContentViewer.ApplicationContext;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A stop of a tour (row of tour_item, stored from the tour pack). Its audio and gallery files are
 * in the tour's folder of the tours directory; mapX/mapY is its place on the schematic map.
 */
public class TourItem {

    private final int id, order, mapX, mapY;
    private final double latitude, longitude;
    private final boolean fakePosition;
    private final String name, shortDescription, longDescription, audioFile;
    private final List<ImageGallery> galleries = new ArrayList<ImageGallery>();

    public TourItem(Cursor c) {
        id = Tour.i(c, "id");
        order = Tour.i(c, "item_order");
        mapX = Tour.i(c, "map_x");
        mapY = Tour.i(c, "map_y");
        latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
        longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
        fakePosition = Tour.i(c, "fake_position") != 0;
        name = Tour.s(c, "name");
        shortDescription = Tour.s(c, "short_description");
        longDescription = Tour.s(c, "long_description");
        String dir = ApplicationContext.TOURS_DIR + File.separator + Tour.i(c, "tour_id") + File.separator;
        String audio = Tour.s(c, "audio_file");
        audioFile = audio == null || audio.isEmpty() ? null : dir + audio;
        JSONArray images = Tour.jsonArray(Tour.s(c, "galleries"));
        for (int i = 0; i < images.length(); i++) {
            galleries.add(new ImageGallery(null, dir + images.optString(i)));
        }
    }

    /** Coordinates to navigate to: given and not marked as only approximate. */
    public boolean hasRealPosition() {
        return !fakePosition && (latitude != 0 || longitude != 0);
    }

    /** A place that is only shown on the map, not navigated to. */
    public boolean hasFakePosition() {
        return fakePosition;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public int getMapX() {
        return mapX;
    }

    public int getMapY() {
        return mapY;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public List<ImageGallery> getGalleries() {
        return galleries;
    }
}
