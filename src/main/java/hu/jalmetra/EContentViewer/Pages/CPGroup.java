package hu.jalmetra.EContentViewer.Pages;

/**
 * Content type 6: a group (head) page, listing its children in their order (weight), each as a
 * link to the child under its share name.
 */
public class CPGroup extends ContentPage {

    public CPGroup(int id, String lang) {
        super(id, lang);
    }

    @Override
    protected String renderItems() {
        String html = "";
        for (String[] child : rows("SELECT c.id, c.share_name FROM content_to_content t JOIN content c"
                + " ON c.id = t.child_id AND c.lang = t.lang WHERE t.parent_id = ? AND t.lang = ? ORDER BY t.weight", id, lang)) {
            html += item("linkMe(" + child[0] + ")", child[1] != null ? child[1] : child[0]);
        }
        return html;
    }
}
