/*
 * Reads project rows (one per id and language) through DAOBase and keeps the chosen default
 * project id in the metadata table. There is one shared instance, and getInstance ignores its
 * context.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.Bean.Project;

import java.util.ArrayList;
import java.util.List;

public class ProjectDAO extends DAOBase<Project> {

    private static final ProjectDAO instance = new ProjectDAO();

    private ProjectDAO() {
        super("project", Project.class);
    }

    public static ProjectDAO getInstance(Context context) {
        return instance;
    }

    public Project selectByPriKey(int id, String lang) {
        return first("id = ? AND lang = ?", id, lang);
    }

    /** The project in each of its languages. */
    public List<Project> selectAllById(int id) {
        return select("id = ?", id);
    }

    /** The projects in the content language, by weight. */
    public List<Project> getAllProjects() {
        // The language comes from ApplicationContext at each call, so the list follows the current
        // content language.
        return select("lang = ? ORDER BY weight", ApplicationContext.getContentLang());
    }

    /** Each project id once. */
    public ArrayList<Integer> getProjectIdsGrouped() {
        // GROUP BY collapses the language rows, so a project stored in two languages gives its id
        // once.
        return ints("SELECT id FROM project GROUP BY id");
    }

    public int getDefaultProject() {
        // The value is read from the metadata table, not from project, under the key
        // default_project.
        return firstInt("SELECT value FROM metadata WHERE key = ?", "default_project");
    }

    public void setDefaultProject(int id) {
        // key is metadata's primary key, so an earlier default_project row is replaced rather than
        // duplicated.
        exec("INSERT OR REPLACE INTO metadata (key, value) VALUES (?, ?)", "default_project", id);
    }
}
