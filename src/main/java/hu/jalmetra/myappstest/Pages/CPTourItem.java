/*
 * Builds the HTML body of a single tour stop page. The constructor resolves the stop's tour, sorts
 * that tour's stop list by order, publishes the selected stop and loads the stop-page template.
 * renderBody tags the favourite and rating buttons in the template's start part, fills its
 * placeholders through buildTourItemHtml and appends the end part. The previous and next buttons
 * come from the current stop's neighbours in the sorted list, so their targets depend on the sort
 * in the constructor.
 */
package hu.jalmetra.myappstest.Pages;

import android.text.TextUtils;

import hu.jalmetra.EContentViewer.Bean.ImageGallery;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourItem;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPContent;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourItemDAO;
import hu.jalmetra.myappstest.MyApplicationContext;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CPTourItem extends CPContent {

    private Tour tour;
    /**
     * Id of the stop being shown; every lookup goes through getTourItem with this id.
     */
    private int tourItemId;
    /**
     * The list returned by the tour's getItems(), sorted in place by the constructor;
     * getPrevTourItem and getNextTourItem rely on that order.
     */
    private List<TourItem> tourItems;

    public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";
    public static final String KEDVENC_OFF = "kedvencek-gomb";
    public static final String ERTEKELES_ON = "ertekeles-gomb_aktiv";
    public static final String ERTEKELES_OFF = "ertekeles-gomb";

    /**
     * The tour found for the stop and its item list must both be non-null, because both are
     * dereferenced here without a check.
     */
    public CPTourItem(int _id, String _lang, int _tourItemId) {
        super(_id, _lang);

        tourItemId = _tourItemId;

        int tourId = TourItemDAO.getInstance(getContext()).selectTourIdByItem(_tourItemId);
        tour = TourDAO.getInstance(getContext()).selectByIdAndLang(tourId, _lang);
        tourItems = tour.getItems();
        // The stop is found by id, so looking it up before the sort gives the same item.
        MyApplicationContext.setSelectedTourItem(getTourItem(tourItemId));

        // Sorted by order so prev/next follow stop numbers; stops with equal orders keep their
        // relative position.
        Collections.sort(tourItems, new Comparator<TourItem>() {
            @Override
            public int compare(TourItem o1, TourItem o2) {
                return Integer.compare(o1.getOrder(), o2.getOrder());
            }
        });

        setContent(ContentDAO.getInstance(context).selectByPriKey(MyApplicationContext.getTourItemPage(_lang), _lang));

    }

    /**
     * Searches the list in order and returns the first stop with a matching id, or null when the
     * id is not part of this tour.
     */
    private TourItem getTourItem(int tourItemId){
        for (TourItem item : tourItems){
            if (item.getId() == tourItemId){
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the stop just before the current one in sorted order, or null at the first stop. For
     * example, with orders 1, 2 and 3 and the current stop at index 1, it returns the stop at
     * index 0. The current stop must exist, and buildTourItemHtml checks this before calling.
     */
    private TourItem getPrevTourItem(){
        TourItem currentItem = getTourItem(tourItemId);
        TourItem resultItem = currentItem;

        // Returning here keeps the loop below from reading index -1.
        if (currentItem.equals(tourItems.get(0)))
            return null;

        for (int i = 0; i < tourItems.size(); i++){
            if (currentItem.equals(tourItems.get(i))) {
                resultItem = tourItems.get(i - 1);
                break;
            }
        }

        return resultItem;
    }
    /**
     * Mirrors getPrevTourItem: it returns null at the last stop and otherwise the stop at the next
     * index. The last-element check keeps i + 1 within range.
     */
    private TourItem getNextTourItem(){
        TourItem currentItem = getTourItem(tourItemId);
        TourItem resultItem = currentItem;

        if (currentItem.equals(tourItems.get(tourItems.size() - 1)))
            return null;

        for (int i = 0; i < tourItems.size(); i++){
            if (currentItem.equals(tourItems.get(i))) {
                resultItem = tourItems.get(i + 1);
                break;
            }
        }

        return resultItem;
    }

    /**
     * Returns an empty string when the stop id is not in its tour, which leaves renderBody with
     * only the end part.
     */
    protected String buildTourItemHtml(String html) {
        TourItem tourItem = getTourItem(tourItemId);
        if (tourItem == null)
            return "";

        String gallery = "<div class=\"white marginless image gallery block\">" +
                "<div class=\"images\">";
        if (tourItem.getGalleries() != null && !tourItem.getGalleries().isEmpty()){
            for (ImageGallery image : tourItem.getGalleries()){
                gallery += "<img src=\"" + image.getPath() + "\" />";
            }
        }
        gallery += "</div>" +
                "<div class=\"pills group\">" +
                "<div class=\"pill progress\"></div>" +
                "</div>" +
                "</div>";

        // The gallery button and preview image appear only when the stop has images; the preview
        // uses the first one.
        if (tourItem.getGalleries() != null && !tourItem.getGalleries().isEmpty()) {
            html = html.replace("<!-- PH_BUTTONS_GALLERY_PH -->", "<div class=\"round images small button\"><a onClick=\"linkNative('show_gallery')\"><div class=\"icon\"></div></a></div>");
            html = html.replace("<!-- PH_TOUR_STOP_GALLERY_PH -->", "<img src=\"" + tourItem.getGalleries().get(0).getPath() + "\" alt=\"\" />");
        }
        if (!TextUtils.isEmpty(tourItem.getAudioFile()))
            html = html.replace("<!-- PH_BUTTONS_AUDIOGUIDE_PH -->", "<div class=\"round guide small button\"><a onClick=\"audioHandler(" + tourItem.getId() + ")\"><div class=\"icon\"></div></a></div>");

        // A null description becomes an empty string, because String.replace rejects a null
        // replacement.
        html = html.replace("<!-- PH_TOUR_STOP_DESC_PH -->", tourItem.getLongDescription() == null ? "" : tourItem.getLongDescription());
        html = html.replace("<!-- PH_TOUR_STOP_NUMBER_PH -->", "" + tourItem.getOrder());
        html = html.replace("<!-- PH_TOUR_STOP_NAME_PH -->", tourItem.getName());

        // A real position gives both the directions and map buttons, a fake position gives only
        // the map button, and with neither both placeholders stay.
        if (tourItem.hasRealPosition()) {
            html = html.replace("<!-- PH_BUTTONS_DIRECTIONS_PH -->", "<div class=\"round directions small button\"><a onClick=\"linkNavigation('')\"><div class=\"icon\"></div></a></div>");
            html = html.replace("<!-- PH_BUTTONS_MAPVIEW_PH -->", "<div class=\"round map alt small button\"><a onClick=\"launchTour('" + tour.getId() + "')\"><div class=\"icon\"></div></a></div>");
        } else {
            if (tourItem.hasFakePosition()) {
                html = html.replace("<!-- PH_BUTTONS_MAPVIEW_PH -->", "<div class=\"round map alt small button\"><a onClick=\"launchTour('" + tour.getId() + "')\"><div class=\"icon\"></div></a></div>");
            }
        }

        TourItem prevTourItem = getPrevTourItem();
        TourItem nextTourItem = getNextTourItem();

        // At either end of the list the button is rendered disabled, with no click handler.
        if (prevTourItem == null)
            html = html.replace("<!-- PH_BUTTONS_PREV_PH -->", "<div class=\"square prev button disabled\"><a ><div class=\"icon\"></div></a></div>");
        else
            html = html.replace("<!-- PH_BUTTONS_PREV_PH -->", "<div class=\"square prev button\"><a onClick=\"navigateTourItemContent(" + prevTourItem.getId() + ")\"><div class=\"icon\"></div></a></div>");
        if (nextTourItem == null)
            html = html.replace("<!-- PH_BUTTONS_NEXT_PH -->", "<div class=\"square next button disabled\"><a ><div class=\"icon\"></div></a></div>");
        else
            html = html.replace("<!-- PH_BUTTONS_NEXT_PH -->", "<div class=\"square next button\"><a onClick=\"navigateTourItemContent(" + nextTourItem.getId() + ")\"><div class=\"icon\"></div></a></div>");

        // The list button passes back# plus the tour id; for example, tour 7 gives
        // linkNative('back#7').
        html = html.replace("<!-- PH_BUTTONS_LIST_PH -->", "<div class=\"square list button\"><a onClick=\"linkNative('back#" + tour.getId() + "')\"><div class=\"icon\"></div></a></div>");


        return html;

    }

    @Override
    protected void renderBody() {
        // Uses the same steps as CPTour.renderBody: tag the start part, fill it, then append the
        // end part. The body stays empty when there is no content or no start part.
        String htmlBody = "";
        if (getContent() != null) {
            if (!Toolkit.isNullOrEmpty(getContent().getContent_start())) {
                htmlBody = getContent().getContent_start();
                htmlBody = htmlBody.replace("class=\"" + KEDVENC_OFF, "id=\"fav\" class=\"" + KEDVENC_OFF);
                htmlBody = htmlBody.replace("class=\"" + ERTEKELES_OFF, "id=\"rate\" class=\"" + ERTEKELES_OFF);
                htmlBody = buildTourItemHtml(htmlBody);
                htmlBody = htmlBody.concat(getContent().getContent_end());
            }
        }
        setContentPart(Enums.PagePartName.ptnBody, htmlBody);
    }

}
