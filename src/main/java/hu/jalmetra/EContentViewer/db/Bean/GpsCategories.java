package hu.jalmetra.EContentViewer.db.Bean;

/** A category of GPS points in one language, with its icon (a file id) and category group. */
public class GpsCategories extends BeanBase {

    private int gps_category_id;
    private String lang;
    private int project_id;
    private String name;
    private int icon;
    private int category_group;

    public int getGpsCategoryId() {
        return gps_category_id;
    }

    public void setGpsCategoryId(int gpsCategoryId) {
        this.gps_category_id = gpsCategoryId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setProjectId(int projectId) {
        this.project_id = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
