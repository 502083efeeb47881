package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Enums;

/** The projects in the page's language, in their order (weight), each a link to its start page. */
public class CPProjectList extends PageBase {

    public CPProjectList(int id, String lang) {
        super(id, lang);
    }

    @Override
    protected void renderBody() {
        String html = "<ul class=\"projects\">";
        for (String[] project : rows("SELECT start_page, name FROM project WHERE lang = ? ORDER BY weight", lang)) {
            html += item("linkMe(" + project[0] + ")", project[1]);
        }
        setContentPart(Enums.PagePartName.ptnBody, html + "</ul>");
    }
}
