package hu.jalmetra.EContentViewer.Pages;

import java.util.List;

/**
 * Content type 5: a schematic map. A content that is on a map carries a schematic map link (its
 * schematic_map_link_id): the map page, the point on the map image and the image file. The page
 * shows the image with a link at each point that opens the content carrying it.
 */
public class CPSchematicMap extends ContentPage {

    public CPSchematicMap(int id, String lang) {
        super(id, lang);
    }

    @Override
    protected String renderItems() {
        return map("l.content_id", id, lang);
    }

    /** The map image of the links that match the column and key, with the links on it. */
    static String map(String column, int key, String lang) {
        List<String[]> links = rows("SELECT l.coord_x, l.coord_y, l.name, c.id,"
                + " (SELECT path FROM files WHERE file_id = l.image_id AND lang = ? LIMIT 1) FROM schematic_map_links l"
                + " LEFT JOIN content c ON c.schematic_map_link_id = l.id AND c.lang = ? WHERE " + column + " = ? ORDER BY l.id",
                lang, lang, key);
        String html = "<div class=\"smap\">";
        if (!links.isEmpty() && links.get(0)[4] != null) {
            html += "<img src=\"" + links.get(0)[4] + "\"/>";
        }
        for (String[] link : links) {
            html += "<a style=\"left:" + link[0] + "px;top:" + link[1] + "px\" onclick=\"linkMe(" + link[3] + ")\">" + link[2] + "</a>";
        }
        return html + "</div>";
    }
}
