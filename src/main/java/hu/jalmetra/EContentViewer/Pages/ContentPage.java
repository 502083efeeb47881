package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;

/**
 * A page built from one content row: its start HTML, what the subclass adds, then its end HTML.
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
    protected void renderStyle() {
        setContentPart(Enums.PagePartName.ptnStyle, "<link rel=\"stylesheet\" href=\"ecv.css\"/>");
    }

    @Override
    protected void renderBody() {
        String html = "";
        if (content != null) {
            if (content.getContent_start() != null) html += content.getContent_start();
            if (content.getContent_end() != null) html += content.getContent_end();
        }
        setContentPart(Enums.PagePartName.ptnBody, html);
    }
}
