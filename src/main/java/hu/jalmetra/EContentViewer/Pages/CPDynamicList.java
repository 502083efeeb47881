package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentDynamicItemsDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Content type 22: a dynamic list, its items in the chosen ordering, with a link for each of the
 * page's orderings (the chosen one marked "aktiv"). The first FIRST_ITEMS items are in the page,
 * the rest come through getLazyItems as the page's list script asks for them.
 */
public class CPDynamicList extends ContentPage {

    /** Items rendered at once; the list script starts counting from here (var i = 10). */
    private static final int FIRST_ITEMS = 10;

    // Cleared with CPList's flag once a list has been sorted by a new location fix
    public static boolean locationReady = false;

    protected ArrayList<Content> items;
    protected int ordering;

    /** The items of the default ordering in the default categories. */
    public CPDynamicList(int id, String lang) {
        super(id, lang);
        ordering = ContentDAO.getInstance(context).selectDefaultOrdering(id, lang);
        items = ContentToContentDAO.getInstance(context).getChildrenOrderedAndSelected(id, lang, ordering,
                ContentDynamicItemsDAO.getInstance(context).selectDefaultByContentId(id));
    }

    /** The given items, in their order, shown as sorted by the given ordering. */
    protected CPDynamicList(int id, String lang, ArrayList<Content> items, int ordering) {
        super(id, lang);
        this.items = items;
        this.ordering = ordering;
    }

    @Override
    protected String renderItems() {
        String html = "";
        for (int i = 0; i < items.size() && i < FIRST_ITEMS; i++) {
            html += items.get(i).getContent_start();
        }
        return html;
    }

    @Override
    protected void renderBody() {
        String bar = "";
        for (String[] o : rows("SELECT id, name, is_default FROM content_ordering WHERE content_id = ? AND lang = ? ORDER BY id", id, lang)) {
            boolean chosen = o[0].equals(String.valueOf(ordering)) || (ordering == 0 && "1".equals(o[2]));
            bar += "<a class=\"ordering" + (chosen ? " aktiv" : "") + "\" onclick=\"linkOrderType(" + o[0] + ")\">" + o[1] + "</a>";
        }
        super.renderBody();
        if (!bar.isEmpty()) {
            setContentPart(Enums.PagePartName.ptnBody, "<div class=\"orderings\">" + bar + "</div>" + getContentPart(Enums.PagePartName.ptnBody));
        }
    }

    @Override
    public List<String> getLazyItems() {
        List<String> lazy = new ArrayList<String>();
        for (int i = FIRST_ITEMS; i < items.size(); i++) {
            lazy.add(items.get(i).getContent_start());
        }
        return lazy;
    }
}
