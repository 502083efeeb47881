package hu.jalmetra.EContentViewer.db.Bean;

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

public class Content extends BeanBase {
    public Content() {
    }
    public int getAudioId() {
        return 0;
    }
    public String getContent_end() {
        return null;
    }
    public String getContent_start() {
        return null;
    }
    public int getId() {
        return 0;
    }
    public int getNextPage() {
        return 0;
    }
    public int getProjectId() {
        return 0;
    }
    public int getType() {
        return 0;
    }
    public void setAudioId(int p0) {
        
    }
    public void setContent_end(String p0) {
        
    }
    public void setContent_start(String p0) {
        
    }
    public void setFavoriteItemId(int p0) {
        
    }
    public void setHelp_id(int p0) {
        
    }
    public void setId(int p0) {
        
    }
    public void setLang(String p0) {
        
    }
    public void setMeta(String p0) {
        
    }
    public void setNext_page_id(int p0) {
        
    }
    public void setOrientation(String p0) {
        
    }
    public void setProject(int p0) {
        
    }
    public void setSchematic_map_link_id(int p0) {
        
    }
    public void setSearch(String p0) {
        
    }
    public void setShareLink(String p0) {
        
    }
    public void setShareName(String p0) {
        
    }
    public void setTemplate_id(int p0) {
        
    }
    public void setTranslated(int p0) {
        
    }
    public void setType(int p0) {
        
    }
}
