package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

/**
 * The files downloaded for contents, one per content. The table is not in the schema: it is
 * created on demand (createDownloadedFilesTable).
 */
public class DownloadedFileDAO extends DAOBase<BeanBase> {

    private static final DownloadedFileDAO instance = new DownloadedFileDAO();

    private DownloadedFileDAO() {
        super("downloaded_files", null);
    }

    public static DownloadedFileDAO getInstance(Context context) {
        return instance;
    }

    public boolean checkIfTableExist() {
        return firstInt("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", table) == 1;
    }

    public void createDownloadedFilesTable() {
        exec("CREATE TABLE IF NOT EXISTS downloaded_files (content_id INTEGER PRIMARY KEY, path TEXT)");
    }

    /** Records the file downloaded for the content. */
    public void insertOrUpdate(int contentId, String path) {
        createDownloadedFilesTable();
        exec("INSERT OR REPLACE INTO downloaded_files (content_id, path) VALUES (?, ?)", contentId, path);
    }

    public String selectImgPathByContentId(int contentId) {
        Cursor c = db().rawQuery("SELECT path FROM downloaded_files WHERE content_id = ?", new String[]{String.valueOf(contentId)});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
