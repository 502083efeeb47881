package hu.jalmetra.EContentViewer.db.DAO;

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

public class ContentDAO {
    public static ContentDAO getInstance(Context p0) {
        return null;
    }
    public void delete(int p0, String p1) {
        
    }
    public ArrayList<Content> getContentsOrderedAndSelected(int p0, String p1, int p2, ArrayList<Integer> p3, ArrayList<Integer> p4) {
        return null;
    }
    public void insertAll(ArrayList<Content> p0) {
        
    }
    public boolean insertOrUpdate(Content p0) {
        return false;
    }
    public ArrayList<Content> selectAll() {
        return null;
    }
    public ArrayList<Content> selectAllByPriKey(List<Integer> p0, String p1) {
        return null;
    }
    public Content selectByPriKey(int p0, String p1) {
        return null;
    }
    public int selectDefaultOrdering(int p0, String p1) {
        return 0;
    }
    public ArrayList<Content> selectListItemsByCity(int p0, String p1, int p2, int p3, ArrayList<Integer> p4) {
        return null;
    }
    public ArrayList<Content> selectListItemsByCityAndSearchWord(int p0, String p1, int p2, int p3, ArrayList<Integer> p4, String p5) {
        return null;
    }
    public int selectNextPageIdByContentId(int p0, String p1) {
        return 0;
    }
    public ArrayList<Integer> selectNextPageIdsByContentId(int p0, String p1) {
        return null;
    }
}
