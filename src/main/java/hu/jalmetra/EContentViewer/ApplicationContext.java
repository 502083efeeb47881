package hu.jalmetra.EContentViewer;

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

public class ApplicationContext extends android.app.Application {
    public static SparseArray<ArrayList<Integer>> parentNextPages;
    public static Activity splashActivity;
    public static String TOURS_DIR;
    public static void addGame(int p0) {
        
    }
    public static void addTour(int p0) {
        
    }
    public static void deleteGame(int p0) {
        
    }
    public static void deleteTour(int p0) {
        
    }
    public static void doWithNetOnly(Activity p0, Runnable p1) {
        
    }
    public static Context getAppContext() {
        return null;
    }
    public static String getAppPath() {
        return null;
    }
    public static String getContentLang() {
        return null;
    }
    public static Class<?> getContentViewActivityClass() {
        return null;
    }
    public static int getDefaultProject() {
        return 0;
    }
    public static String getGuid() {
        return null;
    }
    public static ApplicationContext getInstance() {
        return null;
    }
    public static PageFactory getPageFactory() {
        return null;
    }
    public static void initialize() throws Exception {
        
    }
    public static boolean isFirstRun() {
        return false;
    }
    public static boolean isTourExists(int p0) {
        return false;
    }
    public static boolean isUseMobileData() {
        return false;
    }
    public static void setApplicationLastUpdate(long p0) {
        
    }
    public void setActiveActivity(Activity p0) {
        
    }
}
