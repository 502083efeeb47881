package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;

import java.util.Collections;

/** Content type 24: a walk, listing its points (the page's GPS coordinates), each shown on the map. */
public class CPWalkPage extends ContentPage {

    public CPWalkPage(int id, String lang) {
        super(id, lang);
    }

    @Override
    protected String renderItems() {
        String html = "";
        for (GpsCoordinates point : GpsCoordinatesDAO.getInstance(context).selectByContentIds(Collections.singletonList(id), lang)) {
            html += item("gpsCoordinate(" + point.getGpsCoordinateId() + ")", point.getTitle()
                    + " <span class=\"gps\">" + point.getGpsLat() + ", " + point.getGpsLng() + "</span>");
        }
        return html;
    }
}
