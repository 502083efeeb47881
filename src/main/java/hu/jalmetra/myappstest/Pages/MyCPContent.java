package hu.jalmetra.myappstest.Pages;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPContent;

/**
 * The app's content page: the favourite and rating buttons get the ids "fav" and "rate", which
 * the viewer's scripts switch on and off.
 */
public class MyCPContent extends CPContent {

    public MyCPContent(int id, String lang) {
        super(id, lang);
    }

    @Override
    protected void renderBody() {
        super.renderBody();
        setContentPart(Enums.PagePartName.ptnBody, getContentPart(Enums.PagePartName.ptnBody)
                .replace("class=\"" + CPTour.KEDVENC_OFF, "id=\"fav\" class=\"" + CPTour.KEDVENC_OFF)
                .replace("class=\"" + CPTour.ERTEKELES_OFF, "id=\"rate\" class=\"" + CPTour.ERTEKELES_OFF));
    }
}
