/*
 * Runs one content screen of the app, showing a page in a Cordova web view and answering the
 * page's native callbacks by opening other screens, dialogs, maps and downloads. loadContentData
 * picks a page builder from the content id and type. Dynamic lists are built by
 * loadDynamicListPage, filtered by city, search word, categories or distance, and cached in
 * orderedListItems by ordering id; the map, favourite and ordering handlers then reuse that cached
 * list. Most navigation starts a new instance of this activity with ContentID, PageType and tour,
 * game or ordering extras. Tour and game packs are downloaded on demand, and game results come
 * back through onActivityResult under REQUEST_GAME. Work that needs the user's position is stored
 * in locationRunnable and runs after a location fix, either at once or after the location
 * permission is granted.
 */
package hu.jalmetra.myappstest.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tinymission.rss.SpinnerDialog;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Activity.SchematicMapActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameItem;
import hu.jalmetra.EContentViewer.Bean.Game.GameLevel;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.Login;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourItem;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.MyCheckBox;
import hu.jalmetra.EContentViewer.MyWebView;
import hu.jalmetra.EContentViewer.Pages.CPContent;
import hu.jalmetra.EContentViewer.Pages.PageBase;
import hu.jalmetra.EContentViewer.Pages.PageFactory;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.Util.TourUtil;
import hu.jalmetra.EContentViewer.cordova.CordovaChromeClient;
import hu.jalmetra.EContentViewer.cordova.CordovaWebView;
import hu.jalmetra.EContentViewer.cordova.CordovaWebViewClient;
import hu.jalmetra.EContentViewer.cordova.LOG;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.ContentCategory;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ContentCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentDynamicItemsDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentMetaDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.DownloadedFileDAO;
import hu.jalmetra.EContentViewer.db.DAO.FileDAO;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.EContentViewer.dialog.BaseDialog;
import hu.jalmetra.myappstest.Adapters.MyMultiChoiceAdapter;
import hu.jalmetra.myappstest.AsyncTasks.FileDownload;
import hu.jalmetra.myappstest.AsyncTasks.SightsDownload;
import hu.jalmetra.myappstest.MLCordovaWebViewClient;
import hu.jalmetra.myappstest.MyApplicationContext;
import hu.jalmetra.myappstest.MyMenu;
import hu.jalmetra.myappstest.MyPreferences;
import hu.jalmetra.myappstest.Pages.CPAbout;
import hu.jalmetra.myappstest.Pages.CPGame;
import hu.jalmetra.myappstest.Pages.CPGameList;
import hu.jalmetra.myappstest.Pages.CPTour;
import hu.jalmetra.myappstest.Pages.CPTourItem;
import hu.jalmetra.myappstest.Pages.CPTourItemList;
import hu.jalmetra.myappstest.Pages.CPTourList;
import hu.jalmetra.myappstest.Pages.MyCPContent;
import hu.jalmetra.myappstest.Pages.MyCPDynamicList;
import hu.jalmetra.myappstest.Pages.MyCPList;
import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.SendMessage;
import hu.jalmetra.myappstest.Util.MyMyLocation;
import hu.jalmetra.myappstest.db.DAO.MyContentDAO;
import hu.jalmetra.myappstest.db.DAO.MyGpsCoordinatesDAO;
import hu.jalmetra.myappstest.dialog.LanguageChooserDialog;
import hu.jalmetra.myappstest.dialog.LoginDialog;
import hu.jalmetra.myappstest.dialog.ML_BaseDialog;
import hu.jalmetra.myappstest.dialog.NetCheckDialog3;
import hu.jalmetra.myappstest.game.CrossWordGameActivity;
import hu.jalmetra.myappstest.game.HangmanGameActivity;
import hu.jalmetra.myappstest.game.LetterShuffleGameActivity;
import hu.jalmetra.myappstest.game.MemoryGameActivity;
import hu.jalmetra.myappstest.game.OrderGameActivity;
import hu.jalmetra.myappstest.game.QuizGameActivity;
import hu.jalmetra.myappstest.game.ScratchGameActivity;
import hu.jalmetra.myappstest.game.SliderGameActivity;
import hu.jalmetra.myappstest.game.TypeQuizActivity;
import hu.jalmetra.myappstest.game.WordSearchGameActivity;
import hu.jalmetra.myappstest.game.YesNoQuizGameActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Much of the state used here, such as mContent, mProject, mContentId, mLang, contentOrderingId
 * and selectedCategoryIds, is declared in ContentViewActivity. Handlers that call mProject.getId()
 * or mContent.getType() therefore depend on loadContentData having set those fields for the
 * current content.
 */
public class MyContentViewActivity extends ContentViewActivity {
	public static final String TAG = "MyContentViewActivity";
	/**
	 * Largest number of items a dynamic list keeps. loadDynamicListPage drops the items past this
	 * count and sets tooMuch, and myPostExecute then shows a warning.
	 */
	public static final int LIMIT = 200;
	private int selectedImagePosition = 0;
	/**
	 * Work that waits for a location fix. Handlers store it here before they ask for the location
	 * permission, and onRequestPermissionsResult runs it after a fix once the permission is
	 * granted. Each new request replaces the runnable stored before it.
	 */
	private Runnable locationRunnable;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdfWithHour = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Request codes passed to ActivityCompat.requestPermissions. onRequestPermissionsResult reacts
	 * only to REQUEST_PERMISSION_LOCATION.
	 */
	public static final int REQUEST_PERMISSION_LOCATION = 231;
	public static final int REQUEST_PERMISSION_CALENDAR = 232;
	/**
	 * Ordering ids for the distance-based lists. They serve both as contentOrderingId values and
	 * as keys of orderedListItems, next to the nearby ordering 9999. ORDERING_TO_PLACE measures
	 * distances from contentPageLocation, and ORDERING_TO_POSITION measures them from the device
	 * fix in MyMyLocation.myLocation.
	 */
	public static final int ORDERING_TO_PLACE = 12345678;
	public static final int ORDERING_TO_POSITION = 91011121;
	/**
	 * Request code used for every game activity and for GameStatesActivity. onActivityResult
	 * checks game completion only for this code.
	 */
	public static final int REQUEST_GAME = 233;


	/**
	 * Intent extra keys read by getIntentExtras. showOnListPage also writes KEY_CATEGORY_GROUP so
	 * that the next list screen keeps the same group.
	 */
	public static final String KEY_SEARCH_WORD = "search_word";
	public static final String KEY_CATEGORY_GROUP = "category_group";
	public static final String KEY_CITY_ID = "city_id";
	public static final String KEY_CITY_NAME = "city_name";
	public static final String KEY_NATIONAL_VALUE_STORE_NAME = "national_value_Store_name";
	/**
	 * Category group of this screen. It comes from the intent, or from the database when the extra
	 * is missing or 0, and createWithLeafletMap passes it to the category map.
	 */
	public int categoryGroup;
	/**
	 * Set when the last built dynamic list was cut to LIMIT items. myPostExecute reads it to
	 * decide whether to warn.
	 */
	public boolean tooMuch;
	/**
	 * City filter for dynamic lists. A value of 0 means no city filter, and searchWord being null
	 * or empty means no search filter.
	 */
	int cityId;
	String eventCityName;
	String searchWord;
	String nationalValueStoreName;
	/**
	 * Ids of every tour and every game in the current language. They are filled when the tour list
	 * page or the game list page is built.
	 */
	ArrayList<Integer> finalTourList;
	ArrayList<Integer> finalGameList;
	/**
	 * Items of the dynamic list as it was last built or taken from the cache. myPostExecute checks
	 * it for the empty case on type 22 pages.
	 */
	ArrayList<Content> finalList;
	/**
	 * Cache of built dynamic lists, keyed by ordering id. loadDynamicListPage fills it, and the
	 * map, favourite and ordering handlers read from it. Clearing the cache makes the next refresh
	 * query the database again.
	 */
	Hashtable<Integer, ArrayList<Content>> orderedListItems = new Hashtable<Integer, ArrayList<Content>>();


	/**
	 * Fixed numeric ids of category groups. The numbers do not follow the order of declaration;
	 * for example CG_Latnivalok is 2 and CG_Szallashelyek is 3.
	 */
	public static class CategoryGroup {
		public static final int CG_Vendeglatohelyek = 1;
		public static final int CG_Szallashelyek = 3;
		public static final int CG_Esemenyek = 4;
		public static final int CG_Latnivalok = 2;
		public static final int CG_Kektura = 5;
		public static final int CG_Szabadido = 6;
	}

