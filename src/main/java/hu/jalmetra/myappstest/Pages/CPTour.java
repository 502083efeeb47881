/*
 * Builds the HTML body of a tour detail page. The constructor loads the tour for the given id and
 * language, publishes it as the selected tour and loads the page template. renderBody takes the
 * template's start part, tags the favourite and rating buttons, fills its placeholders through
 * buildTourHtml and appends the end part. buildTourHtml picks one of two fillers depending on
 * whether the tour has stops. Each filler swaps HTML comment placeholders for markup with
 * String.replace, which replaces every occurrence; a placeholder whose condition fails stays in
 * the page as an HTML comment and so shows nothing.
 */
package hu.jalmetra.myappstest.Pages;

import android.text.TextUtils;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.ImageGallery;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourCategory;
import hu.jalmetra.EContentViewer.Bean.TourItem;
import hu.jalmetra.EContentViewer.Bean.Url;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPContent;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.myappstest.MyApplicationContext;

import java.io.File;
import java.util.List;

public class CPTour extends CPContent {

    /**
     * Loaded once in the constructor and read by both fillers; buildTourHtml checks it for null
     * before either filler runs.
     */
    private Tour tour;

    /**
     * Class-name prefixes that renderBody searches for in the template. Each OFF value is a prefix
     * of its ON value, so a replace on "class=\"" plus an OFF value also matches an element that
     * already carries the ON class.
     */
    public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";
    public static final String KEDVENC_OFF = "kedvencek-gomb";
    public static final String ERTEKELES_ON = "ertekeles-gomb_aktiv";
    public static final String ERTEKELES_OFF = "ertekeles-gomb";

    public CPTour(int _id, String _lang) {
        super(_id, _lang);

        // The selected tour is stored even when the lookup returns null; buildTourHtml then
        // renders an empty body.
        tour = TourDAO.getInstance(getContext()).selectByIdAndLang(_id, _lang);
        MyApplicationContext.setSelectedTour(tour);

        // The template is looked up by the tour-page key for this language, not by the tour id.
        // renderBody copes with a null result by leaving the body empty.
        setContent(ContentDAO.getInstance(context).selectByPriKey(MyApplicationContext.getTourPage(_lang), _lang));
    }

