package hu.jalmetra.EContentViewer.Pages;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * A page shown in the viewer: its parts are rendered by the subclasses and put together by
 * getHtml into one HTML document, which loads jQuery and the bridge script (ecv.js) from the app
 * directory, the page's base URL.
 */
public class PageBase {

    protected int id;
    protected String lang;
    protected Context context;
    private final EnumMap<Enums.PagePartName, String> parts = new EnumMap<Enums.PagePartName, String>(Enums.PagePartName.class);

    public PageBase(int id, String lang) {
        this.id = id;
        this.lang = lang;
        this.context = ApplicationContext.getAppContext();
    }

    public int getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    public Context getContext() {
        return context;
    }

    public void setContentPart(Enums.PagePartName name, String value) {
        parts.put(name, value);
    }

    public String getContentPart(Enums.PagePartName name) {
        String value = parts.get(name);
        return value == null ? "" : value;
    }

    /** Renders the style and the body; a part set before (the script) is kept. */
    public void render() {
        renderStyle();
        renderBody();
    }

    protected void renderStyle() {
        setContentPart(Enums.PagePartName.ptnStyle, "<link rel=\"stylesheet\" href=\"ecv.css\"/>");
    }

    protected void renderBody() {
    }

    /**
     * List items left out of the first render; the viewer's LIST interface hands them to the page
     * as it scrolls.
     */
    public List<String> getLazyItems() {
        return new ArrayList<String>();
    }

    public String getHtml() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + getContentPart(Enums.PagePartName.ptnStyle)
                + "<script src=\"jquery.min.js\"></script><script src=\"ecv.js\"></script></head><body>"
                + getContentPart(Enums.PagePartName.ptnBody)
                + "<script>" + getContentPart(Enums.PagePartName.ptnScript) + "</script></body></html>";
    }

    /** The rows of a query on the app's database, each as its column values in text. */
    protected static List<String[]> rows(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        List<String[]> rows = new ArrayList<String[]>();
        Cursor c = DatabaseHandler.getInstance(ApplicationContext.getAppContext()).rawQuery(sql, values);
        try {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getString(i);
                }
                rows.add(row);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    /** One list entry that calls a bridge function of ecv.js, e.g. item("linkMe(1001)", "About"). */
    protected static String item(String call, String label) {
        return "<li><a onclick=\"" + call + "\">" + label + "</a></li>";
    }
}
