package hu.jalmetra.myappstest.Pages;

import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourItem;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.myappstest.MyApplicationContext;

import java.util.ArrayList;

/**
 * The stops of a downloaded tour in their order, each opening its page, with the tour's name and
 * a button that shows the tour on the map. The tour becomes the selected tour.
 */
public class CPTourItemList extends CPTourList {

    private final Tour tour;

    public CPTourItemList(int id, String lang, int tourId, int contentOrderingId) {
        super(id, lang, new ArrayList<Integer>(), contentOrderingId);
        tour = TourDAO.getInstance(context).selectByIdAndLang(tourId, lang);
        MyApplicationContext.setSelectedTour(tour);
        for (TourItem item : tour.getItems()) {
            items.add("<li class=\"stop\"><a onClick=\"navigateTourItemContent(" + item.getId() + ")\"><span class=\"number\">"
                    + item.getOrder() + "</span> " + item.getName() + "</a></li>");
        }
    }

    @Override
    protected String fill(String html) {
        return html.replace("<!-- PH_TOUR_TITLE_PH -->", tour.getName())
                .replace("<!-- PH_BUTTONS_MAPVIEW_PH -->", "<a onClick=\"tourOnMap('" + tour.getId() + "')\"><div class=\"map button\"></div></a>");
    }
}
