/*
 * Holds one GPS point of a content in one language. It carries a position, a title, a description
 * and a category, and gps_category_id corresponds to the GpsCategories field of the same name.
 * Type and project are write-only here, and date is read-only.
 */
package hu.jalmetra.EContentViewer.db.Bean;

/** A GPS point of a content in one language. */
public class GpsCoordinates extends BeanBase {

    private int gps_coordinate_id;
    private String lang;
    private int project_id;
    private int content_id;
    private int type;
    /**
     * Latitude and longitude are doubles, set and read separately, with no check that they form a
     * valid position.
     */
    private double gps_lat;
    private double gps_lng;
    /**
     * Refers to a category by its id, not by an object; the category's name and icon have to be
     * looked up separately.
     */
    private int gps_category_id;
    private String title;
    private String description;
    /**
     * Has a getter but no setter in this class, so only code outside these setters fills it.
     */
    private String date;

    public int getGpsCoordinateId() {
        return gps_coordinate_id;
    }

    public void setGpsCoordinateId(int gpsCoordinateId) {
        this.gps_coordinate_id = gpsCoordinateId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setProjectId(int projectId) {
        this.project_id = projectId;
    }

    public int getContentId() {
        return content_id;
    }

    public void setContentId(int contentId) {
        this.content_id = contentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getGpsLat() {
        return gps_lat;
    }

    public void setGpsLat(double gpsLat) {
        this.gps_lat = gpsLat;
    }

    public double getGpsLng() {
        return gps_lng;
    }

    public void setGpsLng(double gpsLng) {
        this.gps_lng = gpsLng;
    }

    public int getGpsCategoryId() {
        return gps_category_id;
    }

    public void setGpsCategoryId(int gpsCategoryId) {
        this.gps_category_id = gpsCategoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }
}
