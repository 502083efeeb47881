package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A stop of a tour (row of tour_item, stored from the tour pack). Its audio and gallery files
 * (galleries: a JSON array of names) are in the tour's folder; map_x/map_y is its place on the
 * schematic map.
 */
public class TourItem extends BeanBase {

    private int id;
    private int tour_id;
    private String name;
    private int item_order;
    private double latitude;
    private double longitude;
    private int fake_position;
    private String short_description;
    private String long_description;
    private String audio_file;
    private String galleries;
    private int map_x;
    private int map_y;

    private String file(String name) {
        return ApplicationContext.TOURS_DIR + File.separator + tour_id + File.separator + name;
    }

    /** Coordinates to navigate to: given and not marked as only approximate. */
    public boolean hasRealPosition() {
        return fake_position == 0 && (latitude != 0 || longitude != 0);
    }

    /** A place that is shown on the map but not navigated to. */
    public boolean hasFakePosition() {
        return fake_position != 0;
    }

    public String getAudioFile() {
        return audio_file == null || audio_file.isEmpty() ? null : file(audio_file);
    }

    public List<ImageGallery> getGalleries() {
        List<ImageGallery> list = new ArrayList<ImageGallery>();
        JSONArray array = Tour.jsonArray(galleries);
        for (int i = 0; i < array.length(); i++) {
            list.add(new ImageGallery(null, file(array.optString(i))));
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return item_order;
    }

    public int getMapX() {
        return map_x;
    }

    public int getMapY() {
        return map_y;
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
        return short_description;
    }

    public String getLongDescription() {
        return long_description;
    }
}
