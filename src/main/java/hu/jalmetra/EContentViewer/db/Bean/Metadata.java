package hu.jalmetra.EContentViewer.db.Bean;

/** An application-wide setting kept in the database (the default project, for one). */
public class Metadata extends BeanBase {

    private String key;
    private String value;
}
