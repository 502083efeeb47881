/*
 * Reads schematic map link rows through DAOBase and looks them up by id. There is one eagerly
 * built instance, and getInstance ignores its context.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.SchematicMapLinks;

public class SchematicMapLinksDAO extends DAOBase<SchematicMapLinks> {

    private static final SchematicMapLinksDAO instance = new SchematicMapLinksDAO();

    private SchematicMapLinksDAO() {
        super("schematic_map_links", SchematicMapLinks.class);
    }

    public static SchematicMapLinksDAO getInstance(Context context) {
        return instance;
    }

    public SchematicMapLinks selectById(int id) {
        // id is the table's sole primary key, and the rows have no language column, so there is at
        // most one match.
        return first("id = ?", id);
    }
}
