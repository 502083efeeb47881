package hu.jalmetra.EContentViewer.Activity;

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

public class ContentViewActivity extends Activity implements CordovaInterface, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public void onPrepared(MediaPlayer mp) {
    }
    public void onCompletion(MediaPlayer mp) {
    }
    public ContentViewActivity() {
    }
    public CordovaWebView appView;
    public boolean cancelLoadUrl;
    public int contentOrderingId;
    public Location contentPageLocation;
    public boolean listItemsHasGpsCoordinates;
    public Content mContent;
    public int mContentId;
    public boolean mFirstPage;
    public int mGameId;
    public String mLang;
    public MediaPlayer mMPlayer;
    public PageBase mPage;
    public Enums.PageType mPageType;
    public Project mProject;
    public int mTourId;
    public int mTourItemId;
    public ArrayList<Integer> oldSelectedCategoryIds;
    public ArrayList<Integer> resultListItemIds;
    public LinearLayout root;
    public ArrayList<Integer> selectedCategoryIds;
    public int selectedDistance;
    public void audioHandler(int p0) {
        
    }
    public void backToFirstPage() {
        
    }
    public void createNextContent() {
        
    }
    public void createPrevContent() {
        
    }
    public void createWithContent(int p0) {
        
    }
    public void createWithGameContent(int p0) {
        
    }
    public void createWithLeafletMap(ArrayList<Integer> p0) {
        
    }
    public void createWithLinkOrderType(int p0) {
        
    }
    public void createWithMap(int p0) {
        
    }
    public void createWithNationalValueContent(int p0) {
        
    }
    public void createWithNative(String p0) {
        
    }
    public void createWithOfflineMap(int p0) {
        
    }
    public void createWithPackContent(int p0) {
        
    }
    public void createWithQRCode() {
        
    }
    public void createWithSightContent(int p0) {
        
    }
    public void createWithTourContent(int p0) {
        
    }
    public void createWithTourItemContent(int p0) {
        
    }
    public void deleteGame(int p0) {
        
    }
    public void deleteTour(int p0) {
        
    }
    public void downloadGame(int p0) {
        
    }
    public void downloadTour(int p0) {
        
    }
    public Activity getActivity() {
        return null;
    }
    public boolean getBooleanProperty(String p0, boolean p1) {
        return false;
    }
    public void getIntentExtras() {
        
    }
    public void initWebSettings(WebSettings p0) {
        
    }
    public void launchGame(int p0) {
        
    }
    public void launchGame(int p0, int p1) {
        
    }
    public void launchTour(int p0) {
        
    }
    public void linkChildren() {
        
    }
    public void linkContentCategory(int p0) {
        
    }
    public void linkNavigation() {
        
    }
    public void linkParent() {
        
    }
    public void linkPic(String p0, String p1) {
        
    }
    public PageBase loadSightPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
        return null;
    }
    public void newGame(int p0) {
        
    }
    public void playAudio() {
        
    }
    public void refreshContent() {
        
    }
    public void saveOrShowFile(String p0) {
        
    }
    public void showOnMap(int p0) {
        
    }
    public void showScoreBoard(int p0, int p1) {
        
    }
    public void startCartWithNewFood(int p0) {
        
    }
    public void startPlaying() {
        
    }
    public void tourOnMap(int p0) {
        
    }
    public void updateGame(int p0) {
        
    }
    public void updateTour(int p0) {
        
    }
    public PageBase loadContentPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
        return null;
    }
    public PageBase loadDynamicListPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
        return null;
    }
    public PageBase loadListPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
        return null;
    }
    public boolean checkIfListItemsHasGpsCoordinates(int p0, String p1) {
        return false;
    }
    public void categoryHandler() {
        
    }
    public void confirmExitHandler() {
        
    }
    public void contentPageMapHandler() {
        
    }
    public void init() {
        
    }
    public void init(CordovaWebView p0, CordovaWebViewClient p1, CordovaChromeClient p2) {
        
    }
    public void listPageMapHandler() {
        
    }
    protected void loadContentData() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
        
    }
    public void loadJavaScript() {
        
    }
    public void myPostExecute() {
        
    }
    public void showOnListPage(int p0) {
        
    }
    public void showOnMapHandler(Content p0) {
        
    }
    public void showOnRoutePlanner(int p0) {
        
    }
    public void showOnRoutePlannerToCoordinates(int p0) {
        
    }
    public void walkPageHandler() {
        
    }
}
