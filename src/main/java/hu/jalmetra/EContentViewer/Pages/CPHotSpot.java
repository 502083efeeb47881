package hu.jalmetra.EContentViewer.Pages;

/** Content type 8: a hotspot page, shown as its content. */
public class CPHotSpot extends ContentPage {

    public CPHotSpot(int id, String lang) {
        super(id, lang);
    }
}
