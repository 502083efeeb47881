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

public class MyPreferences {
    public static void clear(Context p0) {
        
    }
    public static ArrayList<Integer> getFavouriteListItems(Context p0, String p1) {
        return null;
    }
    public static List<GameState> getGameStates(Context p0) {
        return null;
    }
    public static List<ItemList> getLists(Context p0) {
        return null;
    }
    public static Login getLogin(Context p0) {
        return null;
    }
    public static ArrayList<Integer> getRatedListItems(Context p0, String p1) {
        return null;
    }
    public static boolean isRatedPage(Context p0, int p1) {
        return false;
    }
    public static void saveGameStates(Context p0, List<GameState> p1) {
        
    }
    public static void saveLogin(Context p0, Login p1) {
        
    }
    public static void savePushChannels(Context p0, ArrayList<PushChannel> p1) {
        
    }
    public static void saveLists(Context context, List<ItemList> lists) {
    }
}
