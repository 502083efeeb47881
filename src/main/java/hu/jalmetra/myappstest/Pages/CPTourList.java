package hu.jalmetra.myappstest.Pages;

import android.text.TextUtils;

import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPContent;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the group's tours: the list page's template with its placeholder swapped for the
 * first items; the rest reach the page through getLazyItems as it scrolls.
 */
public class CPTourList extends CPContent {

    /** As many items as the list script counts as shown at first. */
    private static final int FIRST_ITEMS = 10;
    protected final List<String> items = new ArrayList<String>();

    public CPTourList(int id, String lang, List<Integer> tourIds, int contentOrderingId) {
        super(id, lang);
        for (int tourId : tourIds) {
            Tour tour = TourDAO.getInstance(context).selectByIdAndLang(tourId, lang);
            items.add("<li class=\"tour\"><a onClick=\"navigateTourContent(" + tourId + ")\"><span class=\"name\">" + tour.getName()
                    + "</span> <span class=\"town\">" + tour.getCity() + "</span></a></li>");
        }
    }

    /** Fills the template's other placeholders. */
    protected String fill(String html) {
        return html;
    }

    @Override
    protected void renderBody() {
        String html = "";
        if (getContent() != null) {
            html = fill(getContent().getContent_start() + getContent().getContent_end()).replace("<!-- PH_LIST_ITEMS_PH -->",
                    TextUtils.join("", items.subList(0, Math.min(FIRST_ITEMS, items.size()))));
        }
        setContentPart(Enums.PagePartName.ptnBody, html);
    }

    @Override
    public List<String> getLazyItems() {
        return items.size() > FIRST_ITEMS ? items.subList(FIRST_ITEMS, items.size()) : new ArrayList<String>();
    }
}
