package hu.jalmetra.EContentViewer.Pages;

/** Content type 3: the page of a list item, its own start and end HTML. */
public class CPListItem extends ContentPage {

    public CPListItem(int id, String lang) {
        super(id, lang);
    }
}
