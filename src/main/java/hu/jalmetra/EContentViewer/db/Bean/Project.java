/*
 * Holds one project row for one language: its identity and name, its version and publish times,
 * the special pages it opens, its collection and sharing flags, its default timezone and its
 * weight. Many fields have only a setter and no getter in this class.
 */
package hu.jalmetra.EContentViewer.db.Bean;

/** A project (a set of contents) in one language, with its settings and special pages. */
public class Project extends BeanBase {

    /**
     * The project id goes with lang. Conn.checkProjectsUpdate takes MAX(version) over all rows
     * with one id, so several rows can share an id.
     */
    private int id;
    private String lang;
    private String default_lang;
    private String name;
    /**
     * This is the version that checkProjectsUpdate sends to the server as "id:version", for
     * example "12:3", to ask whether a newer one exists.
     */
    private int version;
    private int framework;
    /**
     * The current and previous publish times are longs. Only the current one has a getter here.
     */
    private long publish_date;
    private long prev_publish_date;
    /**
     * Each special page is stored as an int. Of these page fields, only start_page can be read
     * back through this class.
     */
    private int favorite_page;
    private int help_page;
    private int calendar_page;
    private int event_list_page;
    private int event_list_item_page;
    private int event_page;
    private int search_page;
    private String default_timezone;
    /**
     * The collect and can_share flags are ints rather than booleans, like the is_default and
     * downloaded flags in the other beans.
     */
    private int collect_gps;
    private int collect_audio;
    private int collect_events;
    private int collect_rss;
    private int can_share;
    private int weight;
    private int start_page;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setDefault_lang(String defaultLang) {
        this.default_lang = defaultLang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setFramework(int framework) {
        this.framework = framework;
    }

    public long getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(long publishDate) {
        this.publish_date = publishDate;
    }

    /**
     * The capital P in the name differs from the other setters in this class, so callers must
     * spell it this way.
     */
    public void setPrev_Publish_date(long prevPublishDate) {
        this.prev_publish_date = prevPublishDate;
    }

    public void setFavorite_page(int favoritePage) {
        this.favorite_page = favoritePage;
    }

    public void setHelp_page(int helpPage) {
        this.help_page = helpPage;
    }

    public void setCalendar_page(int calendarPage) {
        this.calendar_page = calendarPage;
    }

    public void setEvent_list_page(int eventListPage) {
        this.event_list_page = eventListPage;
    }

    public void setEvent_list_item_page(int eventListItemPage) {
        this.event_list_item_page = eventListItemPage;
    }

    public void setEvent_page(int eventPage) {
        this.event_page = eventPage;
    }

    public void setSearch_page(int searchPage) {
        this.search_page = searchPage;
    }

    public void setDefault_timezone(String defaultTimezone) {
        this.default_timezone = defaultTimezone;
    }

    public void setCollect_gps(int collectGps) {
        this.collect_gps = collectGps;
    }

    public void setCollect_audio(int collectAudio) {
        this.collect_audio = collectAudio;
    }

    public void setCollect_events(int collectEvents) {
        this.collect_events = collectEvents;
    }

    public void setCollect_rss(int collectRss) {
        this.collect_rss = collectRss;
    }

    public void setCanShare(int canShare) {
        this.can_share = canShare;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getStart_page() {
        return start_page;
    }

    public void setStart_page(int startPage) {
        this.start_page = startPage;
    }
}
