package hu.jalmetra.EContentViewer.Pages;

/** Content type 23: the page of a dynamic list item, shown as its content. */
public class CPDynamicListItem extends ContentPage {

    public CPDynamicListItem(int id, String lang) {
        super(id, lang);
    }
}
