package hu.jalmetra.EContentViewer.Pages;

/** Content type 4: a help page, shown as its content. */
public class CPHelp extends ContentPage {

    public CPHelp(int id, String lang) {
        super(id, lang);
    }
}
