package hu.jalmetra.EContentViewer.db.Bean;

/** A category of list items (sights, restaurants…) in one language, in a category group. */
public class ContentCategory extends BeanBase {

    private int id;
    private String lang;
    private String name;
    private int category_group;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
