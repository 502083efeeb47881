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

public class Project extends BeanBase {
    public Project() {
    }
    public Object copy() {
        return null;
    }
    public int getId() {
        return 0;
    }
    public String getLang() {
        return null;
    }
    public long getPublish_date() {
        return 0;
    }
    public int getStart_page() {
        return 0;
    }
    public void setCalendar_page(int p0) {
        
    }
    public void setCanShare(int p0) {
        
    }
    public void setCollect_audio(int p0) {
        
    }
    public void setCollect_events(int p0) {
        
    }
    public void setCollect_gps(int p0) {
        
    }
    public void setCollect_rss(int p0) {
        
    }
    public void setDefault_lang(String p0) {
        
    }
    public void setDefault_timezone(String p0) {
        
    }
    public void setEvent_list_item_page(int p0) {
        
    }
    public void setEvent_list_page(int p0) {
        
    }
    public void setEvent_page(int p0) {
        
    }
    public void setFavorite_page(int p0) {
        
    }
    public void setFramework(int p0) {
        
    }
    public void setHelp_page(int p0) {
        
    }
    public void setId(int p0) {
        
    }
    public void setLang(String p0) {
        
    }
    public void setName(String p0) {
        
    }
    public void setPrev_Publish_date(long p0) {
        
    }
    public void setPublish_date(long p0) {
        
    }
    public void setSearch_page(int p0) {
        
    }
    public void setStart_page(int p0) {
        
    }
    public void setVersion(int p0) {
        
    }
    public void setWeight(int p0) {
        
    }
}
