package hu.jalmetra.EContentViewer.Pages;

/** Content type 1: a plain page, its start and end HTML. */
public class CPContent extends ContentPage {

    public CPContent(int id, String lang) {
        super(id, lang);
    }
}
