package hu.jalmetra.myappstest;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.*;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import com.ximpleware.VTDNav;
import hu.jalmetra.EContentViewer.*;
import hu.jalmetra.EContentViewer.Activity.*;
import hu.jalmetra.EContentViewer.Bean.*;
import hu.jalmetra.EContentViewer.Bean.Game.*;
import hu.jalmetra.EContentViewer.Pages.*;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.cordova.*;
import hu.jalmetra.EContentViewer.db.*;
import hu.jalmetra.EContentViewer.db.Bean.*;
import hu.jalmetra.EContentViewer.db.DAO.*;
import hu.jalmetra.myappstest.*;
import hu.jalmetra.myappstest.dialog.*;
import java.io.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;
import org.json.*;

public class MyApplicationContext extends hu.jalmetra.EContentViewer.ApplicationContext {
    public static void doWithCheckNetDialog(Activity p0, Runnable p1) {
        
    }
    public static void doWithNetOnly(Activity p0, Runnable p1, String p2) {
        
    }
    public static int getAboutPage(String p0) {
        return 0;
    }
    public static int getAlapRendezes(int p0, String p1) {
        return 0;
    }
    public static int getDefaultOrdering(String p0) {
        return 0;
    }
    public static int getEventPageId(String p0) {
        return 0;
    }
    public static int getFirstPageId(String p0) {
        return 0;
    }
    public static String getFWVersion() {
        return null;
    }
    public static int getGameListPage(String p0) {
        return 0;
    }
    public static int getGamePage(String p0) {
        return 0;
    }
    public static int getLibraryPage(String p0) {
        return 0;
    }
    public static int getOfferPage(String p0) {
        return 0;
    }
    public static int[] getScreenDimension() {
        return null;
    }
    public static int getSelectedGameLevel() {
        return 0;
    }
    public static Tour getSelectedTour() {
        return null;
    }
    public static TourItem getSelectedTourItem() {
        return null;
    }
    public static int getSightListPage(String p0) {
        return 0;
    }
    public static int getSightPage(String p0) {
        return 0;
    }
    public static int getTourItemPage(String p0) {
        return 0;
    }
    public static int getTourItemsListPage(String p0) {
        return 0;
    }
    public static int getTourPage(String p0) {
        return 0;
    }
    public static String getToursDir() {
        return null;
    }
    public static int getToursListPage(String p0) {
        return 0;
    }
    public static boolean isFirstRun() {
        return false;
    }
    public static boolean isGameExists(int p0) {
        return false;
    }
    public static boolean isTourExists(int p0) {
        return false;
    }
    public static void setSelectedGameLevel(int p0) {
        
    }
    public static void setSelectedTour(Tour p0) {
        
    }
    public static void setSelectedTourItem(TourItem p0) {
        
    }
    public static void showLittleMessage(Context p0, String p1) {
        
    }
}
