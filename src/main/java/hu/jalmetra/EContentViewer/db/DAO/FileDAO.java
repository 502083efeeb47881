/*
 * Gives access to the files table through the shared DAOBase helpers: whole-table reads,
 * single-row lookups by key or content, and an update of the downloaded flag by path. getInstance
 * always hands out one eagerly built object and ignores its context.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Files;

import java.util.ArrayList;

public class FileDAO extends DAOBase<Files> {

    private static final FileDAO instance = new FileDAO();

    private FileDAO() {
        super("files", Files.class);
    }

    public static FileDAO getInstance(Context context) {
        return instance;
    }

    public ArrayList<Files> selectAllFile() {
        return selectAll();
    }

    /**
     * Matches all three columns of the table's primary key (file_id, content_id, lang), so at most
     * one row can match.
     */
    public Files selectByPriKey(int fileId, int contentId, String lang) {
        return first("file_id = ? AND content_id = ? AND lang = ?", fileId, contentId, lang);
    }

    /** The path of the file (the picture) that belongs to a content category. */
    public String selectPathByContentCategoryId(int categoryId, String lang) {
        // The category id is matched against the content_id column, and the first row in that
        // language is used; when no row matches, the result is null.
        Files file = first("content_id = ? AND lang = ?", categoryId, lang);
        return file == null ? null : file.getPath();
    }

    /**
     * Every row with this path is changed, whatever its content, file id or language.
     */
    public void setDownloadedWherePath(String path, int downloaded) {
        exec("UPDATE files SET downloaded = ? WHERE path = ?", downloaded, path);
    }
}