    /**
     * Fills the template for a tour with no stops. The tour must be non-null, and its name, city
     * and long description must also be non-null, because String.replace throws
     * NullPointerException on a null replacement.
     */
    private String tourWithoutItems(String html){

        String images = "";
        if (!TextUtils.isEmpty(tour.getThumbnail()))
            images += "<img src=\"" + tour.getThumbnail() + "\" />";
        if (tour.getImageGalleries() != null && !tour.getImageGalleries().isEmpty()){
            for (ImageGallery image : tour.getImageGalleries()){
                images += "<img src=\"" + image.getUrl() + "\" />";
            }
        }

        // The category is stored as a string; a tour whose category is empty or not numeric shows
        // none.
        TourCategory category = TextUtils.isEmpty(tour.getCategory()) || !TextUtils.isDigitsOnly(tour.getCategory()) ? null
                : TourCategoryDAO.getInstance(getContext()).selectByIdAndLang(Integer.parseInt(tour.getCategory()), lang);

        // The image path is built from the tours directory and the tour id; for example, id 12
        // gives toursDir/12.png. Nothing checks that the file exists.
        html = html.replace("<!-- PH_TOUR_IMAGE_PH -->", "<img src=\"" + MyApplicationContext.getToursDir() + File.separator + tour.getId() + ".png\" alt=\"\" />");
        // A zero or negative length leaves the distance placeholder untouched.
        if (tour.getLength() > 0)
            html = html.replace("<!-- PH_TOUR_DISTANCE_PH -->", "<div class=\"pill distance\">" + tour.getLength() + "</div>");
        // The period is skipped both when it is empty and when it holds the literal text null in
        // any letter case, such as "NULL".
        if (!TextUtils.isEmpty(tour.getPeriod()) && !tour.getPeriod().equalsIgnoreCase("null"))
            html = html.replace("<!-- PH_TOUR_DURATION_PH -->", "<div class=\"pill duration\">" + tour.getPeriod() + "</div>");

        html = html.replace("<!-- PH_TOUR_TITLE_PH -->", tour.getName());
        if (category != null)
            html = html.replace("<!-- PH_TOUR_CATEGORY_PH -->", category.getName());
        html = html.replace("<!-- PH_TOUR_TOWN_PH -->", tour.getCity());

        // In this filler the map start button is always inserted, whether or not the tour exists
        // locally.
        html = html.replace("<!-- PH_BUTTONS_TOUR_START_MAP_PH -->", "<a onClick=\"launchTour('" + tour.getId() + "')\"><div class=\"start-map basic text button\"><div class=\"label\"></div></div></a>" );


        html = html.replace("<!-- PH_TOUR_LONG_DESC_PH -->", tour.getLongDescription());

        if (tour.getHasAudioGuide() != 0)
            html = html.replace("<!-- PH_TOUR_AUDIOGUIDE_PH -->", "<div class=\"audioguide\"></div>");
        // A missing game description or button text becomes an empty string, so replace never
        // receives null here.
        if (tour.getGameId() > 0) {
            String descriptionText = "";
            String buttonText = "";
            if (!TextUtils.isEmpty(tour.getGameDescription()))
                descriptionText = tour.getGameDescription();
            if (!TextUtils.isEmpty(tour.getGameButton()))
                buttonText = tour.getGameButton();
            html = html.replace("<!-- PH_BLOCK_GAME_PH -->", "<div class=\"game simple white text block\"><a onClick=\"launchGame('" + tour.getGameId() + "')\"><div class=\"icon\"></div>" +
                    "<div class=\"content\">" +
                    "<span class=\"desc\">" + descriptionText + "</span>" +
                    "<div class=\"plain text action button\">" + buttonText + "</div>" +
                    "</div>" +
                    "</a>" +
                    "</div>");
        }
        // Only the first additional URL of type 91 is used: its url becomes the link target and
        // its label the description. If there is no such URL, the placeholder stays.
        List<Url> appUrlList = Url.getUrlsByType(tour.getAdditionalUrls(), 91);
        if (!appUrlList.isEmpty()) {
            html = html.replace("<!-- PH_BLOCK_APP_ANDROID_PH -->", "<div class=\"app android simple text block\"><a href=\"" + appUrlList.get(0).url + "\"><div class=\"icon\"></div>" +
                    "<div class=\"content\">" +
                    "<div class=\"description\"><em>" + appUrlList.get(0).label + "</em></div>" +
                    "<div class=\"plain text action button\"></div>" +
                    "</div>" +
                    "</a>" +
                    "</div>");
        }

        // Null items are skipped here; buildTourHtml also sends an empty list to this method, and
        // that case gives an empty stop list.
        if (tour.getItems() != null){
            StringBuilder sb = new StringBuilder();
            for (TourItem item : tour.getItems()){
                sb.append("<li class=\"stop\">" + item.getName() + "</li>");
            }
            html = html.replace("<!-- PH_TOUR_STOP_NAME_PH -->", sb.toString());
        }


        if (tour.getHasAudioGuide() != 0)
            html = html.replace("<!-- PH_TOUR_AUDIOGUIDE_PH -->", "<div class=\"audioguide\"></div>");
        // Any non-zero free flag inserts the fixed price text.
        if (tour.getFree() != 0)
            html = html.replace("<!-- PH_TOUR_PRICE_PH -->", "<div class=\"price\">A túra ingyenesen letölthető.</div>");

        if (tour.getGameId() > 0){
            html = html.replace("<!-- PH_BLOCK_GAME_PH -->", "<div class=\"game simple white text block\"><a onClick=\"launchGame('" + tour.getGameId() + "')\"><div class=\"icon\"></div>" +
                    "<div class=\"content\">" +
                    "<span class=\"desc\">{parameter_elso_szoveg}</span>" +
                    "<div class=\"plain text action button\">{parameter_masodik_szoveg}</div>" +
                    "</div>" +
                    "</a>" +
                    "</div>");
        }

        // Inserted unconditionally, as a bare anchor with no click handler.
        html = html.replace("<!-- PH_BUTTONS_PDF_DOWNLOAD_PH -->", "<a><div class=\"pdf-download basic text button\"><div class=\"label\"></div></div></a>");

        return html;
    }

