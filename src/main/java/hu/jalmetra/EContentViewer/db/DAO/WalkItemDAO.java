/*
 * Maps the walk_item table for DAOBase's generic queries and adds no queries of its own.
 * getInstance always returns one eagerly built object.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.WalkItem;

public class WalkItemDAO extends DAOBase<WalkItem> {

    private static final WalkItemDAO instance = new WalkItemDAO();

    private WalkItemDAO() {
        super("walk_item", WalkItem.class);
    }

    public static WalkItemDAO getInstance(Context context) {
        return instance;
    }
}
