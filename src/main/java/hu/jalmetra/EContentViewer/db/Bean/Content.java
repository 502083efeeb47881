/*
 * Each field is named exactly as its column, because BeanBase reads and writes fields by
 * reflection under their own names; renaming a field moves its value to another column. Many
 * fields have only setters and city_id has no accessor at all, so their values reach the table
 * only through toContentValues and come back only through fill.
 */
package hu.jalmetra.EContentViewer.db.Bean;

/** A row of content: one page or list item in one language. */
public class Content extends BeanBase {

    private int id;
    /**
     * String fields stay null until they are set and are then put as null columns; int fields
     * default to 0.
     */
    private String lang;
    private int project_id;
    private int translated;
    private int type;
    private int template_id;
    private String content_start;
    private String content_end;
    private int help_id;
    private int next_page_id;
    private int favorite_item_id;
    private String orientation;
    private int audio_id;
    private String search;
    private String meta;
    private String share_name;
    private String share_link;
    private int schematic_map_link_id;
    private int city_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getProjectId() {
        return project_id;
    }

    /**
     * The setter's name differs from the field's, and the column follows the field, project_id.
     */
    public void setProject(int projectId) {
        this.project_id = projectId;
    }

    public void setTranslated(int translated) {
        this.translated = translated;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTemplate_id(int templateId) {
        this.template_id = templateId;
    }

    public String getContent_start() {
        return content_start;
    }

    public void setContent_start(String contentStart) {
        this.content_start = contentStart;
    }

    public String getContent_end() {
        return content_end;
    }

    public void setContent_end(String contentEnd) {
        this.content_end = contentEnd;
    }

    public void setHelp_id(int helpId) {
        this.help_id = helpId;
    }

    /**
     * On a fresh bean this is 0 until a row with next_page_id is filled in; a null column keeps
     * the old value.
     */
    public int getNextPage() {
        return next_page_id;
    }

    public void setNext_page_id(int nextPageId) {
        this.next_page_id = nextPageId;
    }

    public void setFavoriteItemId(int favoriteItemId) {
        this.favorite_item_id = favoriteItemId;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public int getAudioId() {
        return audio_id;
    }

    public void setAudioId(int audioId) {
        this.audio_id = audioId;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setShareName(String shareName) {
        this.share_name = shareName;
    }

    public void setShareLink(String shareLink) {
        this.share_link = shareLink;
    }

    public void setSchematic_map_link_id(int schematicMapLinkId) {
        this.schematic_map_link_id = schematicMapLinkId;
    }
}
