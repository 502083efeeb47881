/*
 * Reads the metadata key-value table whole through DAOBase. There is one eagerly built instance,
 * and its getInstance ignores the context.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Metadata;

import java.util.ArrayList;

public class MetadataDAO extends DAOBase<Metadata> {

    private static final MetadataDAO instance = new MetadataDAO();

    private MetadataDAO() {
        super("metadata", Metadata.class);
    }

    public static MetadataDAO getInstance(Context context) {
        return instance;
    }

    /**
     * Every key-value row is returned, with no filter.
     */
    public ArrayList<Metadata> selectAllMetadata() {
        return selectAll();
    }
}
