package hu.jalmetra.EContentViewer.db.Bean;

/** A file of a content, with its local path and whether it is on the device. */
public class Files extends BeanBase {

    private int file_id;
    private int content_id;
    private int project_id;
    private String path;
    private String lang;
    private int downloaded;

    public void setFileId(int fileId) {
        this.file_id = fileId;
    }

    public void setContentId(int contentId) {
        this.content_id = contentId;
    }

    public void setProjectId(int projectId) {
        this.project_id = projectId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }
}
