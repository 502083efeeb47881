package hu.jalmetra.EContentViewer.db.Bean;

/** A key/value parameter of a project. */
public class ProjectParam extends BeanBase {

    private int project_id;
    private String key;
    private String value;
}