	/**
	 * Builds the web view for this screen. Both overridden key handlers return false, so the view
	 * never reports a key as handled and the event passes on to the activity.
	 */
	@Override
	public void init() {
		Log.d(TAG, ">>>> init() called");
		MyWebView view = new MyWebView(this) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return false;
			}
			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				return false;
			}
		};
		// The first page and the settings are applied to the view before the three-argument init
		// attaches the clients and places the view in the layout.
		view.setFirstPage(mFirstPage);
		view.bindButton(false);
		initWebSettings(view.getSettings());
		init(view, new MLCordovaWebViewClient(this, view), new CordovaChromeClient(this, view));
	}

	/**
	 * Connects the web view with its view client and chrome client in both directions, gives the
	 * view full size with weight 1, and adds it to root in the invisible state. myPostExecute
	 * later moves the view out of root into the header layout.
	 */
	@Override
	@SuppressLint("NewApi")
	public void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
		LOG.d(TAG, "CordovaActivity.init()");
		appView = webView;
		appView.setId(0);
		appView.setWebViewClient(webViewClient);
		appView.setWebChromeClient(webChromeClient);
		webViewClient.setWebView(appView);
		webChromeClient.setWebView(appView);
		LinearLayout.LayoutParams webViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
		appView.setLayoutParams(webViewLayout);
		// The DisallowOverscroll property can turn off overscroll. setOverScrollMode only exists
		// from API level 9 onward, which is why the version is checked first.
		if (getBooleanProperty("DisallowOverscroll", false)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				appView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		}
		appView.setVisibility(View.INVISIBLE);
		root.addView(appView);
		setContentView(root);
		cancelLoadUrl = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Locks the screen to portrait, swaps in the header layout, moves the web view into that
	 * layout and adds the menu. On a type 22 list page it then reports an empty result or a list
	 * that was cut to LIMIT items.
	 */
	@Override
	public void myPostExecute() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.header);
		LinearLayout layout = (LinearLayout)this.findViewById(R.id.layout);
		// A view can only have one parent, so appView is removed from root before it is added to
		// the header layout, because addView would fail otherwise. Any failure here is only
		// logged, and the method goes on to build the menu.
		try {
			root.removeView(appView);
			layout.addView(appView);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		setMenu();
		// Only type 22 content checks finalList, which loadDynamicListPage built.
		if (mContent.getType() == 22) {
			if (finalList == null || finalList.isEmpty()) {
				// When there are no items to show, the only button closes the dialog and finishes
				// the activity. The user cannot stay on the empty list.
				ML_BaseDialog noSightDialog = new ML_BaseDialog(this,null,getResources().getString(R.string.btn_ok),null) {
					@Override
					public void onSend() {
						dismiss();
						MyContentViewActivity.this.finish();
					}
					@Override
					public void onNegativeButtonClicked() {
					}
				};
				noSightDialog.setQuestion(getResources().getString(R.string.msg_no_result_found));
				noSightDialog.show();
			}
			else {
				// tooMuch means the list was cut to LIMIT items. This dialog only informs the
				// user; the screen stays open with the shortened list.
				if (tooMuch) {
					ML_BaseDialog tooMuchDialog = new ML_BaseDialog(this,null,getResources().getString(R.string.btn_ok),null) {
						@Override
						public void onSend() {
							dismiss();
						}
						@Override
						public void onNegativeButtonClicked() {
						}
					};
					tooMuchDialog.setQuestion(getResources().getString(R.string.warning_too_much));
					tooMuchDialog.show();
				}
			}

		}
	}

	/**
	 * Adds the MyMenu layout to the base layout and sends each menu key to its launch method. Keys
	 * that are not listed are ignored.
	 */
	private void setMenu() {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.baseLayout);
		MyMenu menu = new MyMenu(this,layout.findViewById(R.id.btnMenu),layout.findViewById(R.id.btnHome),mLang);
		layout.addView(menu.getMenuLayout());
		// On any page other than the first page of the language, the home button is shown and the
		// menu button is hidden.
		if (MyApplicationContext.getFirstPageId(mLang) != mContentId) {
			layout.findViewById(R.id.btnHome).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.btnMenu).setVisibility(View.GONE);
		}
		menu.setMenuListener(new MyMenu.MenuListener() {
			public void onMenuItem(String item) {
				switch (item) {
					case "games":
						launchGames();
						break;
					case "tours":
						launchTours();
						break;
					case "about_library":
						launchAboutLibrary();
						break;
					case "settings":
						launchSettings();
						break;
					case "about":
						launchAbout();
						break;
				}
			}
		});
	}

	private void launchSettings() {
	}

	/**
	 * Returning false here, and in onPrepareOptionsMenu, keeps the system options menu from
	 * showing. Navigation goes through MyMenu instead.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Reads the extras of this screen after the base class reads its own. A missing string extra
	 * stays null and a missing int extra becomes 0; the list code treats both as "no filter".
	 */
	@Override
	public void getIntentExtras() {
		super.getIntentExtras();

		//getting category group
		categoryGroup = getIntent().getIntExtra(KEY_CATEGORY_GROUP, 0);
		// A group of 0 means the caller gave none, so the group is looked up by mContentId. That
		// id must therefore be known before this line runs.
		if (categoryGroup == 0) {
			categoryGroup = ContentCategoryDAO.getInstance((ApplicationContext.getAppContext())).selectCategoryGroupByContentId(mContentId);
		}


		//getting search word
		searchWord = getIntent().getStringExtra(KEY_SEARCH_WORD);

		//getting city id
		cityId = getIntent().getIntExtra(KEY_CITY_ID, 0);

		//getting event city name
		eventCityName = getIntent().getStringExtra(KEY_CITY_NAME);

		//getting national value store name
		nationalValueStoreName = getIntent().getStringExtra(KEY_NATIONAL_VALUE_STORE_NAME);

	}

	/**
	 * Replaces this screen with the GPX screen for the current content. Because finish removes
	 * this screen, pressing back skips it.
	 */
	@Override
	public void walkPageHandler() {
		Intent i = new Intent(this,MLGpxActivity.class);
		i.putExtra("content_id", mContentId);
		i.putExtra("lang", mLang);
		startActivity(i);
		finish();
	}

	/**
	 * Handles a command string sent from the page. Prefix checks use startsWith, which is
	 * case-sensitive, while full command names are compared with equalsIgnoreCase. The checks run
	 * in order, and any command that matches none of them goes to the base class.
	 */
	@Override
	public void createWithNative(String native_type) {
		if (native_type.startsWith("search_page_native#")) {
			// 19 is the length of "search_page_native#", so what remains is a comma-separated list
			// of ids. For example, "search_page_native#4,17" gives [4, 17]. An id that is not a
			// number throws NumberFormatException.
			ArrayList<String> item_ids_str = splitStrByComma(native_type.substring(19));
			ArrayList<Integer> item_ids = new ArrayList<Integer>();
			for (String i : item_ids_str) {
				item_ids.add(Integer.parseInt(i));
			}
		} else if (native_type.equalsIgnoreCase("search_page")) {
		} else if (native_type.equalsIgnoreCase("search_tours")){
			launchTours();
		} else if (native_type.equalsIgnoreCase("search_games")) {
			launchGames();
		} else if (native_type.equalsIgnoreCase("show_gallery")) {
			// A tour id takes precedence over a tour item id, and each passes its own gallery
			// type. When neither id is set, nothing opens.
			if (mTourId != 0) {
				showGallery(mTourId, 15);
			} else if (mTourItemId != 0) {
				showGallery(mTourItemId, 16);
			}
		} else if (native_type.equalsIgnoreCase("login")) {
			login();
		} else if (native_type.equalsIgnoreCase("language")) {
			showLanguageChooser();
		} else if (native_type.startsWith("back")) {
			// The id after "#" is the tour whose item list opens.
			int id = Integer.parseInt(native_type.substring(native_type.indexOf("#") + 1));
			back(id);
		}
		else {
			super.createWithNative(native_type);
		}

	}

	/**
	 * Shows the login dialog. A successful login is saved to preferences before the data download
	 * starts, so the saved login is kept even if the download fails. A null result only shows a
	 * toast.
	 */
	private void login() {
		new LoginDialog(this) {
			@Override
			public void onLogin(Login login) {
				if (login != null) {
					MyPreferences.saveLogin(MyContentViewActivity.this, login);
					downloadData(login);
				}
				else {
					Toast.makeText(
							MyContentViewActivity.this,
							MyContentViewActivity.this.getString(R.string.login_failed),
							Toast.LENGTH_LONG).show();
				}


			}
		}.show();
	}

	/**
	 * The chooser starts with the language of the current default locale. A selection sets the
	 * locale on both the application's and the activity's resources, because each holds its own
	 * configuration. It also changes the JVM default locale, so later formatting follows the new
	 * language, and then reloads the page.
	 */
	private void showLanguageChooser() {
		LanguageChooserDialog dialog = new LanguageChooserDialog(this,java.util.Locale.getDefault().getLanguage()) {
			@Override
			public void onLanguageSelected(String lang) {
				Configuration config = getActivity().getApplicationContext().getResources().getConfiguration();
				DisplayMetrics dm = getActivity().getApplicationContext().getResources().getDisplayMetrics();
				config.locale = new java.util.Locale(lang);
				java.util.Locale.setDefault(config.locale);
				getActivity().getApplicationContext().getResources().updateConfiguration(config, dm);

				Configuration config2 = getActivity().getResources().getConfiguration();
				DisplayMetrics dm2 = getActivity().getResources().getDisplayMetrics();
				config2.locale = new java.util.Locale(lang);
				java.util.Locale.setDefault(config2.locale);
				getActivity().getResources().updateConfiguration(config2, dm2);

				refreshContent();
			}
		};
		dialog.show();
	}

	/**
	 * Opens the tour list page in a new instance of this activity. launchGames, launchAboutLibrary
	 * and launchAbout work the same way with a different page id; of these, only launchAbout also
	 * passes the language.
	 */
	private void launchTours() {
		Intent i = new Intent(this, MyContentViewActivity.class);
		i.putExtra("ContentID", MyApplicationContext.getToursListPage(mLang));
		i.putExtra("PageType", Enums.PageType.ptContent);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	private void launchGames() {
		Intent i = new Intent(this, MyContentViewActivity.class);
		i.putExtra("ContentID", MyApplicationContext.getGameListPage(mLang));
		i.putExtra("PageType", Enums.PageType.ptContent);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	private void launchAboutLibrary() {
		Intent i = new Intent(this, MyContentViewActivity.class);
		i.putExtra("ContentID", MyApplicationContext.getLibraryPage(mLang));
		i.putExtra("PageType", Enums.PageType.ptContent);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	private void launchAbout() {
		Intent i = new Intent(this, MyContentViewActivity.class);
		i.putExtra("lang", mLang);
		i.putExtra("ContentID", MyApplicationContext.getAboutPage(mLang));
		i.putExtra("PageType", Enums.PageType.ptContent);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * Opens the item list of the given tour. Unlike the menu launches, it sets no task flag and
	 * leaves this screen on the back stack.
	 */
	private void back(int id) {
		Intent i = new Intent(this, MyContentViewActivity.class);
		i.putExtra("ContentID", MyApplicationContext.getTourItemsListPage(mLang));
		i.putExtra("PageType", Enums.PageType.ptContent);
		i.putExtra("TourId", id);
		startActivity(i);
	}

	/**
	 * Starts the gallery through MyApplicationContext.doWithNetOnly, which receives the launch as
	 * a Runnable. The id and type are passed on unchanged.
	 */
	private void showGallery(final int id, final int type) {
		MyApplicationContext.doWithNetOnly(this, new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(MyContentViewActivity.this, GalleryActivity.class);
				i.putExtra("id", id);
				i.putExtra("type", type);
				i.putExtra("lang", mLang);
				startActivity(i);
			}
		},"");
	}
	/**
	 * Downloads data for the logged-in group, using its API key and the current language, while a
	 * spinner the user cannot cancel blocks the screen. onFinish reloads the page and only then
	 * dismisses the spinner.
	 */
	private void downloadData(Login login) {
		final SpinnerDialog sd = new SpinnerDialog(this);
		sd.setCancelable(false);
		sd.show();
		SightsDownload sightDataDownload = new SightsDownload(this, "http://api.turisztikaiadatbazis.hu/",Integer.toString(login.getGroupId()),login.getApiKey(),mLang) {
			@Override
			public void onFinish() {
				refreshContent();
				sd.dismiss();
			}
		};
		sightDataDownload.execute(new Void[0]);
	}

	/**
	 * Opens the tour page in a new instance of this activity and passes the tour id as the TourId
	 * extra. createWithGameContent does the same for games with GameId.
	 */
	@Override
	public void createWithTourContent(int tourId) {
		Log.d(TAG, String.format(">>>>> createWithTourContent(%s)", tourId));
		Intent  i = new Intent(this, MyContentViewActivity.class);
		i.putExtra("ContentID", MyApplicationContext.getTourPage(mLang));
		i.putExtra("PageType", Enums.PageType.ptContent);
		i.putExtra("TourId", tourId);
		startActivity(i);
	}

	@Override
	public void createWithGameContent(int gameId) {
		Log.d(TAG, String.format(">>>>> createWithGameContent(%s)", gameId));
		Intent  i = new Intent(this, MyContentViewActivity.class);
		i.putExtra("ContentID", MyApplicationContext.getGamePage(mLang));
		i.putExtra("PageType", Enums.PageType.ptContent);
		i.putExtra("GameId", gameId);
		startActivity(i);
	}

	@Override
	public void createWithTourItemContent(int tourItemId) {
		Log.d(TAG, String.format(">>>>> createWithTourItemContent(%s)", tourItemId));
		Intent  i = new Intent(this, MyContentViewActivity.class);
		i.putExtra("ContentID", MyApplicationContext.getTourItemPage(mLang));
		i.putExtra("PageType", Enums.PageType.ptContent);
		i.putExtra("TourItemId", tourItemId);
		// FLAG_ACTIVITY_NO_HISTORY keeps the tour item screen off the back stack once the user
		// leaves it.
		i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(i);
	}

	/**
	 * Chooses where a tour opens. A tour that is not in the database opens nothing. A tour without
	 * items opens the GPX screen only when TOURS_DIR/<tourId>.gpx exists, for example
	 * TOURS_DIR/42.gpx for tour 42. A tour with items and a .gpx file opens the GPX screen when
	 * Conn.isOnline() is not 0, and its item list otherwise.
	 */
	@Override
	public void launchTour(int tourId) {
		Tour tour = TourDAO.getInstance(this).selectByIdAndLang(tourId,mLang);
		File contourPack = new File(ApplicationContext.TOURS_DIR + File.separator + tourId + ".gpx");
		if (tour != null) {
			if (tour.getItems() == null || tour.getItems().isEmpty()) {
				if (contourPack.exists()) {
					Intent i = new Intent(this, MLGpxActivity.class);
					i.putExtra("tour_id", tourId);
					i.putExtra("lang", mLang);
					i.putExtra("has_contour", 1);
					startActivity(i);
				}
			}
			else {
				if (contourPack.exists()) {
					if (Conn.isOnline() != 0) {
						Intent i = new Intent(this, MLGpxActivity.class);
						i.putExtra("tour_id", tourId);
						i.putExtra("lang", mLang);
						i.putExtra("has_contour", 1);
						startActivity(i);
					}
					else {
						Intent i = new Intent(this, MyContentViewActivity.class);
						i.putExtra("ContentID", MyApplicationContext.getTourItemsListPage(mLang));
						i.putExtra("PageType", Enums.PageType.ptContent);
						i.putExtra("TourId", tourId);
						startActivity(i);
					}
				}
				else {
					// Without a .gpx file the map type decides. Type 0 opens the item list. Type 2
					// opens the GPX screen when online and the list otherwise. Type 1 opens the
					// schematic map. Any other value opens nothing.
					if (tour.getMapType() == 0) {
						Intent i = new Intent(this, MyContentViewActivity.class);
						i.putExtra("ContentID", MyApplicationContext.getTourItemsListPage(mLang));
						i.putExtra("PageType", Enums.PageType.ptContent);
						i.putExtra("TourId", tourId);
						startActivity(i);
					} else if (tour.getMapType() == 2) {
						if (Conn.isOnline() != 0) {
							Intent i = new Intent(this, MLGpxActivity.class);
							i.putExtra("tour_id", tourId);
							i.putExtra("lang", mLang);
							i.putExtra("has_contour", 1);
							startActivity(i);
						} else {
							Intent i = new Intent(this, MyContentViewActivity.class);
							i.putExtra("ContentID", MyApplicationContext.getTourItemsListPage(mLang));
							i.putExtra("PageType", Enums.PageType.ptContent);
							i.putExtra("TourId", tourId);
							startActivity(i);
						}
					} else if (tour.getMapType() == 1) {
						Intent i = new Intent(this, SchematicMapActivity.class);
						i.putExtra("tourId", tourId);
						// Only the schematic map receives mTourItemId in addition to the tour id.
						i.putExtra("tourItemId", mTourItemId);
						i.putExtra("lang", mLang);
						startActivity(i);
					}
				}
			}
		}
	}

	/**
	 * Starts the first level of a game. If the game pack is stored, the level is remembered and
	 * the game opens at once. Otherwise the user confirms a download, the pack is fetched and
	 * processed in the background, and the same launch runs afterwards. A game with exactly one
	 * item opens the activity for that item's task type; a game with any other number of items
	 * opens GameStatesActivity.
	 */
	@Override
	public void launchGame(final int gameId) {
		super.launchGame(mGameId);
		final Game game = GameDAO.getInstance(this).selectByIdAndLang(gameId,mLang);
		// A one-element array lets the AsyncTask below replace the level after the download. A
		// captured local variable has to be effectively final and could not be reassigned there.
		final int[] levelId = new int[1];
		// Uses the id of the first level in the game's list. A game without levels gets level 0.
		levelId[0] = (game.getLevels() == null || game.getLevels().isEmpty()) ? 0 : game.getLevels().get(0).getId();
		if (MyApplicationContext.isGameExists(gameId)) {
			MyApplicationContext.setSelectedGameLevel(levelId[0]);
			// Only a game with a single item goes straight to its task. With zero items or with
			// several, the user picks from GameStatesActivity, which is also started for a result.
			if (game.getItems().size() == 1) {
				GameItem gameItem = game.getItems().get(0);
				int gtaskId = 0;
				int gtype = 0;
				// Takes the task id and game type from the first link whose level matches. If no
				// link matches, gtaskId stays 0 and nothing starts. A gtype that is not listed
				// below also starts nothing.
				for (GameItem.TaskToLevel t : gameItem.getTaskToLevels()) {
					if (t.gameLevelId == levelId[0]) {
						gtaskId = t.gameTaskId;
						gtype = t.gameType;
						break;
					}
				}
				if (gtaskId != 0) {
					// Types 1 and 2 both open QuizGameActivity and pass their type as quiz_type.
					// Each other type has its own activity and receives no type. All launches
					// carry the task, level, game, item and language.
					if (gtype == 3) {
						Intent i = new Intent(MyContentViewActivity.this, MemoryGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 4) {
						Intent i = new Intent(MyContentViewActivity.this, SliderGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 2) {
						Intent i = new Intent(MyContentViewActivity.this, QuizGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("quiz_type", gtype);
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 1) {
						Intent i = new Intent(MyContentViewActivity.this, QuizGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("quiz_type", gtype);
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 12) {
						Intent i = new Intent(MyContentViewActivity.this, YesNoQuizGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 13) {
						Intent i = new Intent(MyContentViewActivity.this, TypeQuizActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 5) {
						Intent i = new Intent(MyContentViewActivity.this, LetterShuffleGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 9) {
						Intent i = new Intent(MyContentViewActivity.this, ScratchGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 11) {
						Intent i = new Intent(MyContentViewActivity.this, OrderGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 6) {
						Intent i = new Intent(MyContentViewActivity.this, HangmanGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 7) {
						Intent i = new Intent(MyContentViewActivity.this, WordSearchGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 15) {
						Intent i = new Intent(MyContentViewActivity.this, CrossWordGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId[0]);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					}
				}
			} else {
				Intent i = new Intent(MyContentViewActivity.this, GameStatesActivity.class);
				i.putExtra("game_id", gameId);
				i.putExtra("level_id", levelId[0]);
				i.putExtra("lang", mLang);
				startActivityForResult(i,REQUEST_GAME);
			}
		}
		else {
			// The download path hands its work to doWithCheckNetDialog as a Runnable. It reads the
			// game again inside, so the dialog shows the values stored at that moment.
			MyApplicationContext.doWithCheckNetDialog(this, new Runnable() {
				@Override
				public void run() {
					final Game game = GameDAO.getInstance(MyContentViewActivity.this).selectByIdAndLang(gameId, mLang);
					if (game != null) {
						game.getTestZipFile();
						String titleText = getString(R.string.download);
						String okBtnText = getString(R.string.ok);
						String cancelBtnText = getString(R.string.cancel);

						// The dialog asks before anything is downloaded. The negative button does
						// nothing further.
						ML_BaseDialog obtainDialog = new ML_BaseDialog(MyContentViewActivity.this,titleText, okBtnText, cancelBtnText) {
							@Override
							public void onSend() {
								new AsyncTask<Void, Void, Void>() {
									private SpinnerDialog sd;
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										sd = new SpinnerDialog(MyContentViewActivity.this);
										sd.setCancelable(false);
										try {
											sd.show();
										}
										catch (Exception e) {
											e.printStackTrace();
										}

									}
									@Override
									protected Void doInBackground(Void... strings) {
										// Runs off the main thread. It downloads the game zip and
										// then lets processGamePack handle it for mLang. No result
										// or error is returned, and onPostExecute runs in every
										// case.
										Conn.downloadGame(game.getTestZipFile(), game.getId());
										GameUtil.getInstance().processGamePack(gameId, mLang);
										return null;
									}
									@Override
									protected void onPostExecute(Void aVoid) {
										super.onPostExecute(aVoid);
										sd.dismiss();
										// Clears the update flag in memory and in the database,
										// then reads the game again. The launch below therefore
										// sees the items and levels of the newly processed pack.
										game.setHasUpdate(false);
										GameDAO.getInstance(MyContentViewActivity.this).setUpdate(gameId,false);
										Game game = GameDAO.getInstance(MyContentViewActivity.this).selectByIdAndLang(gameId,mLang);
										// Unlike the check above, this takes the first level
										// without a guard for an empty list, so the processed pack
										// must hold at least one level.
										levelId[0] = game.getLevels().get(0).getId();
										if (game.getItems().size() == 1) {
											GameItem gameItem = game.getItems().get(0);
											int gtaskId = 0;
											int gtype = 0;
											for (GameItem.TaskToLevel t : gameItem.getTaskToLevels()) {
												if (t.gameLevelId == levelId[0]) {
													gtaskId = t.gameTaskId;
													gtype = t.gameType;
													break;
												}
											}
											if (gtaskId != 0) {
												if (gtype == 3) {
													Intent i = new Intent(MyContentViewActivity.this, MemoryGameActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												} else if (gtype == 4) {
													Intent i = new Intent(MyContentViewActivity.this, SliderGameActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												} else if (gtype == 2) {
													Intent i = new Intent(MyContentViewActivity.this, QuizGameActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("quiz_type", gtype);
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												} else if (gtype == 1) {
													Intent i = new Intent(MyContentViewActivity.this, QuizGameActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("quiz_type", gtype);
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												} else if (gtype == 12) {
													Intent i = new Intent(MyContentViewActivity.this, YesNoQuizGameActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												} else if (gtype == 13) {
													Intent i = new Intent(MyContentViewActivity.this, TypeQuizActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												} else if (gtype == 5) {
													Intent i = new Intent(MyContentViewActivity.this, LetterShuffleGameActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												} else if (gtype == 9) {
													Intent i = new Intent(MyContentViewActivity.this, ScratchGameActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												} else if (gtype == 11) {
													Intent i = new Intent(MyContentViewActivity.this, OrderGameActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												} else if (gtype == 6) {
													Intent i = new Intent(MyContentViewActivity.this, HangmanGameActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												} else if (gtype == 7) {
													Intent i = new Intent(MyContentViewActivity.this, WordSearchGameActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												} else if (gtype == 15) {
													Intent i = new Intent(MyContentViewActivity.this, CrossWordGameActivity.class);
													i.putExtra("task_id", gtaskId);
													i.putExtra("level_id", levelId[0]);
													i.putExtra("game_id", gameId);
													i.putExtra("game_item_id", gameItem.getId());
													i.putExtra("lang", mLang);
													startActivityForResult(i, REQUEST_GAME);
												}
											}
										} else {
											Intent i = new Intent(MyContentViewActivity.this, GameStatesActivity.class);
											i.putExtra("game_id", gameId);
											i.putExtra("level_id", levelId[0]);
											i.putExtra("lang", mLang);
											startActivityForResult(i, REQUEST_GAME);
										}
									}
								}.execute(new Void[0]);
							}

							@Override
							public void onNegativeButtonClicked() {

							}
						};
						// getZipFileSize is divided by 1000 twice and shown with one decimal in
						// the default locale. For example, 2,460,000 gives "2.5" and 49,000 gives
						// "0.0".
						obtainDialog.setQuestion(getString(R.string.msg_expected_size,
								String.format("%.1f", (((float) game.getZipFileSize()) / 1000) / 1000)));
						obtainDialog.show();
					}
				}
			});
		}
	}



	/**
	 * Starts a chosen level of a game whose pack is already stored. It applies the same
	 * single-item and task-type rules as launchGame(int), but for the given level, and does
	 * nothing when the game is not found.
	 */
	@Override
	public void launchGame(int gameId, int levelId) {
		super.launchGame(gameId, levelId);
		// The level is stored first because onActivityResult and saveGame read it back to mark
		// progress and save it.
		MyApplicationContext.setSelectedGameLevel(levelId);
		Game game = GameDAO.getInstance(this).selectByIdAndLang(gameId,mLang);
		if (game != null) {
			if (game.getItems().size() == 1) {
				GameItem gameItem = game.getItems().get(0);
				int gtaskId = 0;
				int gtype = 0;
				for (GameItem.TaskToLevel t : gameItem.getTaskToLevels()) {
					if (t.gameLevelId == levelId) {
						gtaskId = t.gameTaskId;
						gtype = t.gameType;
						break;
					}
				}
				if (gtaskId != 0) {
					if (gtype == 3) {
						Intent i = new Intent(MyContentViewActivity.this, MemoryGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 4) {
						Intent i = new Intent(MyContentViewActivity.this, SliderGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 2) {
						Intent i = new Intent(MyContentViewActivity.this, QuizGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("quiz_type", gtype);
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 1) {
						Intent i = new Intent(MyContentViewActivity.this, QuizGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("quiz_type", gtype);
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 12) {
						Intent i = new Intent(MyContentViewActivity.this, YesNoQuizGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 13) {
						Intent i = new Intent(MyContentViewActivity.this, TypeQuizActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 5) {
						Intent i = new Intent(MyContentViewActivity.this, LetterShuffleGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 9) {
						Intent i = new Intent(MyContentViewActivity.this, ScratchGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 11) {
						Intent i = new Intent(MyContentViewActivity.this, OrderGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 6) {
						Intent i = new Intent(MyContentViewActivity.this, HangmanGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 7) {
						Intent i = new Intent(MyContentViewActivity.this, WordSearchGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					} else if (gtype == 15) {
						Intent i = new Intent(MyContentViewActivity.this, CrossWordGameActivity.class);
						i.putExtra("task_id", gtaskId);
						i.putExtra("level_id", levelId);
						i.putExtra("game_id", gameId);
						i.putExtra("game_item_id", gameItem.getId());
						i.putExtra("lang", mLang);
						startActivityForResult(i, REQUEST_GAME);
					}
				}
			} else {
				Intent i = new Intent(MyContentViewActivity.this, GameStatesActivity.class);
				i.putExtra("game_id", gameId);
				i.putExtra("level_id", levelId);
				i.putExtra("lang", mLang);
				startActivityForResult(i, REQUEST_GAME);
			}
		}
	}

	/**
	 * Asks for confirmation and shows the expected size. On confirmation it downloads and
	 * processes the tour pack in the background under a spinner the user cannot cancel, then
	 * reloads the page. Cancelling the dialog does nothing.
	 */
	@Override
	public void downloadTour(final int tourId) {
		MyApplicationContext.doWithCheckNetDialog(this, new Runnable() {
			@Override
			public void run() {
				final Tour tour = TourDAO.getInstance(MyContentViewActivity.this).selectByIdAndLang(tourId,mLang);
				if (tour != null) {
					tour.getTestZipFile();
					String titleText = getString(R.string.download);
					String okBtnText = getString(R.string.ok);
					String cancelBtnText = getString(R.string.cancel);

					ML_BaseDialog obtainDialog = new ML_BaseDialog(MyContentViewActivity.this,titleText, okBtnText, cancelBtnText) {
						@Override
						public void onSend() {
							new AsyncTask<Void, Void, Void>() {
								private SpinnerDialog sd;
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									sd = new SpinnerDialog(MyContentViewActivity.this);
									sd.setCancelable(false);
									sd.show();
								}

								@Override
								protected Void doInBackground(Void... strings) {
									// No error is reported from here. onPostExecute dismisses the
									// spinner and reloads the page whatever the outcome.
									Conn.downloadTour(tour.getTestZipFile(), tour.getId());
									TourUtil.getInstance().processTourPack(tourId, mLang);
									return null;
								}

								@Override
								protected void onPostExecute(Void aVoid) {
									super.onPostExecute(aVoid);
									sd.dismiss();
									refreshContent();
								}
							}.execute(new Void[0]);
						}

						@Override
						public void onNegativeButtonClicked() {

						}
					};
					obtainDialog.setQuestion(getString(R.string.msg_expected_size,
							String.format("%.1f", (((float) tour.getZipFileSize()) / 1000) / 1000)));
					obtainDialog.show();
				}
			}
		});
	}

	/**
	 * Works like downloadTour for a game. Before reloading, it also clears the game's update flag
	 * in memory and in the database.
	 */
	@Override
	public void downloadGame(final int gameId) {
		MyApplicationContext.doWithCheckNetDialog(this, new Runnable() {
			@Override
			public void run() {
				final Game game = GameDAO.getInstance(MyContentViewActivity.this).selectByIdAndLang(gameId, mLang);
				if (game != null) {
					game.getTestZipFile();
					String titleText = getString(R.string.download);
					String okBtnText = getString(R.string.ok);
					String cancelBtnText = getString(R.string.cancel);

					ML_BaseDialog obtainDialog = new ML_BaseDialog(MyContentViewActivity.this,titleText, okBtnText, cancelBtnText) {
						@Override
						public void onSend() {
							new AsyncTask<Void, Void, Void>() {
								private SpinnerDialog sd;
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									sd = new SpinnerDialog(MyContentViewActivity.this);
									sd.setCancelable(false);
									// show() may throw. The failure is only logged, and the
									// download still runs.
									try {
										sd.show();
									}
									catch (Exception e) {
										e.printStackTrace();
									}

								}
								@Override
								protected Void doInBackground(Void... strings) {
									Conn.downloadGame(game.getTestZipFile(), game.getId());
									GameUtil.getInstance().processGamePack(gameId, mLang);
									return null;
								}
								@Override
								protected void onPostExecute(Void aVoid) {
									super.onPostExecute(aVoid);
									sd.dismiss();
									game.setHasUpdate(false);
									GameDAO.getInstance(MyContentViewActivity.this).setUpdate(gameId,false);
									refreshContent();
								}
							}.execute(new Void[0]);
						}
						@Override
						public void onNegativeButtonClicked() {
						}
					};
					obtainDialog.setQuestion(getString(R.string.msg_expected_size,
							String.format("%.1f", (((float) game.getZipFileSize()) / 1000) / 1000)));
					obtainDialog.show();
				}
			}
		});
	}

	/**
	 * Removes the stored tour pack and reloads the page so that it shows the new state. deleteGame
	 * does the same for a game.
	 */
	@Override
	public void deleteTour(int tourId) {
		ApplicationContext.deleteTour(tourId);
		refreshContent();
	}

	/**
	 * An update is a delete followed by a fresh download. The delete runs before the confirmation
	 * dialog appears, so declining the download leaves the tour removed. updateGame works the same
	 * way for games.
	 */
	@Override
	public void updateTour(int tourId) {
		ApplicationContext.deleteTour(tourId);
		downloadTour(tourId);
	}

	@Override
	public void deleteGame(int gameId) {
		ApplicationContext.deleteGame(gameId);
		refreshContent();
	}

	@Override
	public void updateGame(int gameId) {
		ApplicationContext.deleteGame(gameId);
		downloadGame(gameId);
	}

	/**
	 * Clears the saved progress of every level of the game from preferences. When the game has no
	 * saved states, nothing changes and nothing is reloaded.
	 */
	@Override
	public void newGame(int gameId) {
		List<GameState> states = GameUtil.getInstance().getStatesOfGame(gameId);
		if (states != null && !states.isEmpty()) {
			List<GameState> gameStates = MyPreferences.getGameStates(this);
			// Every stored state of the game (one per level) is removed from preferences. This
			// relies on GameState equality to find them.
			gameStates.removeAll(states);
			MyPreferences.saveGameStates(this,gameStates);
			refreshContent();
		}
	}

	@Override
	public void showScoreBoard(int gameId, int levelId) {
		Intent i = new Intent(MyContentViewActivity.this, GameScoresActivity.class);
		i.putExtra("game_id", gameId);
		i.putExtra("level_id", levelId);
		i.putExtra("lang", mLang);
		startActivity(i);
	}

	@Override
	public void tourOnMap(final int tourId) {
		// The map type is read from the tour held by MyApplicationContext.getSelectedTour(), not
		// looked up by tourId. Type 1 opens the schematic map without a network check; any other
		// type opens the GPX screen after doWithCheckNetDialog.
		int mapType = MyApplicationContext.getSelectedTour().getMapType();
		if (mapType == 1) {
			Intent i = new Intent(this, SchematicMapActivity.class);
			i.putExtra("tourId", tourId);
			i.putExtra("lang", mLang);
			startActivity(i);
		}
		else {
			MyApplicationContext.doWithCheckNetDialog(this, new Runnable() {
				@Override
				public void run() {
					Intent i = new Intent(MyContentViewActivity.this, MLGpxActivity.class);
					i.putExtra("tour_id", tourId);
					i.putExtra("lang", mLang);
					i.putExtra("has_contour", 1);
					startActivity(i);
				}
			});
		}

	}

	/**
	 * Splits on "#". String.split drops trailing empty tokens but keeps leading ones, so "a#b#"
	 * gives [a, b] and "#a" gives ["", a].
	 */
	private ArrayList<String> splitStr(String str){
		String tokens[] = str.split("#");
		ArrayList<String> tokenList = new ArrayList<String>();
		for (int i = 0; i < tokens.length; i++)
			tokenList.add(tokens[i]);
		return tokenList;
	}

	/**
	 * Works like splitStr with "," as the separator. An empty string gives a single empty token,
	 * which Integer.parseInt rejects in createWithNative.
	 */
	private ArrayList<String> splitStrByComma(String str){
		String tokens[] = str.split(",");
		ArrayList<String> tokenList = new ArrayList<String>();
		for (int i = 0; i < tokens.length; i++)
			tokenList.add(tokens[i]);
		return tokenList;
	}

	/**
	 * Returns true when any list saved in preferences holds a pair equal to target in both
	 * elements. It uses equals because == on Integer objects compares references, and that fails
	 * for values outside the small cached range.
	 */
	private boolean contains(Pair<Integer, Integer> target) {
		for (ItemList list : MyPreferences.getLists(this)) {
			for (Pair<Integer, Integer> pair : list.getItems()) {
				if (target.first.equals(pair.first) && target.second.equals(pair.second)) {
					return true;
				}
			}
		}
		return false;
	}



	/**
	 * Shows the file already downloaded for this content, or downloads it first. The
	 * downloaded-files table is created on the first use.
	 */
	@Override
	public void saveOrShowFile (final String url) {
		if (!DownloadedFileDAO.getInstance(ApplicationContext.getAppContext()).checkIfTableExist()) {
			DownloadedFileDAO.getInstance(ApplicationContext.getAppContext()).createDownloadedFilesTable();
		}
		String filepath = DownloadedFileDAO.getInstance(ApplicationContext.getAppContext()).selectImgPathByContentId(mContentId);
		if (Toolkit.isNullOrEmpty(filepath)) {
			// With no stored path, the connection status decides. Status 1 downloads at once.
			// Status 2 downloads only when ApplicationContext.isUseMobileData() is true. Status 0,
			// and status 2 without that setting, shows a dialog that offers Wi-Fi settings or a
			// retry. Any other status does nothing.
			int status = Conn.isOnline();
			if (status == 1) {
				FileDownload fd = new FileDownload(this,url,mContentId);
				fd.execute(new Void[0]);
			}
			else if (status == 2) {
				if (ApplicationContext.isUseMobileData()) {
					FileDownload fd = new FileDownload(this,url,mContentId);
					fd.execute(new Void[0]);
				}
				else {
					NetCheckDialog3 netCheckDialog = new NetCheckDialog3(this) {
						@Override
						public void onSettings() {
							MyContentViewActivity.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						}
						@Override
						public void onAgain() {
							// A retry starts the download without checking the connection again.
							FileDownload fd = new FileDownload(MyContentViewActivity.this,url,mContentId);
							fd.execute(new Void[0]);
						}
					};
					netCheckDialog.show();
				}
			}
			else if (status == 0) {
				NetCheckDialog3 netCheckDialog = new NetCheckDialog3(this) {
					@Override
					public void onSettings() {
						MyContentViewActivity.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
					@Override
					public void onAgain() {
						FileDownload fd = new FileDownload(MyContentViewActivity.this,url,mContentId);
						fd.execute(new Void[0]);
					}
				};
				netCheckDialog.show();
			}
		}
		else {
			showFile(filepath);
		}
	}

	public void showFile(String path) {
		if (path.endsWith(".pdf") || path.endsWith(".PDF")) {
			if (checkPdfReader()) {
				Intent pdfIntent = new Intent();
				pdfIntent.setAction(Intent.ACTION_VIEW);
				pdfIntent.setDataAndType(Uri.parse("file://" + path), "application/pdf");
				startActivity(pdfIntent);

			}
		}
		else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + path), "image/*");
			startActivity(intent);
		}
	}

	/**
	 * Returns whether some installed activity can view PDFs. When none can, it shows a dialog
	 * whose positive button opens an app store listing, and returns false so the caller does not
	 * start a viewer.
	 */
	public boolean checkPdfReader() {
		Intent target = new Intent(Intent.ACTION_VIEW);
		target.setType("application/pdf");
		if (!isAvailable(ApplicationContext.getAppContext(), target)) {
			String yes = getResources().getString(R.string.btn_yes);
			String no = getResources().getString(R.string.btn_cancel);
			String message = getResources().getString(R.string.msg_app_not_found);
			ML_BaseDialog installDialog = new ML_BaseDialog(MyContentViewActivity.this,
					"PDF",yes,no) {
				@Override
				public void onSend() {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("market://details?id=com.adobe.reader"));
					MyContentViewActivity.this.startActivity(i);
				}
				@Override
				public void onNegativeButtonClicked() {
					dismiss();
				}
			};
			installDialog.setQuestion(message);
			installDialog.show();
			return false;
		}

		return true;
	}
	/**
	 * Returns true when at least one activity resolves for the intent with MATCH_DEFAULT_ONLY,
	 * which is the filter startActivity applies to implicit intents.
	 */
	public static boolean isAvailable(Context ctx, Intent intent) {
		final PackageManager mgr = ctx.getPackageManager();
		List<ResolveInfo> list =
				mgr.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Always returns true, whatever the page and language, so loadContentData marks every type 2
	 * or 22 page as having coordinates.
	 */
	@Override
	public boolean checkIfListItemsHasGpsCoordinates(int pageId, String lang) {
		return true;
	}

	/**
	 * Changes the ordering of the list. The value -1 asks for a distance ordering. -2 opens the
	 * distance dialog. Any other id becomes the ordering directly and the page reloads.
	 */
	@Override
	public void createWithLinkOrderType(final int content_ordering_id) {
		if (content_ordering_id == -1) {
			int areaRound = 9999;
			int toPlace = ORDERING_TO_PLACE;
			int toPosition = ORDERING_TO_POSITION;
			// For -1, a list already cached under 9999, ORDERING_TO_PLACE or ORDERING_TO_POSITION
			// is shown again, checked in that order. If none is cached, ordering 9999 is chosen
			// and a new fix is taken before the list is built.
			if (orderedListItems.get(areaRound) != null) {
				this.contentOrderingId = areaRound;
				refreshContent();
			} else if (orderedListItems.get(toPlace) != null) {
				this.contentOrderingId = toPlace;
				refreshContent();
			} else if (orderedListItems.get(toPosition) != null) {
				this.contentOrderingId = toPosition;
				refreshContent();
			} else {
				//helyi rendezés
				this.contentOrderingId = areaRound;
				// showOnListPage with this page's own id just reloads the page, now with the fresh
				// location. Without the permission, the same work waits in locationRunnable until
				// onRequestPermissionsResult runs it.
				if (hasLocationPermission()) {
					new MyMyLocation(this,new Runnable() {
						@Override
						public void run() {
							showOnListPage(mContentId);
						}
					},null,null);
				}
				else {
					locationRunnable = new Runnable() {
						@Override
						public void run() {
							showOnListPage(mContentId);
						}
					};
					requestLocationPermission();
				}
			}
		} else if (content_ordering_id == -2) {//hely szerinti
			contentPageDistanceDialog();
		} else {
			this.contentOrderingId = content_ordering_id;
			refreshContent();
		}
	}

	/**
	 * Lets the user pick categories and a radius of 10, 20 or 30 km around this page's place. It
	 * then opens the sight list page with ORDERING_TO_PLACE and those choices. Every checkbox
	 * starts checked.
	 */
	public void contentPageDistanceDialog () {

		// The default of 10 km matches the seek bar starting at position 0. The value changes once
		// the user lets go of the bar or taps a label.
		selectedDistance = 10;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.ml_dialog_contentpage_map);

		final MyCheckBox chbLatnivalok = (MyCheckBox) dialog.findViewById(R.id.cb_latnivalok);
		chbLatnivalok.setChecked(true);
		chbLatnivalok.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
		final MyCheckBox chbEsemenyek = (MyCheckBox) dialog.findViewById(R.id.cb_esemenyek);
		chbEsemenyek.setChecked(true);
		chbEsemenyek.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
		final MyCheckBox chbSzorakozas = (MyCheckBox) dialog.findViewById(R.id.cb_szorakozas);
		chbSzorakozas.setChecked(true);
		chbSzorakozas.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
		final MyCheckBox chbSzallashelyek = (MyCheckBox) dialog.findViewById(R.id.cb_szallasok);
		chbSzallashelyek.setChecked(true);
		chbSzallashelyek.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
		final MyCheckBox chbVendeglatohelyek = (MyCheckBox) dialog.findViewById(R.id.cb_vendeglatohelyek);
		chbVendeglatohelyek.setChecked(true);
		chbVendeglatohelyek.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);

		final TextView tv10 = (TextView)dialog.findViewById(R.id.tv10p);
		final TextView tv20 = (TextView)dialog.findViewById(R.id.tv20p);
		final TextView tv30 = (TextView)dialog.findViewById(R.id.tv30p);

		final ArrayList <TextView> tvList = new ArrayList<TextView>();
		tvList.add(tv10);
		tvList.add(tv20);
		tvList.add(tv30);

		final SeekBar seekBar = (SeekBar)dialog.findViewById(R.id.seekBar_2);
		// The bar has three positions, 0 to 2. Position p stands for (p + 1) * 10 km and
		// highlights label p, so the first label starts highlighted.
		seekBar.setMax(2);
		seekBar.setProgress(0);
		tvList.get(0).setTextColor(getResources().getColor(R.color.ml_orange));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Highlights the label at the new position and resets the other two labels to the
				// normal colour. This runs for user drags and for setProgress calls, so tapping a
				// label also updates the colours.
				tvList.get(progress).setTextColor(getResources().getColor(R.color.ml_orange));
				for (int j=0;j<3;j++) {
					if (j != progress) {
						tvList.get(j).setTextColor(getResources().getColor(R.color.dialog_text));
					}
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The distance is only stored when the drag ends. A position outside 0 to 2 leaves
				// it unchanged.
				switch (seekBar.getProgress()) {
					case 0:
						selectedDistance = 10;
						break;
					case 1:
						selectedDistance = 20;
						break;
					case 2:
						selectedDistance = 30;
						break;
				}

			}
		});

		// position is copied into a final local so that each click listener keeps its own index.
		for (int i=0;i<tvList.size();i++) {
			final int position = i;
			tvList.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a label moves the bar and selects the distance it shows.
					seekBar.setProgress(position);
					selectedDistance = (position + 1) * 10;
				}
			});
		}

		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The place is the page's first GPS coordinate; a page without one searches
				// around 0,0, where a Location created with an empty provider starts.
				contentPageLocation = new Location("");
				GpsCoordinates place = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectFirstByContentId(mContentId);
				if (place != null) {
					contentPageLocation.setLatitude(place.getGpsLat());
					contentPageLocation.setLongitude(place.getGpsLng());
				}
				// Each checked box adds its fixed category id to the filter. If no box is checked,
				// an empty list is passed on.
				ArrayList<Integer> catList = new ArrayList<Integer>();
				chbEsemenyek.isChecked();
				if (chbLatnivalok.isChecked()) {
					catList.add(100);
				}
				if (chbSzallashelyek.isChecked()) {
					catList.add(400);
				}
				if (chbSzorakozas.isChecked()) {
					catList.add(300);
				}
				if (chbVendeglatohelyek.isChecked()) {
					catList.add(200);
				}

				selectedCategoryIds = new ArrayList<Integer>();
				selectedCategoryIds = catList;
				// The target class comes from ApplicationContext.getContentViewActivityClass().
				// The new screen receives the coordinates, the radius in km, the categories and
				// the ordering as extras.
				Intent i = new Intent(MyContentViewActivity.this, ApplicationContext.getContentViewActivityClass());
				i.putExtra("selected_category_ids", selectedCategoryIds);
				i.putExtra("ContentID", MyApplicationContext.getSightListPage(mLang));
				i.putExtra("PageType", Enums.PageType.ptContent);
				i.putExtra("qrcode_navigated", false);
				i.putExtra("lat", contentPageLocation.getLatitude());
				i.putExtra("lng", contentPageLocation.getLongitude());
				i.putExtra("content_ordering_id", ORDERING_TO_PLACE);
				i.putExtra("selected_distance", selectedDistance);
				startActivity(i);
				dialog.dismiss();
			}
		});
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();

	}

	@Override
	public PageBase loadContentPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
		return new MyCPContent(mContentId,mLang);
	}

	public PageBase loadTourPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
		return new CPTour(mTourId,mLang);
	}

	public PageBase loadGamePage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
		GameDAO.getInstance(MyContentViewActivity.this).selectByIdAndLang(mGameId,mLang);
		return new CPGame(mGameId,mLang);
	}
	public PageBase loadAboutPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
		return new CPAbout(mContentId,mLang);
	}

	public PageBase loadMediaOfferPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
		return new CPContent(mContentId,mLang);
	}

	public PageBase loadTourItemPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
		return new CPTourItem(mContentId,mLang,mTourItemId);
	}

	/**
	 * Finds the content to show and sets mPage. The special page ids configured for the language
	 * are checked before the content types, so a tour, game, tour item or about page is built by
	 * its own loader whatever its type.
	 */
	@Override
	protected void loadContentData() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
		Log.d(TAG, "loadContentData " + mContentId);
		PageFactory pageFactory = ApplicationContext.getPageFactory();
		// Content id 0 means starting at the start page of the default project, built as a project
		// list. If the project is missing, mContentId stays 0 and mContent is not loaded.
		if (mContentId == 0) {
			int projectId = ProjectDAO.getInstance(MyContentViewActivity.this).getDefaultProject();
			Project project = ProjectDAO.getInstance(MyContentViewActivity.this).selectByPriKey(projectId,mLang);
			if (project != null) {
				mContentId = project.getStart_page();
			}
			if (mContentId > 0) {
				mContent = ContentDAO.getInstance(MyContentViewActivity.this).selectByPriKey(mContentId,mLang);
			}
			mPage = pageFactory.createPage(Enums.PageType.ptProjectList,mContentId,mLang);
		}
		else {
			if (mContentId > 0) {
				mContent = ContentDAO.getInstance(MyContentViewActivity.this).selectByPriKey(mContentId,mLang);
				mProject = ProjectDAO.getInstance(MyContentViewActivity.this).selectByPriKey(mContent.getProjectId(),mLang);
				// When the content belongs to a project in another language, mLang switches to the
				// project's language, and every later lookup uses it.
				if (mProject != null && mProject.getLang() != mLang) {
					mLang = mProject.getLang();
				}
			}
			// For list types 2 and 22, the next page ids are stored in
			// ApplicationContext.parentNextPages once per content id. A later visit with the same
			// id reuses the stored list.
			if (mContent.getType() == 2 || mContent.getType() == 22) {
				listItemsHasGpsCoordinates = this.checkIfListItemsHasGpsCoordinates(mContentId,mLang);
				if (ApplicationContext.parentNextPages.get(mContentId,null) == null) {
					ArrayList<Integer> nextPages = ContentDAO.getInstance(ApplicationContext.getAppContext()).selectNextPageIdsByContentId(mContentId, mLang);
					ApplicationContext.parentNextPages.append(mContentId, nextPages);
				}

			}
			if (mContent.getId() == MyApplicationContext.getSightPage(mLang)) {
				mPage = loadSightPage();
			} else if (mContent.getId() == MyApplicationContext.getTourPage(mLang)) {
				mPage = loadTourPage();
			} else if (mContent.getId() == MyApplicationContext.getGamePage(mLang)) {
				mPage = loadGamePage();
			} else if (mContent.getId() == MyApplicationContext.getToursListPage(mLang)) {
				mPage = loadTourListPage();
			} else if (mContent.getId() == MyApplicationContext.getGameListPage(mLang)) {
				mPage = loadGameListPage();
			} else if (mContent.getId() == MyApplicationContext.getTourItemsListPage(mLang)) {
				mPage = loadTourItemsListPage();
			} else if (mContent.getId() == MyApplicationContext.getTourItemPage(mLang)) {
				mPage = loadTourItemPage();
			} else if (mContent.getId() == MyApplicationContext.getAboutPage(mLang)) {
				mPage = loadAboutPage();
			} else if (mContent.getType() == 24) {
				walkPageHandler();
			} else if (mContent.getType() == 22) {
				mPage = loadDynamicListPage();
			} else if (mContent.getType() == 2) {
				mPage = loadListPage();
			} else if (mContent.getType() == 1) {
				mPage = loadContentPage();
			}
			else {
				// Any other type goes to the page factory with the page type taken from the
				// intent.
				mPage = pageFactory.createPage(mPageType,mContentId,mLang);
			}
		}
	}
	/**
	 * Builds the tour list from every tour id of the language and attaches a scroll script. When
	 * the page is scrolled to the bottom, the script calls LIST.collectItems(i). insert(html)
	 * appends the markup it receives to the ul element and advances i, which starts at 10.
	 */
	public PageBase loadTourListPage() {
		PageBase page = null;
		finalTourList = (ArrayList<Integer>) TourDAO.getInstance(MyContentViewActivity.this).selectAllIds(mLang);
		page = new CPTourList(mContentId,mLang, finalTourList, this.contentOrderingId);
		page.setContentPart(Enums.PagePartName.ptnScript,
				new String("var i = 10; \n" +

						"$(window).scroll(function(){"
						+ "\t\t\n" +
						"LIST.debug(i);\n" +
						"\t\tif ($(this).scrollTop() + $(this).innerHeight() >= $('body').innerHeight()){\n" +
						"\t\t\tLIST.collectItems(i);\n"+
						"\t\t\tconsole.log('*** '+i);\n" +
						"\t\t}" +
						"});\n" +

						"function insert(html){\t\n" +
						"\t\t$('ul').append(html);\t\n" +
						"\t\ti++; \n" +
						"}" +
						"\t\n"));
		return page;
	}
	/**
	 * Works like loadTourListPage for games and uses the same scroll script.
	 */
	public PageBase loadGameListPage() {
		PageBase page = null;
		finalGameList = (ArrayList<Integer>) GameDAO.getInstance(MyContentViewActivity.this).selectAllIds(mLang);
		page = new CPGameList(mContentId,mLang, finalGameList, this.contentOrderingId);
		page.setContentPart(Enums.PagePartName.ptnScript, new String("var i = 10; \n" +

				"$(window).scroll(function(){"
				+ "\t\t\n" +
				"LIST.debug(i);\n" +
				"\t\tif ($(this).scrollTop() + $(this).innerHeight() >= $('body').innerHeight()){\n" +
				"\t\t\tLIST.collectItems(i);\n"+
				"\t\t\tconsole.log('*** '+i);\n" +
				"\t\t}" +
				"});\n" +

				"function insert(html){\t\n" +
				"\t\t$('ul').append(html);\t\n" +
				"\t\ti++; \n" +
				"}" +
				"\t\n"));
		return page;
	}

	/**
	 * Lists the items of mTourId with ordering 0 and attaches the same scroll script as the other
	 * list pages.
	 */
	public PageBase loadTourItemsListPage() {
		PageBase page = null;
		page = new CPTourItemList(mContentId,mLang,mTourId,0);
		page.setContentPart(Enums.PagePartName.ptnScript,
				new String("var i = 10; \n" +
						"$(window).scroll(function(){"
						+ "\t\t\n" +
						"LIST.debug(i);\n" +
						"\t\tif ($(this).scrollTop() + $(this).innerHeight() >= $('body').innerHeight()){\n" +
						"\t\t\tLIST.collectItems(i);\n"+
						"\t\t\tconsole.log('*** '+i);\n" +
						"\t\t}" +
						"});\n" +
						"function insert(html){\t\n" +
						"\t\t$('ul').append(html);\t\n" +
						"\t\ti++; \n" +
						"}" +
						"\t\n"));
		return page;
	}

	/**
	 * The tours list page gets a tour list of every tour id with ordering 0. Any other list page
	 * uses MyCPList.
	 */
	@Override
	public PageBase loadListPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {
		PageBase page = null;
		if (mContentId == MyApplicationContext.getToursListPage(mLang)) {
			page = new CPTourList(mContentId, mLang,TourDAO.getInstance(this).selectAllIds(mLang), 0);
		}
		else {
			page = new MyCPList(mContentId,mLang);
		}
		return page;
	}

	/**
	 * Builds the item list of a dynamic list page, or reuses a cached one. Ordinary orderings
	 * query by city, search word, result ids or categories. The three distance orderings compute
	 * each item's distance and sort by it. A newly built list is cut to LIMIT items, its buttons
	 * get ids, and it is cached under the ordering id.
	 */
	@Override
	public PageBase loadDynamicListPage() throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {

		finalList = new ArrayList<Content>();

		// A cached list already has its distances and button ids filled in, so it skips all the
		// processing below.
		if (orderedListItems.get(this.contentOrderingId) != null) {
			finalList = orderedListItems.get(this.contentOrderingId);
		} else {
			if (contentOrderingId != ORDERING_TO_POSITION && contentOrderingId != ORDERING_TO_PLACE && contentOrderingId != 9999) {
				// When resultListItemIds is set, the list is limited to those ids and then
				// reordered and filtered, instead of being queried from scratch.
				if (resultListItemIds == null) {
					// A city id takes precedence over a search word alone. When both are given,
					// items must match the city and the word.
					if (cityId != 0) {
						if (Toolkit.isNullOrEmpty(searchWord)) {
							finalList = ContentDAO.getInstance(ApplicationContext.getAppContext()).selectListItemsByCity(cityId, mLang, mContentId, this.contentOrderingId, selectedCategoryIds);
						}
						else {
							finalList = ContentDAO.getInstance(ApplicationContext.getAppContext()).selectListItemsByCityAndSearchWord(cityId,mLang,mContentId,this.contentOrderingId,selectedCategoryIds,searchWord);
						}
					}
					else if (!Toolkit.isNullOrEmpty(searchWord)) {
						finalList = MyContentDAO.getInstance(ApplicationContext.getAppContext()).selectListItemsBySearchWord(selectedCategoryIds,mLang, searchWord, mContentId, contentOrderingId);
					} else {
						// Ordering 0 is replaced by the page's default ordering. The new id is
						// stored in contentOrderingId so that the cache key used below matches it.
						if (this.contentOrderingId == 0) {
							//default ordering
							contentOrderingId = ContentDAO.getInstance(ApplicationContext.getAppContext()).selectDefaultOrdering(mContentId, mLang);
						}
						// When no categories are chosen, the page's default selection is used. It
						// is stored in the field, so later refreshes keep it.
						if (selectedCategoryIds == null) {
							selectedCategoryIds = ContentDynamicItemsDAO.getInstance(ApplicationContext.getAppContext()).selectDefaultByContentId(mContentId);
						}
						finalList = ContentToContentDAO.getInstance(ApplicationContext.getAppContext()).getChildrenOrderedAndSelected(mContentId, mLang, this.contentOrderingId, selectedCategoryIds);
					}
				} else {
					finalList = ContentDAO.getInstance(ApplicationContext.getAppContext()).getContentsOrderedAndSelected(mContentId, mLang, this.contentOrderingId, resultListItemIds, selectedCategoryIds);
				}
			}
			else {//by distance/nearby
				// Keys are distances in metres, so iterating the map later visits the nearest item
				// first. Because distances are keys, two items at the same distance collide; the
				// loop below handles that.
				TreeMap<Float, Integer> distances_coords = new TreeMap<Float, Integer>();//content ids ordered by distance
				ArrayList<Content> pureList = new ArrayList<Content>();
				List<Integer> contentIds = null;

				// A search word limits the distance candidates to the matching ids. For ordering
				// 9999, that set is then replaced by the ids read below.
				if (!Toolkit.isNullOrEmpty(searchWord)) {
					contentIds = MyContentDAO.getInstance(ApplicationContext.getAppContext()).selectListItemIdsBySearchWord(selectedCategoryIds,mLang, searchWord, mContentId, contentOrderingId);
				}
				// For 9999 the ids are taken from the list cached under the default ordering. When
				// that list is not cached, the children in the default ordering are read with the
				// chosen categories.
				if (this.contentOrderingId == 9999) {
					//ids of the list in its default ordering
					int defaultOrdering = ContentDAO.getInstance(ApplicationContext.getAppContext()).selectDefaultOrdering(mContentId, mLang);
					ArrayList<Content> list = orderedListItems.get(defaultOrdering);
					if (list == null) {
						list = ContentToContentDAO.getInstance(ApplicationContext.getAppContext()).getChildrenOrderedAndSelected(mContentId, mLang, defaultOrdering, selectedCategoryIds);
					}
					contentIds = new ArrayList<Integer>();
					for (Content c : list) {
						contentIds.add(c.getId());
					}
				}

				List<GpsCoordinates> gps_coords;
				// Without an id set, the database selects the coordinates within selectedDistance
				// of the reference point. A missing reference point gives an empty list.
				if (contentIds == null) {
					Location pageLocation = new Location("");
					// ORDERING_TO_PLACE measures from the place chosen in the distance dialog.
					// Every other ordering that reaches this line measures from the last device
					// fix.
					pageLocation = this.contentOrderingId == ORDERING_TO_PLACE ? this.contentPageLocation : MyMyLocation.myLocation;
					if (pageLocation == null) {
						gps_coords = new ArrayList<GpsCoordinates>();
					} else {
						gps_coords = MyGpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectWithDistance(mContentId, mLang, selectedCategoryIds, pageLocation, selectedDistance);
					}
				}
				else if (contentIds.size() >= 999) {
					//queried in chunks of 998 ids
					gps_coords = new ArrayList<GpsCoordinates>();
					// Example: 2000 ids are queried as ranges 0-997, 998-1995 and 1996-1999. end
					// is capped at the list size, so the last chunk stops at the final id, and the
					// loop ends once i reaches the size.
					int i = 0;
					int end = 998;
					while (i < contentIds.size()) {
						ArrayList<Integer> ids = new ArrayList<>();
						for (; i < end; i++) {
							ids.add(contentIds.get(i));
						}
						gps_coords.addAll(GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectByContentIds(ids, mLang));
						int next = end + 998;
						if (next > contentIds.size()) {
							next = contentIds.size();
						}
						i = end;
						end = next;
					}
				} else {
					gps_coords = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectByContentIds(contentIds, mLang);
				}
				// Null coordinates are skipped. Each coordinate becomes a Location so that
				// distanceTo can give metres.
				for (int i = 0; i < gps_coords.size(); i++) {
					GpsCoordinates gc = gps_coords.get(i);
					if (gc != null) {
						Location loc_coord = new Location("");
						loc_coord.setLatitude(gc.getGpsLat());
						loc_coord.setLongitude(gc.getGpsLng());

						float distance;
						// Only ORDERING_TO_POSITION and 9999 measure from the device fix.
						// ORDERING_TO_PLACE measures from contentPageLocation.
						if (contentOrderingId != ORDERING_TO_POSITION && contentOrderingId != 9999) {
							distance = contentPageLocation.distanceTo(loc_coord);
						} else {
							distance = MyMyLocation.myLocation.distanceTo(loc_coord);
						}

						// selectedDistance is in km and distanceTo returns metres. With a value of
						// 10, an item at 9,800 m stays and one at 10,200 m is dropped. Ordering
						// 9999 keeps every item whatever its distance.
						if (contentOrderingId == 9999 || selectedDistance*1000 >= distance) {
							while (distances_coords.get(distance) != null) distance++;
							// An equal distance would overwrite the key already in the map, so a
							// clash moves the later item up 1 m at a time. For example, two items
							// at 150.0 m are stored at 150.0 and 151.0, and the shifted value is
							// also the one shown.
							distances_coords.put(distance, gc.getContentId());
						}
					}
				}


				//sets description to appropriate list item content
				List<Integer> selectedContentIds = new ArrayList<Integer>(distances_coords.values());
				// The contents are loaded in the same chunks of 998 ids as the coordinates above.
				if (selectedContentIds.size() >= 999) {
					int i = 0;
					int end = 998;
					while (i < selectedContentIds.size()) {
						ArrayList<Integer> ids = new ArrayList<>();
						for (; i < end; i++) {
							ids.add(selectedContentIds.get(i));
						}
						pureList.addAll(ContentDAO.getInstance(ApplicationContext.getAppContext()).selectAllByPriKey(ids, mLang));
						int next = end + 998;
						if (next > selectedContentIds.size()) {
							next = selectedContentIds.size();
						}
						i = end;
						end = next;
					}
				} else {
					pureList = ContentDAO.getInstance(ApplicationContext.getAppContext()).selectAllByPriKey(selectedContentIds, mLang);
				}
				// pureList comes back in database order, so each map entry, nearest first,
				// searches it for its content. The result keeps the distance order and leaves out
				// ids that have no content.
				for (Map.Entry<Float, Integer> entry : distances_coords.entrySet()) {
					Integer c_id = entry.getValue();
					Float dist = entry.getKey();
					for (Content content : pureList) {
						if (c_id == content.getId()) {
							// Fills the @DISTANCE@ placeholder. From 1 km up, the value is shown
							// with one decimal in the default locale, so 2345.6 m gives "2.3 km".
							// Below 1 km, whole metres are shown, cut rather than rounded, so
							// 850.9 m gives "850 m". The next line renames the distance_hide class
							// to distance.
							content.setContent_start(content.getContent_start().replace("@DISTANCE@", dist / 1000 >= 1 ? String.format("%.1f", dist / 1000) + " km" : (int)((float) dist) + " m"));
							content.setContent_start(content.getContent_start().replace("distance_hide", "distance"));
							finalList.add(content);
							break;
						}
					}
				}
				// For the place and position orderings, the ids shown are kept in
				// resultListItemIds. showOnListPage passes them on as result_ids.
				if (contentOrderingId == ORDERING_TO_POSITION || contentOrderingId == ORDERING_TO_PLACE) {
					resultListItemIds = new ArrayList<>();
					for (int i = 0; i < finalList.size(); i++) {
						resultListItemIds.add(finalList.get(i).getId());
					}
				}
			}
			if (finalList != null && !finalList.isEmpty()) {
				// A list longer than LIMIT keeps its first 200 items, which for the distance
				// orderings are the nearest ones. tooMuch then makes myPostExecute show a warning.
				if (finalList.size() > LIMIT) {
					ArrayList<Content> tmpList = new ArrayList<Content>();
					for (int i=0;i<LIMIT;i++) {
						tmpList.add(finalList.get(i));
					}
					finalList = tmpList;
					tooMuch = true;
				}
				for (int i = 0; i < finalList.size(); i++) {
					Content item = finalList.get(i);
					String content_start = item.getContent_start();
					if (content_start != null) {
						// Each item's favourite and rating buttons get the ids "<id>fav" and
						// "<id>rate", for example "42fav" for item 42. The javaScriptListPage
						// methods find the buttons by these ids through getElementById.
						content_start = content_start.replace("class=\"kedvencek-gomb", "id=\"" + item.getId() + "fav"+"\" class=\"kedvencek-gomb");
						content_start = content_start.replace("class=\"ertekeles-gomb", "id=\"" + item.getId() + "rate"+"\" class=\"ertekeles-gomb");
					}
					item.setContent_start(content_start);
				}
			}
			// The list is cached under the ordering id, which was updated above in the
			// default-ordering case, so the next refresh with that ordering skips the queries. An
			// empty list is cached as well.
			orderedListItems.put(this.contentOrderingId, finalList);
		}
		// The same scroll script as on the other list pages is attached.
		PageBase page = new MyCPDynamicList(mContentId,mLang,finalList, this.contentOrderingId);
		page.setContentPart(Enums.PagePartName.ptnScript,
				new String("var i = 10; \n" +

								"$(window).scroll(function(){"
								+ "\t\t\n" +
								"LIST.debug(i);\n" +
								"\t\tif ($(this).scrollTop() + $(this).innerHeight() >= $('body').innerHeight()){\n" +
								"\t\t\tLIST.collectItems(i);\n"+
								"\t\t\tconsole.log('*** '+i);\n" +
								"\t\t}" +
								"});\n" +

								"function insert(html){\t\n" +
								"\t\t$('ul').append(html);\t\n" +
								"\t\ti++; \n" +
								"}" +
								"\t\n"));
		return page;
	}

	/**
	 * Opens the category map for this project and category group. The map also gets the flags for
	 * showing categories and handling them.
	 */
	@Override
	public void createWithLeafletMap(ArrayList<Integer> ids) {
		MyApplicationContext.doWithNetOnly(this, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(MyContentViewActivity.this, MyLeafletMapActivity.class);
				intent.putExtra("proj", mProject.getId());
				intent.putExtra("lang", mLang);
				intent.putExtra("has_cats", true);
				intent.putExtra("cat_handler", true);
				intent.putExtra("map_type", MyLeafletMapActivity.MapType.CATEGORIES);
				intent.putExtra("group", categoryGroup);
				startActivity(intent);
			}
		},"");
	}

	/**
	 * Type 1 content opens the map of its own content page; ids stays empty, so no second map
	 * starts. List types send every item of the list cached for the current ordering, and nothing
	 * opens when none is cached. Any other content opens on its own with the single flag.
	 */
	@Override
	public void showOnMapHandler(Content content) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		final Intent intent  = new Intent(MyContentViewActivity.this, MyLeafletMapActivity.class);
		if (content.getType() == 1) {
			contentPageMapHandler();
		}
		else if (content.getType() == 2 || content.getType() == 22) {
			ArrayList<Content> list = orderedListItems.get(this.contentOrderingId);
			if (list != null) {
				for (Content c : list) {
					ids.add(c.getId());
				}
			}
		}
		else {
			ids.add(content.getId());
			intent.putExtra("single", true);
		}

		if (ids.size()>0) {
			Log.d(TAG, "showOnMapHandler ids size: "+ids.size());
			intent.putExtra("ids", ids);
			intent.putExtra("proj", mProject.getId());
			intent.putExtra("lang", mLang);
			intent.putExtra("map_type", MyLeafletMapActivity.MapType.LIST);
			MyApplicationContext.doWithNetOnly(this, new Runnable() {
				@Override
				public void run() {
					startActivity(intent);
				}
			},"");
		}

	}
	/**
	 * Shows every category, with an icon path where one exists, and lets the user change
	 * selectedCategoryIds. In ordering 9999 the list is rebuilt after a new location fix.
	 * Otherwise the page reloads only when the selection changed.
	 */
	@Override
	public void categoryHandler() {
		ArrayList<ContentCategory> categories = ContentCategoryDAO.getInstance(ApplicationContext.getAppContext()).selectCategoriesByGroups(mLang,null);
		final boolean[] checked = new boolean[(categories.size())];
		for (int j=0;j<categories.size();j++) {
			checked[j] = true;
		}
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ml_dialog_listview);

		TextView title = (TextView) dialog.findViewById(R.id.title_lbl);
		title.setText(getResources().getString(R.string.dialog_title_categories));

		ListView list = (ListView) dialog.findViewById(R.id.list_view);


		Hashtable<Integer, String> picUrls = new Hashtable<Integer, String>();
		ArrayList<Integer> keys = new ArrayList<Integer>();
		String imgPath = "";
		// Categories without an icon path are left out of picUrls.
		for (int j=0;j<categories.size();j++) {
			int catId = categories.get(j).getId();
			keys.add(catId);
			imgPath = FileDAO.getInstance((ApplicationContext.getAppContext())).selectPathByContentCategoryId(catId,mLang);
			if (!Toolkit.isNullOrEmpty(imgPath)) {
				picUrls.put(catId, imgPath);
			}
		}

		final MyMultiChoiceAdapter adapter = new MyMultiChoiceAdapter(ApplicationContext.getAppContext(), categories, checked,0,selectedCategoryIds,picUrls);
		list.setAdapter(adapter);

		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setText(R.string.btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedCategoryIds = adapter.getSelectedCategories();
				// In nearby ordering a new category selection needs a fresh location fix before
				// the list is rebuilt. The lists cached before hold the old categories.
				if (contentOrderingId == 9999) {
					orderedListItems.clear();
					if (hasLocationPermission()) {
						new MyMyLocation(MyContentViewActivity.this,new Runnable() {
							@Override
							public void run() {
								showOnListPage(mContentId);
							}
						},null,null);
					}
					else {
						locationRunnable = new Runnable() {
							@Override
							public void run() {
								showOnListPage(mContentId);
							}
						};
						requestLocationPermission();
					}
				}
				else {
					// The selection counts as changed unless each set contains the other, so order
					// and duplicates do not matter; [3, 5] and [5, 3] count as the same. On a
					// change, mPageType is reset to ptContent and the cache is cleared before the
					// reload.
					if (!oldSelectedCategoryIds.containsAll(selectedCategoryIds) || !selectedCategoryIds.containsAll(oldSelectedCategoryIds)) {
						mPageType = Enums.PageType.ptContent;

						orderedListItems.clear();
						refreshContent();
					}
					// The ids are copied rather than shared, so later changes to
					// selectedCategoryIds do not alter the base used for the next comparison.
					oldSelectedCategoryIds.clear();
					for (int i=0;i<selectedCategoryIds.size();i++) {
						oldSelectedCategoryIds.add(selectedCategoryIds.get(i));
					}
				}
				dialog.dismiss();
			}
		});
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
	/**
	 * Another list page opens in a new instance with ordering 9999 whatever the current ordering,
	 * and with the current radius, group, categories and result ids. When the id is this page's
	 * own id, the page just reloads.
	 */
	@Override
	public void showOnListPage(int listPageId) {
		if (mContentId != listPageId) {
			Intent i = new Intent(this, MyContentViewActivity.class);
			i.putExtra(KEY_CATEGORY_GROUP, categoryGroup);
			i.putExtra("ContentID", listPageId);
			i.putExtra("qrcode_navigated", false);
			i.putExtra("content_ordering_id", 9999);
			i.putExtra("selected_distance", selectedDistance);
			if (selectedCategoryIds != null) {
				i.putIntegerArrayListExtra("selected_category_ids", selectedCategoryIds);
			}
			if (resultListItemIds != null) {
				i.putIntegerArrayListExtra("result_ids", resultListItemIds);
			}
			startActivity(i);
		} else {
			refreshContent();
		}
	}

	/**
	 * Returns the ids kept by the place and position orderings. The value may be null.
	 */
	public ArrayList<Integer> getResultListItemIds() {
		return resultListItemIds;
	}
	private void recommendApp() {
		SendMessage.sendOther(this,getString(R.string.thanks_for_sharing));
	}
	/**
	 * Formats the email subject string with the content's "title" meta value in the current
	 * language.
	 */
	private String getEmailSubject() {
		String title = ContentMetaDAO.getInstance(ApplicationContext.getAppContext()).getValueByContentIdAndKey(mContentId,"title",mLang);
		return String.format(getResources().getString(R.string.email_subject),title);
	}

	/**
	 * Asks whether to show a coordinate on the map or plan a route to it. Two MyCheckBox views act
	 * as radio buttons: tag 1 means map and tag 2 means route, and the map option starts checked.
	 */
	@Override
	public void showOnMap(final int coord_id) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_contentpagemap);
		final MyCheckBox rb_map = (MyCheckBox) dialog.findViewById(R.id.rb_map);
		final MyCheckBox rb_route = (MyCheckBox) dialog.findViewById(R.id.rb_route);
		rb_map.setTag(1);
		rb_route.setTag(2);

		final ArrayList<MyCheckBox> myRadioButtons = new ArrayList<MyCheckBox>();
		myRadioButtons.add(rb_map);
		myRadioButtons.add(rb_route);

		for (final MyCheckBox rb:myRadioButtons) {
			rb.setDrawable(R.drawable.radio_btn_checked,R.drawable.radio_btn_unchecked);
			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click checks the box that was clicked and clears every other box, so at
					// most one box is checked.
					for (MyCheckBox radioButton:myRadioButtons) {
						if (radioButton == v) {
							radioButton.setChecked(true);
						}
						else {
							radioButton.setChecked(false);
						}
					}
				}
			});
		}

		myRadioButtons.get(0).setChecked(true);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If no box is checked, type stays 0 and the dialog just closes.
				int type = 0;
				for (MyCheckBox radioButton:myRadioButtons) {
					if (radioButton.isChecked()) {
						type = (Integer)radioButton.getTag();
						break;
					}
				}
				switch (type) {
					case 1:

						final Intent intent = new Intent(MyContentViewActivity.this, MyLeafletMapActivity.class);
						intent.putExtra("proj", mProject.getId());
						intent.putExtra("lang", mLang);
						intent.putExtra("map_type", MyLeafletMapActivity.MapType.GPS_COORDINATE);
						intent.putExtra("coord_id", coord_id);
						MyApplicationContext.doWithNetOnly(MyContentViewActivity.this, new Runnable() {
							@Override
							public void run() {
								startActivity(intent);
							}
						},"");
						break;
					case 2:
						showOnRoutePlannerToCoordinates(coord_id);
						break;
				}
				dialog.dismiss();
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();

	}

	/**
	 * Opens a route from the current fix to the stored coordinate, built as a maps URL with saddr
	 * as the start and daddr as the destination. The intent is started from the application
	 * context, which is why FLAG_ACTIVITY_NEW_TASK is required.
	 */
	@Override
	public void showOnRoutePlannerToCoordinates(final int coord_id) {
		Log.d(TAG, "open on google maps");
		if (hasLocationPermission()) {
			new MyMyLocation(MyContentViewActivity.this,new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					GpsCoordinates gpsCoordinates = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectById(coord_id);
					intent.setData(Uri.parse("http://maps.google.com/maps?saddr=" + MyLocation.myLocation.getLatitude() + "," + MyLocation.myLocation.getLongitude() + "&daddr=" + gpsCoordinates.getGpsLat() + "," + gpsCoordinates.getGpsLng()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ApplicationContext.getAppContext().startActivity(intent);
				}
			},null,null);
		}
		else {
			// Without the permission, the same intent is built later, after
			// onRequestPermissionsResult has a fix.
			locationRunnable = new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					GpsCoordinates gpsCoordinates = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectById(coord_id);
					intent.setData(Uri.parse("http://maps.google.com/maps?saddr=" + MyLocation.myLocation.getLatitude() + "," + MyLocation.myLocation.getLongitude() + "&daddr=" + gpsCoordinates.getGpsLat() + "," + gpsCoordinates.getGpsLng()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ApplicationContext.getAppContext().startActivity(intent);
				}
			};
			requestLocationPermission();
		}
	}
	/**
	 * Opens the project map for this content page alone, after the network check.
	 */
	@Override
	public void contentPageMapHandler() {
		final Intent intent = new Intent(MyContentViewActivity.this, MyLeafletMapActivity.class);
		intent.putExtra("proj", mProject.getId());
		intent.putExtra("lang", mLang);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(mContentId);
		intent.putExtra("map_type", MyLeafletMapActivity.MapType.CONTENTPAGE);
		intent.putExtra("ids", ids);
		MyApplicationContext.doWithNetOnly(this, new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
			}
		},"");
	}

	/**
	 * A non-zero id shows that content on the map. With 0, the current page decides: type 1 and
	 * the event, sight and offer pages get the single-page map, types 2, 22, 11 and 28 get the
	 * list map, and anything else opens nothing.
	 */
	@Override
	public void createWithMap(int contentId) {
		if (contentId != 0) {
			showOnMapHandler(ContentDAO.getInstance(getApplicationContext()).selectByPriKey(contentId,mLang));
		}
		else {
			if (mContent.getType() == 1
					|| mContentId == MyApplicationContext.getEventPageId(mLang) || mContentId == MyApplicationContext.getSightPage(mLang)
					|| mContentId == MyApplicationContext.getOfferPage(mLang)) {
				contentPageMapHandler();
			} else if (mContent.getType() == 2
					|| mContent.getType() == 22 || mContent.getType() == 11  ||
					mContent.getType() == 28) {
				listPageMapHandler();
			} else {
				mContent.getId();
				MyApplicationContext.getTourItemsListPage(mLang);
			}
		}
	}

	/**
	 * The destination is read and the route opened only after MyLocation has a fix. The intent is
	 * started from the application context with FLAG_ACTIVITY_NEW_TASK.
	 */
	@Override
	public void showOnRoutePlanner(final int id) {
		Log.d(TAG, "open on google maps");
		new MyLocation(this,new Runnable() {
			@Override
			public void run() {
				//route to the first coordinate-pair of the content
				Intent intent  = new Intent(Intent.ACTION_VIEW);
				GpsCoordinates gpsCoordinates = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectFirstByContentId(id);
				intent.setData(Uri.parse("http://maps.google.com/maps?saddr=" + MyLocation.myLocation.getLatitude() + "," + MyLocation.myLocation.getLongitude() + "&daddr=" + gpsCoordinates.getGpsLat() + "," + gpsCoordinates.getGpsLng()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ApplicationContext.getAppContext().startActivity(intent);
			}
		});
	}
	/**
	 * Opens the list map for the items of this page. The map opens only when at least one id is
	 * found.
	 */
	@Override
	public void listPageMapHandler() {
		final Intent intent = new Intent(MyContentViewActivity.this, MyLeafletMapActivity.class);
		intent.putExtra("proj", mProject.getId());
		intent.putExtra("lang", mLang);
		intent.putExtra("map_type", MyLeafletMapActivity.MapType.LIST);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<Content> list = orderedListItems.get(this.contentOrderingId);
		// If nothing is cached for the current ordering, the list for the default ordering is used
		// instead. If that is missing too, as on a plain list page, the page's children are used.
		if (list==null) {
			list = orderedListItems.get(MyApplicationContext.getDefaultOrdering(mLang));
		}
		if (list==null) {
			list = ContentToContentDAO.getInstance(ApplicationContext.getAppContext()).getChildren(mContentId, mLang);
		}
		for (Content content:list) {
			ids.add(content.getId());
		}
		if (ids.size()>0) {
			intent.putExtra("ids", ids);
			MyApplicationContext.doWithNetOnly(this, new Runnable() {
				@Override
				public void run() {
					startActivity(intent);
				}
			},"");
		}
	}
	/**
	 * Opens a route from the current fix to the selected tour item, but only on the tour item
	 * page. The work goes through locationRunnable so it can run now or after the permission is
	 * granted. Either way it takes its own fix through MyMyLocation, so after a grant two fixes
	 * are taken.
	 */
	@Override
	public void linkNavigation() {
		locationRunnable = new Runnable() {
			@Override
			public void run() {
				new MyMyLocation(MyContentViewActivity.this,new Runnable() {
					@Override
					public void run() {
						TourItem selectedTourItem = null;
						if (mContentId == MyApplicationContext.getTourItemPage(mLang)) {//navigate to the tour item
							selectedTourItem = MyApplicationContext.getSelectedTourItem();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("http://maps.google.com/maps?saddr=" + MyLocation.myLocation.getLatitude() + "," + MyLocation.myLocation.getLongitude() + "&daddr=" + selectedTourItem.getLatitude() + "," + selectedTourItem.getLongitude()));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				},null,null);
			}
		};
		if (hasLocationPermission()) {
			locationRunnable.run();
		}
		else {
			requestLocationPermission();
		}
	}
	/**
	 * Delegates to startPlaying and does not pass the audio file id.
	 */
	@Override
	public void audioHandler(int audioFileId) {
		startPlaying();
	}
	/**
	 * Toggles playback. The player is created once, with this activity as its prepared and
	 * completion listener. A playing track is stopped and reset so the player can take a new
	 * source, and the page's button switches back to play.
	 */
	@Override
	public void playAudio() {
		Log.d(TAG, "playAudio");
		if (mMPlayer == null) {
			mMPlayer = new MediaPlayer();
			mMPlayer.setOnPreparedListener(this);
			mMPlayer.setOnCompletionListener(this);
		}
		if (mMPlayer.isPlaying()) {
			mMPlayer.stop();
			mMPlayer.reset();
			javaScriptStop();
		}
		else {
			// The track path is <app path>/<default project>/files/<audio id>.mp3, for example
			// ".../files/57.mp3" for id 57. A missing file opens the download dialog instead of
			// playing.
			String audioPath = ApplicationContext.getAppPath() + File.separator + ApplicationContext.getDefaultProject() + File.separator + "files" + File.separator;
			File audioFile = new File(audioPath + mContent.getAudioId() + ".mp3");
			if (audioFile.exists()) {
				// prepare() blocks until the file is ready. Errors are only logged, and the page's
				// button is then left as it was.
				try {
					mMPlayer.setDataSource(audioFile.getAbsolutePath());
					mMPlayer.prepare();
					mMPlayer.start();
					javaScriptPlaying();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				audioDownloadDialog();
			}
		}
	}
	/**
	 * Tells the user that the audio file is missing. The positive button opens MyProjectActivity
	 * on tab 1.
	 */
	private void audioDownloadDialog() {
		String appName = getResources().getString(R.string.application_name);
		String btnSettings = getResources().getString(R.string.btn_settings);
		String btnCancel = getResources().getString(R.string.btn_cancel);
		BaseDialog downloadOnline = new BaseDialog(this, appName, btnSettings, btnCancel) {
			@Override
			public void onSend() {
				Intent i = new Intent(MyContentViewActivity.this, MyProjectActivity.class);
				i.putExtra("activetab", 1);
				MyContentViewActivity.this.startActivity(i);
			}
			@Override
			public void onNegativeButtonClicked() {
				dismiss();
			}
		};
		downloadOnline.setPositiveButtonColor(getResources().getColor(R.color.dialog_button));
		downloadOnline.setNegativeButtonColor(getResources().getColor(R.color.dialog_button));
		downloadOnline.setHeaderColor(getResources().getColor(R.color.dialog_header));
		downloadOnline.setQuestion(getResources().getString(R.string.msg_audio_not_found));
		downloadOnline.show();
	}
	@Override
	public void backToFirstPage() {
		super.backToFirstPage();
	}
	/**
	 * On confirmation the activity finishes and System.exit(0) then ends the whole process, not
	 * only this screen.
	 */
	@Override
	public void confirmExitHandler() {
		String appName = getResources().getString(R.string.application_name);
		String btnExit = getResources().getString(R.string.btn_exit);
		String btnCancel = getResources().getString(R.string.btn_cancel);
		ML_BaseDialog confirmExitDialog = new ML_BaseDialog(this, appName, btnExit, btnCancel) {
			@Override
			public void onSend() {
				MyContentViewActivity.this.finish();
				System.exit(0);
			}
			@Override
			public void onNegativeButtonClicked() {
				dismiss();
			}
		};
		confirmExitDialog.setQuestion(getResources().getString(R.string.msg_confirm_exit));
		confirmExitDialog.show();
	}
	/*
	Activity lifecycle handlers
	*/
	@Override
	protected void onResume() {
		// Each return to this screen applies the favourite and rating marks again, so changes made
		// elsewhere show up.
		super.onResume();
		loadJavaScript();
	}
	/**
	 * Brings the page's buttons in line with the preferences. A type 1 page only gains the active
	 * rating class when the page is rated. A type 22 page walks the list cached for the current
	 * ordering and sets or clears both marks for each item, which relies on the ids added in
	 * loadDynamicListPage.
	 */
	@Override
	public void loadJavaScript () {

		if (mContent != null) {
			if (appView != null) {
				if (mContent.getType() == 1) {
					if (MyPreferences.isRatedPage(this, mContentId)) {
						javaScriptContentPageAddRated();
					}
				} else if (mContent.getType() == 22) {
					ArrayList<Integer> favIds = MyPreferences.getFavouriteListItems(this, mLang);
					ArrayList<Integer> ratedIds = MyPreferences.getRatedListItems(this, mLang);
					ArrayList<Content> list = orderedListItems.get(this.contentOrderingId);
					if (list != null) {
						for (Content content : list) {
							if (favIds.contains(content.getId())) {
								javaScriptListPageAddFav(content.getId());
							} else {
								javaScriptListPageRemoveFav(content.getId());
							}
							if (ratedIds.contains(content.getId())) {
								javaScriptListPageAddRated(content.getId());
							} else {
								javaScriptListPageRemoveRated(content.getId());
							}
						}
					}
				}
			}
		}
	}
	/**
	 * These helpers run JavaScript in the page through loadUrl, switching a button's class between
	 * the plain form and the "_aktiv" form. Content page buttons use the fixed ids fav, rate and
	 * play; list buttons use "<id>fav" and "<id>rate".
	 */
	public void javaScriptContentPageAddFav() {
		appView.loadUrl("javascript: document.getElementById(\"fav\").setAttribute(\"class\", \"kedvencek-gomb_aktiv\");");
	}
	public void javaScriptContentPageRemoveFav() {
		appView.loadUrl("javascript: document.getElementById(\"fav\").setAttribute(\"class\", \"kedvencek-gomb\");");
	}
	public void javaScriptContentPageAddRated() {
		appView.loadUrl("javascript: document.getElementById(\"rate\").setAttribute(\"class\", \"ertekeles-gomb_aktiv\");");
	}
	public void javaScriptContentPageRemoveRated() {
		appView.loadUrl("javascript: document.getElementById(\"rate\").setAttribute(\"class\", \"ertekeles-gomb\");");
	}
	public void javaScriptListPageAddFav(int itemId) {
		appView.loadUrl("javascript: document.getElementById(\"" + itemId + "fav" + "\").setAttribute(\"class\", \"kedvencek-gomb_aktiv\");");
	}
	public void javaScriptListPageRemoveFav(int itemId) {
		appView.loadUrl("javascript: document.getElementById(\"" + itemId + "fav" + "\").setAttribute(\"class\", \"kedvencek-gomb\");");
	}
	public void javaScriptListPageAddRated(int itemId) {
		appView.loadUrl("javascript: document.getElementById(\"" + itemId + "rate" + "\").setAttribute(\"class\", \"ertekeles-gomb_aktiv\");");
	}
	public void javaScriptListPageRemoveRated(int itemId) {
		appView.loadUrl("javascript: document.getElementById(\"" + itemId + "rate" + "\").setAttribute(\"class\", \"ertekeles-gomb\");");
	}
	public void javaScriptPlaying() {
		appView.loadUrl("javascript: document.getElementById(\"play\").setAttribute(\"class\", \"stop\");");
	}
	public void javaScriptStop() {
		appView.loadUrl("javascript: document.getElementById(\"play\").setAttribute(\"class\", \"play\");");
	}

	private boolean hasCalendarPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
	}
	private void requestCalendarPermission() {
		ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.WRITE_CALENDAR},REQUEST_PERMISSION_CALENDAR);
	}

	/**
	 * Checks fine location only, so a grant of coarse location alone counts as not granted.
	 */
	private boolean hasLocationPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestLocationPermission() {
		ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_PERMISSION_LOCATION);
	}

	/**
	 * Only the location request is handled. When it is granted, a fix is taken and then
	 * locationRunnable runs. A denial, or an empty result as when the request is cancelled, does
	 * nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_PERMISSION_LOCATION:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new MyMyLocation(MyContentViewActivity.this,new Runnable() {
						@Override
						public void run() {
							locationRunnable.run();
						}
					},null,null);
				}
				break;
		}
	}
	//<------------------------------------- GAME ---------------------------------------->
	private boolean isGameCompleted(Game game) {
		for (GameItem item : game.getItems()) {
			if (!item.isCompleted()) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Saves the state of the selected level under the name "Player". When there is no state,
	 * nothing is saved.
	 */
	private void saveGame() {
		GameState state = GameUtil.getInstance().getStateOfGame(mGameId,MyApplicationContext.getSelectedGameLevel());
		if (state != null) {
			GameUtil.getInstance().saveGame(state, "Player",mLang);
		}
	}
	/**
	 * Called for every result, not only for games. An mGameId of 0 is filled from the game of
	 * mTourId's tour. Items are marked completed for the selected level before the request code is
	 * checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (mGameId == 0) {
			mGameId = TourDAO.getInstance(this).selectByIdAndLang(mTourId,mLang).getGameId();
		}
		final Game game = GameDAO.getInstance(this).selectByIdAndLang(mGameId, mLang);
		GameUtil.getInstance().setItemsCompleted(game,MyApplicationContext.getSelectedGameLevel());
		if (requestCode == REQUEST_GAME) {
			if (resultCode == Activity.RESULT_OK) {
				if (game != null) {
					// Only a game that is fully completed, coming back from REQUEST_GAME with
					// RESULT_OK, gets the score dialog. Its OK button saves the game, removes the
					// saved state and reloads the page.
					if (isGameCompleted(game))
					{
						BaseDialog notifyDialog = new BaseDialog(MyContentViewActivity.this, "", getString(R.string.ok), null) {
							@Override
							public void onSend() {
								saveGame();
								GameUtil.getInstance().removeState(GameUtil.getInstance().getStateOfGame(mGameId,MyApplicationContext.getSelectedGameLevel()));
								refreshContent();
							}
							@Override
							public void onNegativeButtonClicked() {
							}
						};
						// Finds the selected level so that its score messages can be read.
						GameLevel level = null;
						for (GameLevel l : game.getLevels()) {
							if (l.getId() == MyApplicationContext.getSelectedGameLevel()) {
								level = l;
								break;
							}
						}
						GameState state = GameUtil.getInstance().getStateOfGame(mGameId,MyApplicationContext.getSelectedGameLevel());
						String msg = getString(R.string.your_score) + "\n";
						msg += state.getScore() + "\n\n";
						String message = null;
						if (level != null) {
							// Uses the first message whose inclusive from..to range holds the
							// score. For example, with ranges 0-5 and 6-10, a score of 7 picks the
							// second. When nothing matches or the message is empty, the default
							// congratulation is shown.
							for (GameLevel.Message m : level.getMessages()) {
								if (state.getScore() < m.from || state.getScore() > m.to) {
									continue;
								}
								message = m.message;
								break;
							}
						}
						msg += TextUtils.isEmpty(message) ? getString(R.string.congrat_game_end) :
								message;
						notifyDialog.setQuestion(msg);
						notifyDialog.show();
					}
				}
			}
		}
	}
}