    /**
     * Fills the template for a tour with at least one stop. Besides the fields it shares with
     * tourWithoutItems, it adds a stop count and a gallery button. It also adds download, start,
     * delete and update controls, chosen by ApplicationContext.isTourExists, and a game block that
     * depends on MyApplicationContext.isTourExists.
     */
    private String tourWithItemsNoMap(String html){

        String images = "";
        if (!TextUtils.isEmpty(tour.getThumbnail()))
            images += "<img src=\"" + tour.getThumbnail() + "\" />";
        if (tour.getImageGalleries() != null && !tour.getImageGalleries().isEmpty()){
            for (ImageGallery image : tour.getImageGalleries()){
                images += "<img src=\"" + image.getUrl() + "\" />";
            }
        }

        TourCategory category = TextUtils.isEmpty(tour.getCategory()) || !TextUtils.isDigitsOnly(tour.getCategory()) ? null
                : TourCategoryDAO.getInstance(getContext()).selectByIdAndLang(Integer.parseInt(tour.getCategory()), lang);

        html = html.replace("<!-- PH_TOUR_IMAGE_PH -->", "<img src=\"" + MyApplicationContext.getToursDir() + File.separator + tour.getId() + ".png\" alt=\"\" />");
        if (tour.getLength() > 0)
            html = html.replace("<!-- PH_TOUR_DISTANCE_PH -->", "<div class=\"pill distance\">" + tour.getLength() + "</div>");
        if (!TextUtils.isEmpty(tour.getPeriod()) && !tour.getPeriod().equalsIgnoreCase("null"))
            html = html.replace("<!-- PH_TOUR_DURATION_PH -->", "<div class=\"pill duration\">" + tour.getPeriod() + "</div>");
        // getItems() is non-null and non-empty here because buildTourHtml checks it before
        // calling this method.
        html = html.replace("<!-- PH_TOUR_STOPS_PH -->", "<div class=\"pill stops\">" + tour.getItems().size() + "</div>");

        html = html.replace("<!-- PH_TOUR_TITLE_PH -->", tour.getName());
        if (category != null)
            html = html.replace("<!-- PH_TOUR_CATEGORY_PH -->", category.getName());
        html = html.replace("<!-- PH_TOUR_TOWN_PH -->", tour.getCity());
        // The gallery button needs at least two gallery images; a tour with exactly one image gets
        // no button.
        if (tour.getImageGalleries() != null && tour.getImageGalleries().size() > 1)
            html = html.replace("<!-- PH_BUTTONS_GALLERY_PH -->", "<a onClick=\"linkNative('show_gallery')\"><div class=\"icon\"></div><div class=\"pill all-images\"></div></a>");


        html = html.replace("<!-- PH_TOUR_LONG_DESC_PH -->", tour.getLongDescription());

        if (tour.getHasAudioGuide() != 0)
            html = html.replace("<!-- PH_TOUR_AUDIOGUIDE_PH -->", "<div class=\"audioguide\"></div>");

        // The game block appears only when the tour exists and its game id is positive.
        if (MyApplicationContext.isTourExists(tour.getId())) {
            if (tour.getGameId() > 0) {
                String descriptionText = "";
                String buttonText = "";
                if (!TextUtils.isEmpty(tour.getGameDescription()))
                    descriptionText = tour.getGameDescription();
                if (!TextUtils.isEmpty(tour.getGameButton()))
                    buttonText = tour.getGameButton();
                html = html.replace("<!-- PH_BLOCK_GAME_PH -->", "<div class=\"game simple white text block\"><a onClick=\"launchGame('" + tour.getGameId() + "')\"><div class=\"icon\"></div>" +
                        "<div class=\"content\">" +
                        "<span class=\"desc\">" + descriptionText + "</span>" +
                        "<div class=\"plain text action button\">" + buttonText + "</div>" +
                        "</div>" +
                        "</a>" +
                        "</div>");
            }
        }

        // Exactly one of these two buttons is inserted: download when the tour does not exist,
        // start when it does.
        if (!ApplicationContext.isTourExists(tour.getId())){
            html = html.replace("<!-- PH_BUTTONS_TOUR_DOWNLOAD_PH -->", "<a onClick=\"downloadTour('" + tour.getId() + "')\"><div class=\"basic text download button\"><div class=\"label\"></div></div></a>");
        }else {
            html = html.replace("<!-- PH_BUTTONS_TOUR_START_PH -->", "<a onClick=\"launchTour('" + tour.getId() + "')\"><div class=\"start basic text button\"><div class=\"label\"></div></div></a>");
        }

        // An existing tour always gets the delete button. It gets the update block, which ends
        // with a divider, only when hasUpdate() is also true.
        if (ApplicationContext.isTourExists(tour.getId())){
            html = html.replace("<!-- PH_BUTTONS_TOUR_DELETE_PH -->", "<a onClick=\"deleteTour('" + tour.getId() + "')\"><div class=\"basic text delete button\"><div class=\"label\"></div></div></a>");
            if (tour.hasUpdate())
                html = html.replace("<!-- PH_BLOCK_UPDATE_PH -->", "<div class=\"update simple white text block\"><a onClick=\"updateTour('" + tour.getId() + "')\"><div class=\"icon\"></div>" +
                    "<div class=\"content\">" +
                    "<div class=\"plain text action button\"></div>" +
                    "</div>" +
                    "</a>" +
                    "</div><div class=\"divider\"></div>");
        }

        // Stops are listed in the order getItems() returns them, one li per name; for example,
        // stops A and B give two li elements, A first.
        if (tour.getItems() != null){
            StringBuilder sb = new StringBuilder();
            for (TourItem item : tour.getItems()){
                sb.append("<li class=\"stop\">" + item.getName() + "</li>");
            }
            html = html.replace("<!-- PH_TOUR_STOP_NAME_PH -->", sb.toString());
        }
        List<Url> appUrlList = Url.getUrlsByType(tour.getAdditionalUrls(), 91);
        if (!appUrlList.isEmpty()) {
            html = html.replace("<!-- PH_BLOCK_APP_ANDROID_PH -->", "<div class=\"app android simple text block\"><a href=\"" + appUrlList.get(0).url + "\"><div class=\"icon\"></div>" +
                    "<div class=\"content\">" +
                    "<div class=\"description\"><em>" + appUrlList.get(0).label + "</em></div>" +
                    "<div class=\"plain text action button\"></div>" +
                    "</div>" +
                    "</a>" +
                    "</div>");
        }

        if (tour.getHasAudioGuide() != 0)
            html = html.replace("<!-- PH_TOUR_AUDIOGUIDE_PH -->", "<div class=\"audioguide\"></div>");

        if (tour.getFree() != 0)
            html = html.replace("<!-- PH_TOUR_PRICE_PH -->", "<div class=\"price\">A túra ingyenesen letölthető.</div>");




        html = html.replace("<!-- PH_BUTTONS_PDF_DOWNLOAD_PH -->", "<a><div class=\"pdf-download basic text button\"><div class=\"label\"></div></div></a>");

        return html;
    }

