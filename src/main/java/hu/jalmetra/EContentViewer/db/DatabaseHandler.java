/*
 * Holds the app's single SQLite helper, tied to the running application context and replaced when
 * that context changes. On first creation of the file, onCreate runs every SCHEMA statement in
 * order. open and getDb lazily hold one writable database. close leaves it open while a
 * transaction is running. The transaction and query wrappers all go through getDb, so they work
 * after a close. renameDBFileFromBack closes the database before putting the set-aside file back,
 * so no open handle points at the file being replaced.
 */
package hu.jalmetra.EContentViewer.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hu.jalmetra.EContentViewer.ApplicationContext;

import java.io.File;

/**
 * The app's one SQLite database, Database.db, with its schema created on first open. open() and
 * close() may be called any number of times: a closed handler opens the file again on the next
 * use.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * This name is given to SQLiteOpenHelper, and the rename below uses it as the target file.
     */
    public static final String DB_NAME = "Database.db";
    /** Where a content update sets the database aside; renameDBFileFromBack puts it back. */
    public static final String DB_BACK_NAME = "Database.db.back";

    /**
     * Run only by onCreate, which happens when the file does not exist yet. With version 1 and an
     * empty onUpgrade, an edit here reaches only newly created databases.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE project (id INTEGER, lang TEXT, default_lang TEXT, name TEXT, version INTEGER, framework INTEGER,"
                    + " publish_date INTEGER, prev_publish_date INTEGER, favorite_page INTEGER, help_page INTEGER, calendar_page INTEGER,"
                    + " event_list_page INTEGER, event_list_item_page INTEGER, event_page INTEGER, search_page INTEGER,"
                    + " default_timezone TEXT, collect_gps INTEGER, collect_audio INTEGER, collect_events INTEGER, collect_rss INTEGER,"
                    + " can_share INTEGER, weight INTEGER, start_page INTEGER, PRIMARY KEY (id, lang))",
            "CREATE TABLE project_param (project_id INTEGER, key TEXT, value TEXT, PRIMARY KEY (project_id, key))",
            "CREATE TABLE metadata (key TEXT PRIMARY KEY, value TEXT)",
            "CREATE TABLE content (id INTEGER, lang TEXT, project_id INTEGER, translated INTEGER, type INTEGER, template_id INTEGER,"
                    + " content_start TEXT, content_end TEXT, help_id INTEGER, next_page_id INTEGER, favorite_item_id INTEGER,"
                    + " orientation TEXT, audio_id INTEGER, search TEXT, meta TEXT, share_name TEXT, share_link TEXT,"
                    + " schematic_map_link_id INTEGER, city_id INTEGER, PRIMARY KEY (id, lang))",
            "CREATE TABLE content_meta (content_id INTEGER, key TEXT, value TEXT, PRIMARY KEY (content_id, key))",
            "CREATE TABLE content_to_content (parent_id INTEGER, child_id INTEGER, lang TEXT, project_id INTEGER, weight INTEGER,"
                    + " ordering INTEGER DEFAULT 0, PRIMARY KEY (parent_id, child_id, lang, ordering))",
            "CREATE TABLE content_ordering (id INTEGER, content_id INTEGER, lang TEXT, name TEXT, is_default INTEGER,"
                    + " PRIMARY KEY (id, content_id, lang))",
            "CREATE TABLE content_category (id INTEGER, lang TEXT, name TEXT, category_group INTEGER, PRIMARY KEY (id, lang))",
            "CREATE TABLE content_to_category (content INTEGER, category INTEGER, PRIMARY KEY (content, category))",
            "CREATE TABLE content_dynamic_items (content_id INTEGER, category_id INTEGER, is_default INTEGER,"
                    + " PRIMARY KEY (content_id, category_id))",
            "CREATE TABLE files (file_id INTEGER, content_id INTEGER, project_id INTEGER, path TEXT, lang TEXT, downloaded INTEGER,"
                    + " PRIMARY KEY (file_id, content_id, lang))",
            "CREATE TABLE gps_categories (gps_category_id INTEGER, lang TEXT, project_id INTEGER, name TEXT, icon INTEGER,"
                    + " category_group INTEGER, PRIMARY KEY (gps_category_id, lang))",
            "CREATE TABLE gps_coordinates (gps_coordinate_id INTEGER, lang TEXT, project_id INTEGER, content_id INTEGER, type INTEGER,"
                    + " gps_lat REAL, gps_lng REAL, gps_category_id INTEGER, title TEXT, description TEXT, date TEXT,"
                    + " PRIMARY KEY (gps_coordinate_id, lang))",
            "CREATE TABLE schematic_map_links (id INTEGER PRIMARY KEY, name TEXT, type INTEGER, content_id INTEGER, coord_x INTEGER,"
                    + " coord_y INTEGER, image_id INTEGER)",
            "CREATE TABLE walk_item (id INTEGER, content_id INTEGER, lang TEXT, name TEXT, gps_lat REAL, gps_lng REAL, weight INTEGER,"
                    + " PRIMARY KEY (id, lang))",
            // tours
            "CREATE TABLE tour (id INTEGER, lang TEXT, name TEXT, category TEXT, city TEXT, length INTEGER, period TEXT,"
                    + " long_description TEXT, thumbnail TEXT, map_type INTEGER, free INTEGER, has_audio_guide INTEGER, game_id INTEGER,"
                    + " game_description TEXT, game_button TEXT, test_zip_file TEXT, zip_file_size INTEGER, version INTEGER,"
                    + " urls TEXT, galleries TEXT, stops TEXT, PRIMARY KEY (id, lang))",
            "CREATE TABLE tour_category (id INTEGER, lang TEXT, name TEXT, PRIMARY KEY (id, lang))",
            "CREATE TABLE tour_item (id INTEGER, tour_id INTEGER, lang TEXT, name TEXT, item_order INTEGER, latitude REAL,"
                    + " longitude REAL, fake_position INTEGER, short_description TEXT, long_description TEXT, audio_file TEXT,"
                    + " galleries TEXT, map_x INTEGER, map_y INTEGER, PRIMARY KEY (id, lang))",
            // games
            "CREATE TABLE game (id INTEGER, lang TEXT, name TEXT, description TEXT, test_zip_file TEXT, zip_file_size INTEGER, version INTEGER,"
                    + " has_update INTEGER DEFAULT 0, PRIMARY KEY (id, lang))",
            "CREATE TABLE game_level (id INTEGER, game_id INTEGER, lang TEXT, name TEXT, messages TEXT, PRIMARY KEY (id, lang))",
            "CREATE TABLE game_item (id INTEGER, game_id INTEGER, lang TEXT, name TEXT, tasks TEXT, PRIMARY KEY (id, lang))",
            "CREATE TABLE game_task (id INTEGER, game_id INTEGER, lang TEXT, type INTEGER, data TEXT, PRIMARY KEY (id, lang))",
            "CREATE TABLE game_score (game_id INTEGER, level_id INTEGER, lang TEXT, player TEXT, score INTEGER, created INTEGER)",
    };

    /**
     * Replaced by getInstance whenever the application context differs; guarded by that method's
     * lock.
     */
    private static DatabaseHandler instance;
    /**
     * Compared by identity in getInstance to decide whether this handler still belongs to the
     * running application.
     */
    private final Context app;
    /**
     * Null when closed; open sets it and close clears it, so the next use opens the file again.
     */
    private SQLiteDatabase db;

    private DatabaseHandler(Context app) {
        super(app, DB_NAME, null, 1);
        this.app = app;
    }

    /** The handler of the running application; a new application (a new test) gets a new one. */
    public static synchronized DatabaseHandler getInstance(Context context) {
        // The app-wide context from ApplicationContext is preferred. The caller's application
        // context is used only when that one is not set yet.
        Context app = ApplicationContext.getAppContext() != null ? ApplicationContext.getAppContext() : context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new DatabaseHandler(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        for (String sql : SCHEMA) {
            database.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized, so concurrent first uses open the file once. A database that was closed
     * outside close() (isOpen false) is opened again as well.
     */
    public synchronized DatabaseHandler open() {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return this;
    }

    /** The open database, opened first if needed. */
    public SQLiteDatabase getDb() {
        return open().db;
    }

    /** Closes the file unless a transaction is running on it. */
    @Override
    public synchronized void close() {
        // Closing during a transaction would cut it off, so the call is skipped and the database
        // stays open. After a real close, db is cleared so the next getDb reopens.
        if (db != null && db.isOpen() && !db.inTransaction()) {
            super.close();
            db = null;
        }
    }

    /**
     * Opens the database first if needed. The open transaction then keeps close() from closing it
     * until endTransaction.
     */
    public void beginTransaction() {
        getDb().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getDb().setTransactionSuccessful();
    }

    /**
     * Commits if setTransactionSuccessful was called since beginTransaction, and rolls back
     * otherwise.
     */
    public void endTransaction() {
        getDb().endTransaction();
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor rawQuery(String sql, String[] args) {
        return getDb().rawQuery(sql, args);
    }

    /**
     * Closes the database and puts the file that a content update set aside back in place of
     * Database.db.
     */
    public static void renameDBFileFromBack() {
        Context context = ApplicationContext.getAppContext();
        // The close is skipped while a transaction runs, as close() shows, so the rename then
        // happens with the database still open.
        if (instance != null) {
            instance.close();
        }
        File back = context.getDatabasePath(DB_BACK_NAME);
        // Without a set-aside file nothing changes, and the current Database.db stays in use.
        if (back.exists()) {
            back.renameTo(context.getDatabasePath(DB_NAME));
        }
    }
}
