package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;

/**
 * A page built from one content row: its start HTML, what the page type adds (renderItems), then
 * its end HTML.
 */
public class ContentPage extends PageBase {

    private Content content;

    public ContentPage(int id, String lang) {
        super(id, lang);
        content = ContentDAO.getInstance(context).selectByPriKey(id, lang);
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    protected void renderBody() {
        String html = "";
        if (content != null) {
            if (content.getContent_start() != null) html += content.getContent_start();
            html += renderItems();
            if (content.getContent_end() != null) html += content.getContent_end();
        }
        setContentPart(Enums.PagePartName.ptnBody, html);
    }

    /** What the page type shows between the start and the end HTML; a plain page adds nothing. */
    protected String renderItems() {
        return "";
    }
}
