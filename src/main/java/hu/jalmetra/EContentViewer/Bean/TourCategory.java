package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

/** A tour category (row of tour_category). */
public class TourCategory extends BeanBase {

    private String name;

    public String getName() {
        return name;
    }
}
