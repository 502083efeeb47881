package hu.jalmetra.EContentViewer.db;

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

public class Conn {
    public static ArrayList<ProjectUpdateData> checkProjectsUpdate(ArrayList<Integer> p0) throws Exceptions.ApplicationException {
        return null;
    }
    public static void downloadGame(String p0, int p1) {
        
    }
    public static void downloadTour(String p0, int p1) {
        
    }
    public static long getApplicationSize() {
        return 0;
    }
    public static int isOnline() {
        return 0;
    }
    public static Login login(String p0, String p1) {
        return null;
    }
    public static void sendClose() {
        
    }
    public static void sendIncrement() {
        
    }
    public static void sendMax(int p0) {
        
    }
    public static void sendProgress(int p0) {
        
    }
    public static String resolve(String url) {
        return url;
    }
    public static String serverUrl(String path) {
        return path;
    }
    public static String get(String url) throws IOException {
        return null;
    }
    public static File download(String url, File target) throws IOException {
        return target;
    }
}
