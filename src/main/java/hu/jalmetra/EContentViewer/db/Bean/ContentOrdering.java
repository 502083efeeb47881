package hu.jalmetra.EContentViewer.db.Bean;

/** A named ordering of a list's children; one of each list's orderings is its default. */
public class ContentOrdering extends BeanBase {

    private int id;
    private int content_id;
    private String lang;
    private String name;
    private int is_default;
}
