package hu.jalmetra.EContentViewer.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.TourItem;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.Pages.CPDynamicList;
import hu.jalmetra.EContentViewer.Pages.CPList;
import hu.jalmetra.EContentViewer.Pages.PageBase;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.cordova.CordovaChromeClient;
import hu.jalmetra.EContentViewer.cordova.CordovaInterface;
import hu.jalmetra.EContentViewer.cordova.CordovaWebView;
import hu.jalmetra.EContentViewer.cordova.CordovaWebViewClient;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentMetaDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourItemDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.EContentViewer.dialog.BaseDialog;
import hu.jalmetra.myappstest.MyApplicationContext;
import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.dialog.ImageDialog;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows one page in the bridge's web view (appView) and carries out what the page asks for
 * through ECVNavigation. The intent names the page: ContentID (0: the default project's start
 * page, the first page of the app), PageType, and what the page shows (TourId, TourItemId,
 * GameId, the list's ordering, categories, result ids, place and distance). The page is loaded
 * off the UI thread (loadContentData), rendered into appView, and then myPostExecute() finishes
 * the screen. The app supplies the page types and the handlers it knows (the abstract methods).
 */
public abstract class ContentViewActivity extends Activity implements CordovaInterface, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private static final String TAG = "ContentViewActivity";
	private static final int LAZY_BATCH = 10;

	/** The foods put into the cart by the pages (linkCalculatorID), kept while the app runs. */
	private static final ArrayList<Integer> cart = new ArrayList<Integer>();

	protected CordovaWebView appView;
	protected LinearLayout root;
	/** Set when the activity is destroyed: a page that finishes loading later is not shown. */
	protected boolean cancelLoadUrl;

	protected int mContentId;
	protected Enums.PageType mPageType;
	protected String mLang;
	protected int mTourId;
	protected int mTourItemId;
	protected int mGameId;
	protected boolean mFirstPage;
	/** True when the page was opened from a scanned QR code. */
	protected boolean qrcodeNavigated;
	protected Content mContent;
	protected Project mProject;
	protected PageBase mPage;
	protected MediaPlayer mMPlayer;

	protected int contentOrderingId;
	protected ArrayList<Integer> selectedCategoryIds;
	/** The categories of the page shown, to tell whether a new choice changes it. */
	protected ArrayList<Integer> oldSelectedCategoryIds = new ArrayList<Integer>();
	protected ArrayList<Integer> resultListItemIds;
	protected Location contentPageLocation;
	protected int selectedDistance;
	protected boolean listItemsHasGpsCoordinates;

	/** How many of the page's lazy items the LIST interface has handed out. */
	private int lazyItemsShown;

	private boolean sortedByLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		getIntentExtras();
		init();
		appView.addJavascriptInterface(new ListInterface(), "LIST");
		refreshContent();
	}

	@Override
	protected void onDestroy() {
		cancelLoadUrl = true;
		if (mMPlayer != null) {
			mMPlayer.release();
			mMPlayer = null;
		}
		super.onDestroy();
	}

	public void getIntentExtras() {
		Intent intent = getIntent();
		mContentId = intent.getIntExtra("ContentID", 0);
		mPageType = (Enums.PageType) intent.getSerializableExtra("PageType");
		if (mPageType == null) {
			mPageType = Enums.PageType.ptContent;
		}
		mTourId = intent.getIntExtra("TourId", 0);
		mTourItemId = intent.getIntExtra("TourItemId", 0);
		mGameId = intent.getIntExtra("GameId", 0);
		mFirstPage = mContentId == 0;
		qrcodeNavigated = intent.getBooleanExtra("qrcode_navigated", false);
		contentOrderingId = intent.getIntExtra("content_ordering_id", 0);
		selectedCategoryIds = intent.getIntegerArrayListExtra("selected_category_ids");
		resultListItemIds = intent.getIntegerArrayListExtra("result_ids");
		selectedDistance = intent.getIntExtra("selected_distance", 0);
		if (intent.hasExtra("lat")) {
			contentPageLocation = new Location("");
			contentPageLocation.setLatitude(intent.getDoubleExtra("lat", 0));
			contentPageLocation.setLongitude(intent.getDoubleExtra("lng", 0));
		}
	}

	/**
	 * Loads the page again off the UI thread and shows it, in the language that the intent names,
	 * else in the content language (which follows the language chosen).
	 */
	public void refreshContent() {
		mLang = getIntent().hasExtra("lang") ? getIntent().getStringExtra("lang") : ApplicationContext.getContentLang();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					loadContentData();
				} catch (Exceptions.PageTypeNotSupportedException | Exceptions.ContentTypeNotSupportedException e) {
					Log.e(TAG, "page " + mContentId, e);
				}
				if (mPage == null) {
					return null;
				}
				mPage.render();
				return mPage.getHtml();
			}

			@Override
			protected void onPostExecute(String html) {
				if (html == null || cancelLoadUrl) {
					return;
				}
				// myPostExecute takes the view from root; a page shown before left it elsewhere.
				if (appView.getParent() != root) {
					((ViewGroup) appView.getParent()).removeView(appView);
					root.addView(appView);
				}
				lazyItemsShown = 0;
				appView.loadDataWithBaseURL("file://" + ApplicationContext.getAppPath() + "/", html, "text/html", "UTF-8", null);
				appView.setVisibility(View.VISIBLE);
				oldSelectedCategoryIds = selectedCategoryIds == null ? new ArrayList<Integer>() : new ArrayList<Integer>(selectedCategoryIds);
				myPostExecute();
				sortByLocation();
			}
		}.execute();
	}

	/**
	 * A list page whose children have coordinates is shown once more, sorted by distance, after
	 * one location fix; only with the location permission, and once per activity.
	 */
	private void sortByLocation() {
		if (mPage instanceof CPList && listItemsHasGpsCoordinates && !sortedByLocation
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			sortedByLocation = true;
			new MyLocation(this, new Runnable() {
				@Override
				public void run() {
					CPList.locationReady = true;
					CPDynamicList.locationReady = true;
					refreshContent();
				}
			});
		}
	}

	/**
	 * The interface LIST of the list pages' script: collectItems hands the page, through its
	 * insert(html), the next of the items that the first render left out.
	 */
	public class ListInterface {

		@JavascriptInterface
		public void debug(int shown) {
			Log.d(TAG, "LIST shown: " + shown);
		}

		@JavascriptInterface
		public void collectItems(int shown) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<String> items = mPage.getLazyItems();
					int end = Math.min(lazyItemsShown + LAZY_BATCH, items.size());
					for (; lazyItemsShown < end; lazyItemsShown++) {
						appView.loadUrl("javascript:insert(" + JSONObject.quote(items.get(lazyItemsShown)) + ")");
					}
				}
			});
		}
	}

	/**
	 * A preference of res/xml/config.xml.
	 */
	public boolean getBooleanProperty(String name, boolean defaultValue) {
		String value = appView.getPreference(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	/**
	 * The pages run scripts and load the files of the app directory.
	 */
	public void initWebSettings(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onBackPressed() {
		if (mFirstPage) {
			confirmExitHandler();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Starts the app again on its first page, closing every page open.
	 */
	public void backToFirstPage() {
		Intent intent = new Intent(this, ApplicationContext.getContentViewActivityClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	private Intent pageIntent(int contentId) {
		Intent intent = new Intent(this, ApplicationContext.getContentViewActivityClass());
		intent.putExtra("ContentID", contentId);
		intent.putExtra("PageType", Enums.PageType.ptContent);
		return intent;
	}

	public void createWithContent(int contentId) {
		startActivity(pageIntent(contentId));
	}

	/**
	 * The page of a content: a list item's next page, otherwise the content itself.
	 */
	private static int pageOf(Content content) {
		return content.getNextPage() != 0 ? content.getNextPage() : content.getId();
	}

	private void createWithContentPage(int contentId) {
		Content content = ContentDAO.getInstance(this).selectByPriKey(contentId, mLang);
		createWithContent(content == null ? contentId : pageOf(content));
	}

	public void createWithPackContent(int contentId) {
		createWithContentPage(contentId);
	}

	public void createWithSightContent(int contentId) {
		createWithContentPage(contentId);
	}

	public void createWithNationalValueContent(int contentId) {
		createWithContentPage(contentId);
	}

	/**
	 * The offline map is a schematic map page (content type 5), opened as any page.
	 */
	public void createWithOfflineMap(int contentId) {
		createWithContent(contentId);
	}

	public void createNextContent() {
		createSiblingContent(1);
	}

	public void createPrevContent() {
		createSiblingContent(-1);
	}

	/**
	 * Opens the page that stands step places from this one among the next pages of its parent
	 * list (ApplicationContext.parentNextPages); nothing past either end.
	 */
	private void createSiblingContent(int step) {
		SparseArray<ArrayList<Integer>> pages = ApplicationContext.parentNextPages;
		for (int i = 0; i < pages.size(); i++) {
			ArrayList<Integer> nextPages = pages.valueAt(i);
			int index = nextPages.indexOf(mContentId);
			if (index >= 0) {
				if (index + step >= 0 && index + step < nextPages.size()) {
					createWithContent(nextPages.get(index + step));
				}
				return;
			}
		}
	}

	/**
	 * Opens the page whose child this page is, directly or as the next page of a list item.
	 */
	public void linkParent() {
		String id = String.valueOf(mContentId);
		Cursor cursor = DatabaseHandler.getInstance(this).rawQuery("SELECT cc.parent_id FROM content_to_content cc"
				+ " LEFT JOIN content c ON c.id = cc.child_id AND c.lang = cc.lang"
				+ " WHERE cc.lang = ? AND (cc.child_id = ? OR c.next_page_id = ?) LIMIT 1", new String[]{mLang, id, id});
		try {
			if (cursor.moveToFirst()) {
				createWithContent(cursor.getInt(0));
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Opens the page of this page's first child.
	 */
	public void linkChildren() {
		ArrayList<Content> children = ContentToContentDAO.getInstance(this).getChildren(mContentId, mLang);
		if (!children.isEmpty()) {
			createWithContent(pageOf(children.get(0)));
		}
	}

	/**
	 * The sight list filtered to the category.
	 */
	public void linkContentCategory(int categoryId) {
		Intent intent = pageIntent(MyApplicationContext.getSightListPage(mLang));
		ArrayList<Integer> categories = new ArrayList<Integer>();
		categories.add(categoryId);
		intent.putIntegerArrayListExtra("selected_category_ids", categories);
		startActivity(intent);
	}

	/**
	 * Shows the picture full screen. src is as the page names it: relative to the app directory
	 * (the page's base) or a file URL; filename is its name.
	 */
	public void linkPic(String src, String filename) {
		String path = src.startsWith("file:") ? Uri.parse(src).getPath() : new File(ApplicationContext.getAppPath(), src).getPath();
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			new ImageDialog(this, bitmap).show();
		} else {
			Log.d(TAG, "linkPic: no picture " + filename + " at " + path);
		}
	}

	/**
	 * Puts the food into the cart and shows what the cart holds.
	 */
	public void startCartWithNewFood(int foodId) {
		cart.add(foodId);
		String foods = "";
		for (int id : cart) {
			foods += ContentMetaDAO.getInstance(this).getValueByContentIdAndKey(id, "title", mLang) + "\n";
		}
		BaseDialog dialog = new BaseDialog(this, getString(R.string.cart), getString(R.string.btn_ok), null) {
			@Override
			public void onSend() {
			}

			@Override
			public void onNegativeButtonClicked() {
			}
		};
		dialog.setQuestion(foods.trim());
		dialog.show();
	}

	/**
	 * Opens the QR code scanner app; the page that the scanned code names opens when it answers.
	 * The answer goes to a fragment of its own, as the activity's result handling is the app's.
	 */
	public void createWithQRCode() {
		FragmentManager fragments = getFragmentManager();
		Fragment scanner = fragments.findFragmentByTag("qrcode");
		if (scanner == null) {
			scanner = new QRCodeResult();
			fragments.beginTransaction().add(scanner, "qrcode").commit();
			fragments.executePendingTransactions();
		}
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		scanner.startActivityForResult(intent, 1);
	}

	/**
	 * Receives the scanner's answer: the last number in the code is the content id of the page.
	 */
	public static class QRCodeResult extends Fragment {

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode != RESULT_OK || data == null || data.getStringExtra("SCAN_RESULT") == null) {
				return;
			}
			Matcher number = Pattern.compile("(\\d+)\\D*$").matcher(data.getStringExtra("SCAN_RESULT"));
			if (number.find()) {
				ContentViewActivity activity = (ContentViewActivity) getActivity();
				Intent intent = activity.pageIntent(Integer.parseInt(number.group(1)));
				intent.putExtra("qrcode_navigated", true);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * The native types that the app leaves to the framework: "category" chooses the categories of
	 * the list, "route_planner" plans the route to this page's place, "show_on_map" shows the page
	 * on the map.
	 */
	public void createWithNative(String nativeType) {
		if (nativeType.equals("category")) {
			categoryHandler();
		} else if (nativeType.equals("route_planner")) {
			showOnRoutePlanner(mContentId);
		} else if (nativeType.equals("show_on_map")) {
			showOnMapHandler(mContent);
		} else {
			Log.d(TAG, "unknown native type: " + nativeType);
		}
	}

	/**
	 * Plays the page's audio: on a tour item page the item's audio guide, else the content's
	 * audio (playAudio). Playing again stops it.
	 */
	public void startPlaying() {
		TourItem item = MyApplicationContext.getSelectedTourItem();
		if (mTourItemId == 0 || item == null || item.getId() != mTourItemId) {
			playAudio();
			return;
		}
		if (mMPlayer == null) {
			mMPlayer = new MediaPlayer();
			mMPlayer.setOnPreparedListener(this);
			mMPlayer.setOnCompletionListener(this);
		}
		if (mMPlayer.isPlaying()) {
			mMPlayer.stop();
			mMPlayer.reset();
			return;
		}
		File audio = new File(item.getAudioFile());
		if (!audio.isAbsolute()) {
			int tourId = TourItemDAO.getInstance(this).selectTourIdByItem(mTourItemId);
			audio = new File(ApplicationContext.TOURS_DIR + File.separator + tourId, item.getAudioFile());
		}
		try {
			mMPlayer.reset();
			mMPlayer.setDataSource(audio.getPath());
			mMPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e(TAG, "audio " + audio, e);
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
	}

	/**
	 * Ready for the next play.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		player.reset();
	}

	/** The app launches the game; nothing to add here. */
	public void launchGame(int gameId) {
	}

	/** The app launches the game at the level; nothing to add here. */
	public void launchGame(int gameId, int levelId) {
	}

	public abstract void init();

	public abstract void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient);

	protected abstract void loadContentData() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException;

	public abstract void myPostExecute();

	public abstract PageBase loadContentPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException;

	public abstract PageBase loadListPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException;

	public abstract PageBase loadDynamicListPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException;

	/**
	 * The sight page, as its content type shows it.
	 */
	public PageBase loadSightPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
		return ApplicationContext.getPageFactory().createPage(Enums.PageType.ptContent, mContentId, mLang);
	}

	public abstract boolean checkIfListItemsHasGpsCoordinates(int pageId, String lang);

	public abstract void loadJavaScript();

	public abstract void walkPageHandler();

	public abstract void confirmExitHandler();

	public abstract void categoryHandler();

	public abstract void audioHandler(int audioId);

	public abstract void playAudio();

	public abstract void saveOrShowFile(String url);

	public abstract void createWithTourContent(int tourId);

	public abstract void createWithTourItemContent(int tourItemId);

	public abstract void createWithGameContent(int gameId);

	public abstract void createWithMap(int contentId);

	public abstract void createWithLeafletMap(ArrayList<Integer> categoryIds);

	public abstract void createWithLinkOrderType(int orderingId);

	public abstract void launchTour(int tourId);

	public abstract void downloadTour(int tourId);

	public abstract void deleteTour(int tourId);

	public abstract void updateTour(int tourId);

	public abstract void tourOnMap(int tourId);

	public abstract void downloadGame(int gameId);

	public abstract void deleteGame(int gameId);

	public abstract void updateGame(int gameId);

	public abstract void newGame(int gameId);

	public abstract void showScoreBoard(int gameId, int levelId);

	public abstract void showOnMap(int coordId);

	public abstract void showOnMapHandler(Content content);

	public abstract void contentPageMapHandler();

	public abstract void listPageMapHandler();

	public abstract void showOnListPage(int listPageId);

	public abstract void showOnRoutePlanner(int contentId);

	public abstract void showOnRoutePlannerToCoordinates(int coordId);

	public abstract void linkNavigation();
}
