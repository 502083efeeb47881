package hu.jalmetra.EContentViewer.Pages;

/**
 * Content type 18: a media collection, listing the page's files in their order: a picture opens
 * in the picture viewer, any other file by its link.
 */
public class CPMediaList extends ContentPage {

    public CPMediaList(int id, String lang) {
        super(id, lang);
    }

    @Override
    protected String renderItems() {
        String html = "";
        for (String[] file : rows("SELECT path FROM files WHERE content_id = ? AND lang = ? ORDER BY file_id", id, lang)) {
            String path = file[0];
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.matches("(?i).*\\.(jpe?g|png|gif)")) {
                html += item("linkPic('" + path + "','" + name + "')", "<img src=\"" + path + "\"/>");
            } else {
                html += "<li><a href=\"" + path + "\">" + name + "</a></li>";
            }
        }
        return html;
    }
}
