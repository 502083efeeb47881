/*
 * Extends the framework's ApplicationContext with this app's values. The page getters read fixed
 * page ids from integer resources and ignore their lang argument, so every language gets the same
 * page. The selected tour, tour item and game level are static fields shared by all screens while
 * the process lives. The two network helpers read Conn.isOnline and either run the given action or
 * show a toast or dialog. The overrides give the framework the app's guid, its default language,
 * its content view screen and its handling of a missing network.
 */
package hu.jalmetra.myappstest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourItem;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.dialog.NetCheckDialog1;
import hu.jalmetra.EContentViewer.dialog.NetCheckDialog2;
import hu.jalmetra.myappstest.Activity.MyContentViewActivity;
import hu.jalmetra.myappstest.Activity.MyLeafletMapActivity;

/**
 * The app's application class: its fixed pages and settings (res/values/settings.xml), what the
 * user selected, and the network checks its screens run before a download.
 */
public class MyApplicationContext extends ApplicationContext {

    /**
     * Static, so the value outlives any one activity but is lost with the process; null until
     * setSelectedTour runs.
     */
    private static Tour selectedTour;
    private static TourItem selectedTourItem;
    /**
     * 0 until setSelectedGameLevel runs.
     */
    private static int selectedGameLevel;

    /**
     * Reads an integer resource through the context returned by getAppContext.
     */
    private static int setting(int id) {
        return getAppContext().getResources().getInteger(id);
    }

    /**
     * lang is not read: every language gets the id in R.integer.page_first, and the same holds for
     * the page getters below.
     */
    public static int getFirstPageId(String lang) {
        return setting(R.integer.page_first);
    }

    public static int getAboutPage(String lang) {
        return setting(R.integer.page_about);
    }

    public static int getLibraryPage(String lang) {
        return setting(R.integer.page_library);
    }

    public static int getToursListPage(String lang) {
        return setting(R.integer.page_tours_list);
    }

    public static int getTourPage(String lang) {
        return setting(R.integer.page_tour);
    }

    public static int getTourItemsListPage(String lang) {
        return setting(R.integer.page_tour_items_list);
    }

    public static int getTourItemPage(String lang) {
        return setting(R.integer.page_tour_item);
    }

    public static int getGameListPage(String lang) {
        return setting(R.integer.page_game_list);
    }

    public static int getGamePage(String lang) {
        return setting(R.integer.page_game);
    }

    public static int getSightPage(String lang) {
        return setting(R.integer.page_sight);
    }

    public static int getSightListPage(String lang) {
        return setting(R.integer.page_sight_list);
    }

    public static int getEventPageId(String lang) {
        return setting(R.integer.page_event);
    }

    public static int getOfferPage(String lang) {
        return setting(R.integer.page_offer);
    }

    public static String getFWVersion() {
        return getAppContext().getString(R.string.fw_version);
    }

    /** The default ordering of a list page. */
    public static int getAlapRendezes(int contentId, String lang) {
        // The value comes from ContentDAO for the given page id and language.
        return ContentDAO.getInstance(getAppContext()).selectDefaultOrdering(contentId, lang);
    }

    /** The default ordering of the sight list. */
    public static int getDefaultOrdering(String lang) {
        // The sight list's page id comes from resources, then its ordering from the database.
        return getAlapRendezes(getSightListPage(lang), lang);
    }

    public static String getToursDir() {
        return TOURS_DIR;
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenDimension() {
        DisplayMetrics dm = getAppContext().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static Tour getSelectedTour() {
        return selectedTour;
    }

    public static void setSelectedTour(Tour tour) {
        selectedTour = tour;
    }

    public static TourItem getSelectedTourItem() {
        return selectedTourItem;
    }

    public static void setSelectedTourItem(TourItem item) {
        selectedTourItem = item;
    }

    public static int getSelectedGameLevel() {
        return selectedGameLevel;
    }

    public static void setSelectedGameLevel(int level) {
        selectedGameLevel = level;
    }

    public static void showLittleMessage(Context context, String message) {
        // Short toast; any Context works, not only an activity.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Runs r when online; otherwise shows message, or that the internet is needed. */
    public static void doWithNetOnly(Activity activity, Runnable r, String message) {
        // Any non-zero state counts as online here, mobile data included, without the mobile-data
        // setting that doWithCheckNetDialog checks.
        if (Conn.isOnline() != 0) {
            r.run();
        } else {
            // A null or empty message falls back to the internet-needed text.
            showLittleMessage(activity, Toolkit.isNullOrEmpty(message) ? activity.getString(R.string.msg_internet_need) : message);
        }
    }

    /**
     * Runs r on Wi-Fi; on mobile data only when the user allowed it or agrees now; offline it
     * offers the Wi-Fi settings.
     */
    public static void doWithCheckNetDialog(final Activity activity, final Runnable r) {
        int online = Conn.isOnline();
        // Runs at once for state 1, or for state 2 when isUseMobileData allows it.
        if (online == 1 || (online == 2 && isUseMobileData())) {
            r.run();
        } else if (online == 2) {
            // State 2 without that permission: r runs only if the user chooses download in
            // NetCheckDialog2.
            new NetCheckDialog2(activity) {
                @Override
                public void onDownload() {
                    r.run();
                }

                @Override
                public void onSettings() {
                    // Opens the system Wi-Fi picker; r is not run afterwards from here.
                    activity.startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                }

                @Override
                public void onExit() {
                    dismiss();
                }
            }.show();
        } else {
            // Any other state, 0 included, offers no download: only the Wi-Fi settings or exit.
            new NetCheckDialog1(activity) {
                @Override
                public void onSettings() {
                    activity.startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                }

                @Override
                public void onExit() {
                    dismiss();
                }
            }.show();
        }
    }

    @Override
    protected String guid() {
        // The guid comes from the string resource app_guid.
        return getString(R.string.app_guid);
    }

    @Override
    protected String defaultLang() {
        return getString(R.string.default_lang);
    }

    @Override
    protected Class<?> contentViewActivityClass() {
        // The screen the framework opens to show content pages.
        return MyContentViewActivity.class;
    }

    @Override
    protected void onNoNet(Activity activity) {
        // The map screen gets its own no-internet dialog; every other activity gets a toast.
        if (activity instanceof MyLeafletMapActivity) {
            ((MyLeafletMapActivity) activity).showNoInternetDialog();
        } else {
            showLittleMessage(activity, activity.getString(R.string.msg_internet_need));
        }
    }
}
