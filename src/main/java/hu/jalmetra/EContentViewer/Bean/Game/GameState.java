package hu.jalmetra.EContentViewer.Bean.Game;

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

public class GameState {
    public int getScore() {
        return 0;
    }
    public JSONObject toJson() {
        return null;
    }
    public static GameState fromJson(JSONObject json) {
        return null;
    }
}