    /**
     * Chooses a filler by the stop list: a null or empty list goes to tourWithoutItems, and any
     * other list goes to tourWithItemsNoMap. Together the two branches cover every non-null tour,
     * so the trailing empty string is returned only when tour is null.
     */
    protected String buildTourHtml(String html) {

        if (tour != null){
            if (tour.getItems() == null || tour.getItems().isEmpty())
                return tourWithoutItems(html);
            else if (!tour.getItems().isEmpty())
                return tourWithItemsNoMap(html);
        }
        return "";

    }

    @Override
    protected void renderBody() {
        // The body stays empty when there is no content or its start part is null or empty.
        String htmlBody = "";
        if (getContent() != null) {
            if (!Toolkit.isNullOrEmpty(getContent().getContent_start())) {
                htmlBody = getContent().getContent_start();
                // Adds id="fav" in front of every class attribute that starts with KEDVENC_OFF,
                // including those carrying KEDVENC_ON, so several matches would each get the same
                // id.
                htmlBody = htmlBody.replace("class=\"" + KEDVENC_OFF, "id=\"fav\" class=\"" + KEDVENC_OFF);
                htmlBody = htmlBody.replace("class=\"" + ERTEKELES_OFF, "id=\"rate\" class=\"" + ERTEKELES_OFF);
                // Tagging runs before filling, so only elements in the template itself get the
                // ids, not markup inserted by buildTourHtml. When buildTourHtml returns an empty
                // string, the body ends up as just the end part.
                htmlBody = buildTourHtml(htmlBody);
                htmlBody = htmlBody.concat(getContent().getContent_end());
            }
        }
        setContentPart(Enums.PagePartName.ptnBody, htmlBody);
    }


}
