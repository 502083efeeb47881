/*
 * Links a parent content to one child within a language and a project. ContentDAO.selectChildren
 * joins on these rows, keeps those whose ordering matches the one asked for, and sorts the
 * children by weight.
 */
package hu.jalmetra.EContentViewer.db.Bean;

/** A child of a content in one of its orderings, placed by weight. */
public class ContentToContent extends BeanBase {

    private int parent_id;
    private int child_id;
    private String lang;
    private int project_id;
    private int weight;
    /**
     * Has no setter here; a row built through these setters keeps ordering 0.
     */
    private int ordering;

    public void setParentId(int parentId) {
        this.parent_id = parentId;
    }

    public void setChildId(int childId) {
        this.child_id = childId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setProjectId(int projectId) {
        this.project_id = projectId;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
