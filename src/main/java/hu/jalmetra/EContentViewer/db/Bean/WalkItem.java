package hu.jalmetra.EContentViewer.db.Bean;

/** A stop of a walk page. */
public class WalkItem extends BeanBase {

    private int id;
    private int content_id;
    private String lang;
    private String name;
    private double gps_lat;
    private double gps_lng;
    private int weight;
}
