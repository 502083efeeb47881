/*
 * Maps the project_param table (project id, key, value) for DAOBase's generic queries and adds no
 * queries of its own. getInstance always returns one eagerly built object.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;

public class ProjectParamDAO extends DAOBase<ProjectParam> {

    private static final ProjectParamDAO instance = new ProjectParamDAO();

    private ProjectParamDAO() {
        super("project_param", ProjectParam.class);
    }

    public static ProjectParamDAO getInstance(Context context) {
        return instance;
    }
}
