package hu.jalmetra.EContentViewer.Bean;

/** A tour category (row of tour_category). */
public class TourCategory {

    private final String name;

    public TourCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
