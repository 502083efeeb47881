package hu.jalmetra.EContentViewer.Pages;

import android.content.Context;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;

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
}
