/*
 * Holds process-wide state in static fields that onCreate sets: the app directory under the files
 * directory, the tours directory inside it, and the map of parent next pages. Settings and the ids
 * of installed tours and games live in the "application" shared preferences. Deleting a tour or
 * game forgets its id and removes its files and its database rows. A subclass may override guid,
 * defaultLang, contentViewActivityClass and onNoNet. The static methods read instance, so they
 * need onCreate to have run.
 */
package hu.jalmetra.EContentViewer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Pages.PageFactory;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The application: where its files live, its settings and flags, and the tours and games whose
 * packs are on the device. Everything is static; the app itself extends this class.
 */
public class ApplicationContext extends Application {

    private static final String PREFS = "application";
    private static ApplicationContext instance;
    private static String appPath;

    public static SparseArray<ArrayList<Integer>> parentNextPages = new SparseArray<ArrayList<Integer>>();
    public static Activity splashActivity;
    public static String TOURS_DIR;

    private Activity activeActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appPath = new File(getFilesDir(), "app").getAbsolutePath();
        TOURS_DIR = appPath + File.separator + "tours";
        parentNextPages = new SparseArray<ArrayList<Integer>>();
    }

    public static ApplicationContext getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /** Creates the app directory and opens the database, the page factory and the parser. */
    public static void initialize() throws Exception {
        // TOURS_DIR and instance are set in onCreate, so this must run after it. mkdirs also
        // creates the app directory above the tours directory.
        new File(TOURS_DIR).mkdirs();
        DatabaseHandler.getInstance(instance).open();
        PageFactory.initInstance(instance);
        ContentParser.initInstance(instance);
    }

    public static String getAppPath() {
        return appPath;
    }

    public static PageFactory getPageFactory() {
        PageFactory.initInstance(instance);
        return PageFactory.getInstance();
    }

    /** The language of the shown content: the current locale's when it is one the content has. */
    public static String getContentLang() {
        String lang = Locale.getDefault().getLanguage();
        // Only "hu" and "en" are taken from the locale. For example, a German locale gives "de",
        // which falls back to defaultLang(), that is "hu" unless a subclass overrides it.
        return lang.equals("hu") || lang.equals("en") ? lang : instance.defaultLang();
    }

    public static int getDefaultProject() {
        return ProjectDAO.getInstance(instance).getDefaultProject();
    }

    public static String getGuid() {
        return instance.guid();
    }

    public static Class<?> getContentViewActivityClass() {
        return instance.contentViewActivityClass();
    }

    public static boolean isFirstRun() {
        return prefs().getBoolean("first_run", true);
    }

    public static void setFirstRun(boolean firstRun) {
        prefs().edit().putBoolean("first_run", firstRun).apply();
    }

    public static boolean isUseMobileData() {
        return prefs().getBoolean("use_mobile_data", false);
    }

    public static void setApplicationLastUpdate(long time) {
        prefs().edit().putLong("last_update", time).apply();
    }

    public void setActiveActivity(Activity activity) {
        activeActivity = activity;
    }

    /** Runs r at once when online; otherwise tells the user that it needs the internet. */
    public static void doWithNetOnly(Activity activity, Runnable r) {
        // Any nonzero result from Conn.isOnline counts as online. On zero, onNoNet runs instead,
        // and it does nothing here unless a subclass overrides it.
        if (Conn.isOnline() != 0) {
            r.run();
        } else {
            instance.onNoNet(activity);
        }
    }

    public static void addTour(int id) {
        edit("tours", id, true);
    }

    public static boolean isTourExists(int id) {
        return ids("tours").contains(String.valueOf(id));
    }

    /** Forgets the tour and removes its pack: the files and the stored items. */
    public static void deleteTour(int id) {
        edit("tours", id, false);
        delete(new File(TOURS_DIR, String.valueOf(id)));
        // The pack's .gpx and .png files lie beside its directory, not inside it, so they are
        // deleted separately.
        new File(TOURS_DIR, id + ".gpx").delete();
        new File(TOURS_DIR, id + ".png").delete();
        DatabaseHandler.getInstance(instance).getDb().delete("tour_item", "tour_id = ?", new String[]{String.valueOf(id)});
    }

    public static void addGame(int id) {
        edit("games", id, true);
    }

    public static boolean isGameExists(int id) {
        return ids("games").contains(String.valueOf(id));
    }

    /** Forgets the game and removes its pack: the files, levels, items and tasks. */
    public static void deleteGame(int id) {
        edit("games", id, false);
        delete(new File(appPath + File.separator + "games", String.valueOf(id)));
        String[] args = {String.valueOf(id)};
        // The same game_id filter is applied to each of the three tables in turn.
        for (String table : new String[]{"game_level", "game_item", "game_task"}) {
            DatabaseHandler.getInstance(instance).getDb().delete(table, "game_id = ?", args);
        }
    }

    protected String guid() {
        // Returns null here; getGuid hands on whatever a subclass returns.
        return null;
    }

    protected String defaultLang() {
        return "hu";
    }

    protected Class<?> contentViewActivityClass() {
        return ContentViewActivity.class;
    }

    protected void onNoNet(Activity activity) {
    }

    private static SharedPreferences prefs() {
        return instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<String> ids(String key) {
        return prefs().getStringSet(key, new HashSet<String>());
    }

    private static void edit(String key, int id, boolean add) {
        // A copy is edited because a set returned by getStringSet must not be modified. Adding an
        // id already present or removing an absent one leaves the set as it was.
        Set<String> set = new HashSet<String>(ids(key));
        if (add) set.add(String.valueOf(id));
        else set.remove(String.valueOf(id));
        prefs().edit().putStringSet(key, set).apply();
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion there.
        // A directory's children are removed first because File.delete fails on a non-empty
        // directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
