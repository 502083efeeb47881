package hu.jalmetra.myappstest.Pages;

import hu.jalmetra.EContentViewer.Pages.CPDynamicList;
import hu.jalmetra.EContentViewer.db.Bean.Content;

import java.util.ArrayList;

/** The app's dynamic list: the items the viewer selected and sorted, under the given ordering. */
public class MyCPDynamicList extends CPDynamicList {

    public MyCPDynamicList(int id, String lang, ArrayList<Content> items, int ordering) {
        super(id, lang, items, ordering);
    }
}
