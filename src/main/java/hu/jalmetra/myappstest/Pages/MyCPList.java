package hu.jalmetra.myappstest.Pages;

import hu.jalmetra.EContentViewer.Pages.CPList;

/** The app's list page (content type 2): the framework list. */
public class MyCPList extends CPList {

    public MyCPList(int id, String lang) {
        super(id, lang);
    }
}
