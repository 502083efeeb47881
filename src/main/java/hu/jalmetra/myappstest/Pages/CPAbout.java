package hu.jalmetra.myappstest.Pages;

import hu.jalmetra.EContentViewer.Pages.CPContent;

/** Content type 27 and the app's about page: its content. */
public class CPAbout extends CPContent {

    public CPAbout(int id, String lang) {
        super(id, lang);
    }
}
