/*
 * Shows map points in a WebView that loads a local Leaflet page, and picks the points by the
 * "map_type" intent extra. onCreate reads the extras and fills the category list with one of the
 * init methods. It then either opens the category dialog or calls myReload directly. myReload runs
 * selectPoints, which fills the shared points list, and then loads leaflet_map.html. Page scripts
 * read that list back through MyJavaScriptInterface, registered as "Android", so points must be
 * filled before the page loads.
 */
package hu.jalmetra.myappstest.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourItem;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.GpsCategories;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.DAO.ContentCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.FileDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCategoriesDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.myappstest.Adapters.MyGMapsSettingsAdapter;
import hu.jalmetra.myappstest.MyApplicationContext;
import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.TypeFaceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * <p>This Activity show all GPS coordinates on map (LeafLet).</p>
 *
 * <p>The class (Activity) refers to layout file in res->layout ->ml_leafletmap.xml</p>
 *
 */
public class MyLeafletMapActivity extends Activity {

	/**
	 * Holds the map page; webViewSetter sets it up before any URL is loaded into it.
	 */
	private WebView webView;

	/**
	 * GeoWebViewClient shows this while a page loads and hides it when the page finishes.
	 */
	private ProgressBar progressBar;

	/**
	 * Returned unchanged to page scripts by getIconWidth and getIconHeight.
	 */
	int iconWidth = 30, iconHeight = 50;

	/**
	 * Returned unchanged to page scripts by getFontSize.
	 */
	int fontSize = 2;

	/**
	 * Category ids used by selectPoints for CATEGORIES maps. It starts empty and is replaced by
	 * the dialog's OK button or by a result with request code 1005.
	 */
	protected ArrayList<Integer> mSelectedCategories;
	protected ArrayList<GpsCategories> mAllGpsCategories;
	private ArrayList<GpsCoordinates> mAllGpsCoordinates;
	protected Hashtable<Integer, String> categoryIconPaths;
	private Typeface ubuntuLight;

	private LinearLayout contentRoot;

	private static final String TAG = "MyLeafletMapActivity";

	/**
	 * Shared between selectPoints, which replaces or fills it, and the JavaScript interface, which
	 * reads it by index. It is created empty, so getSize returns 0 before the first selection.
	 */
	private List<GpsCoordinates> points;

	/**
	 * Created the first time the category dialog opens and reused after that, so checked boxes
	 * persist between openings.
	 */
	private MyGMapsSettingsAdapter myAdapter;

	/**
	 * One of the MapType constants, read from the "map_type" extra. The default 0 matches no case
	 * in onCreate, so nothing is selected or loaded.
	 */
	int mapType;

	/**
	 * Read only for GPS_COORDINATE maps, from the "coord_id" extra.
	 */
	int coordId;
	private int mProjectId;
	private String mLang;

	private Tour tour;

	private List<Integer> eventInstanceIds;
	private List<Integer> tourItemIds;
	private List<Integer> sightIds;
	private ArrayList<Integer> contentIds;
	private ItemList list;
	private int categoryGroup;

	public MyLeafletMapActivity() {

		points = new ArrayList<GpsCoordinates>();
		mSelectedCategories = new ArrayList<Integer>();
		categoryIconPaths = new Hashtable<Integer, String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationContext.getInstance().setActiveActivity(this);
		setContentView(R.layout.header);

		ubuntuLight     = TypeFaceHandler.getUbuntuLight(MyLeafletMapActivity.this);

		contentRoot = (LinearLayout) findViewById(R.id.layout);
		// The header layout supplies the R.id.layout container. The map layout is inflated
		// separately and added to it, so the progress bar and WebView can only be found after
		// addView.
		contentRoot.addView(getLayoutInflater().inflate(R.layout.ml_leafletmap, null));

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		webView = (WebView) findViewById(R.id.leaflet_map_webview);

		// Must run before any myReload, because the JavaScript interface and clients have to be in
		// place before leaflet_map.html is loaded.
		webViewSetter();

		mLang = getIntent().getExtras().getString("lang");
		mProjectId = getIntent().getExtras().getInt("proj");
		mapType = getIntent().getIntExtra("map_type", 0);

		// CATEGORIES waits for the user to pick categories in the dialog; the other handled types
		// load at once. LIST and CONTENTPAGE share initWithList. EVENT, SIGHT and the remaining
		// constants have no case here, so such maps show nothing.
		switch(mapType) {
			case MapType.CATEGORIES:
				initWithCategories();
				// create icon paths
				createIconPaths();
				categoryHandler();
				break;
			case MapType.TOUR:
				initWithTour();
				// create icon paths
				createIconPaths();
				myReload();
				break;
			case MapType.LIST:
				initWithList();
				// create icon paths
				createIconPaths();
				myReload();
				break;
			case MapType.GPS_COORDINATE:
				initWithCoord();
				// create icon paths
				createIconPaths();
				myReload();
				break;
			case MapType.CONTENTPAGE:
				initWithList();
				// create icon paths
				createIconPaths();
				myReload();
				break;
		}
	}

	/**
	 * Loads the coordinate named by "coord_id" and keeps only its category, so the category list
	 * has a single entry. The point itself is fetched again in selectPoints.
	 */
	private void initWithCoord() {
		coordId = getIntent().getIntExtra("coord_id", 0);
		GpsCoordinates coord = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectById(coordId);

		GpsCategories category = GpsCategoriesDAO.getInstance(ApplicationContext.getAppContext()).selectByPriKey(coord.getGpsCategoryId(), mLang);
		mAllGpsCategories = new ArrayList<GpsCategories>();
		mAllGpsCategories.add(category);
	}

	private void initWithList() {
		RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.baseLayout);
		// The "ids" extra is kept in contentIds because selectPoints uses it later for the same
		// chunked lookup of coordinates.
		contentIds = getIntent().getIntegerArrayListExtra("ids");
		// large id lists are queried in chunks of 998
		if(contentIds.size() >= 999) {
			mAllGpsCategories = new ArrayList<>();
			// Worked example with 2000 ids. The first pass copies indexes 0 to 997 and end becomes
			// 1996. The second copies 998 to 1995 and end is clamped to 2000. The third copies
			// 1996 to 1999, start reaches 2000 and the outer test stops the loop. That gives three
			// queries of 998, 998 and 4 ids.
			int start = 0, end = 998;
			while(start < contentIds.size()) {
				ArrayList<Integer> list = new ArrayList<>();
				while(start < end) {
					list.add(contentIds.get(start));
					start++;
				}
				mAllGpsCategories.addAll(GpsCategoriesDAO.getInstance(MyLeafletMapActivity.this).selectByContentIds(list, mLang));
				end += 998;
				if(end > contentIds.size()) end = contentIds.size();
			}

		} else {
			mAllGpsCategories = GpsCategoriesDAO.getInstance(MyLeafletMapActivity.this).selectByContentIds(contentIds, mLang);
		}
	}

	private void initWithTour() {
		// Leaves the category list empty, because tour maps take their points straight from the
		// tour items.
		int tourId = getIntent().getIntExtra("tourId", 0);
		tour = TourDAO.getInstance(MyLeafletMapActivity.this).selectByIdAndLang(tourId, mLang);
		mAllGpsCategories = new ArrayList<>();
	}

	private void initWithCategories() {
		categoryGroup = getIntent().getExtras().getInt("group");
		// When the category_group column exists, categories are limited to the "group" extra.
		// Otherwise every category of the project from the "proj" extra is used.
		if(ContentCategoryDAO.getInstance(ApplicationContext.getAppContext()).checkIfColumnExists("category_group")) {
			mAllGpsCategories = GpsCategoriesDAO.getInstance(MyLeafletMapActivity.this).selectByCategoryGroup(categoryGroup, mLang);
		} else {
			mAllGpsCategories = GpsCategoriesDAO.getInstance(ApplicationContext.getAppContext()).selectByProjectId(mProjectId, mLang);
		}
	}

	@SuppressLint("JavascriptInterface")
	void webViewSetter() {
		// Passing true also clears disk files, so the bundled page and scripts are read anew each
		// time the activity is created.
		webView.clearCache(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Page scripts see MyJavaScriptInterface as the global "Android". Only its methods marked
		// @JavascriptInterface can be called from script.
		webView.addJavascriptInterface(new MyJavaScriptInterface(), "Android");

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);

		// Sends link handling and geolocation prompts through the inner classes below.
		webView.setWebViewClient(new GeoWebViewClient());
		webView.setWebChromeClient(new GeoWebChromeClient());

		// disable built-in-zoom
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);

		// disable users clicks
		webView.setClickable(false);

		// Returning false lets every touch reach the WebView's own handling, so the map still
		// receives gestures.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		webView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Returning false leaves key events to the WebView's default handling.
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

	}

	/**
	 * Page scripts call these methods on a WebView thread, not the UI thread. Index arguments are
	 * positions in points, and any index outside 0 to getSize()-1 makes List.get throw.
	 */
	@SuppressWarnings("unused")
	public class MyJavaScriptInterface {

		private final String JS_TAG = "LeafletJavaScript";

		@JavascriptInterface
		public String getInfoButtonPath() {
			return getString(R.string.btn_show);
			
		}
		
		@JavascriptInterface
		public String getRouteButtonPath() {
			return getString(R.string.btn_routeplanner);
			
		}

		@JavascriptInterface
		public void openContent(int id) {
			Intent intent = new Intent(MyLeafletMapActivity.this, ApplicationContext.getContentViewActivityClass());
			intent.putExtra("ContentID", id);
			intent.putExtra("PageType", Enums.PageType.ptContent);
			intent.putExtra("lang", mLang);
			startActivity(intent);
		}

		@JavascriptInterface
		public void openPage(int id) {
			openContent(id);
		}

		/**
		 * Reports 1 unconditionally; connectivity is not checked here.
		 */
		@JavascriptInterface
		public int isOnline() {
			return 1;
		}

		@JavascriptInterface
		public int getSize() {
			return points.size();
		}

		@JavascriptInterface
		public int isRoute() {
			return 0;
		}

		@JavascriptInterface
		public double getLatAt(int index) {
			return points.get(index).getGpsLat();
		}

		@JavascriptInterface
		public double getLongAt(int index) {
			return points.get(index).getGpsLng();
		}

		/**
		 * The index is not used. Only the map type decides: 0 for EVENT and SIGHT maps, 1 for
		 * every other type.
		 */
		@JavascriptInterface
		public int hasNextPage(int index) {

			if(mapType == MapType.EVENT || mapType == MapType.SIGHT)
				return 0;
			return 1;
		}

		/**
		 * On a TOUR map, opens the stop's tour item page. Otherwise starts from the content linked to the point and follows next-page links until it reaches
		 * a content of type 1, or a page whose next id is 0, then opens the last content reached.
		 * For example, if the point's content has type 2 and its next page has type 1, the loop
		 * runs once and the type 1 id is opened. Nothing happens when the first lookup returns
		 * null.
		 */
		@JavascriptInterface
		public void getUrlAt(int index) {
			if (mapType == MapType.TOUR) {
				Intent i = new Intent(MyLeafletMapActivity.this, MyContentViewActivity.class);
				i.putExtra("ContentID", MyApplicationContext.getTourItemPage(mLang));
				i.putExtra("PageType", Enums.PageType.ptContent);
				i.putExtra("TourItemId", tourItemIds.get(index));
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);
				return;
			}
            GpsCoordinates point = points.get(index);

			Content c = ContentDAO.getInstance(MyLeafletMapActivity.this).selectByPriKey(point.getContentId(), mLang);
			if(c != null) {
				// follow the next pages until a content of type 1 is reached
				while (c.getType() != 1) {
					int id = ContentDAO.getInstance(MyLeafletMapActivity.this).selectNextPageIdByContentId(c.getId(), mLang);
					if (id != 0)
						c = ContentDAO.getInstance(MyLeafletMapActivity.this).selectByPriKey(id, mLang);
					else
						break;
				}
				openContent(c.getId());
			}
		}

		/**
		 * The pattern matches a single backslash character, so every backslash is removed; a title
		 * "A\B" is returned as "AB".
		 */
		@JavascriptInterface
		public String getTitleAt(int index) {
			// return title with not slash characters
			return points.get(index).getTitle().replaceAll("\\\\", "");
		}

		@JavascriptInterface
		public String getDescAt(int index) {
			// Same backslash removal as getTitleAt, applied to the description.
			return points.get(index).getDescription().replaceAll("\\\\", "");
		}

		/**
		 * The track of a TOUR map (TOURS_DIR/<id>.gpx), or "" when there is none.
		 */
		@JavascriptInterface
		public String getGpxContent() {
			File gpx = new File(ApplicationContext.TOURS_DIR, (tour == null ? 0 : tour.getId()) + ".gpx");
			try {
				return gpx.exists() ? Toolkit.toString(new FileInputStream(gpx)) : "";
			} catch (IOException e) {
				return "";
			}
		}

		@JavascriptInterface
		public String getDate(int index) {
			String text = points.get(index).getDate();
			return text == null ? "" : text;
		}

		@JavascriptInterface
		public String getAddressAt(int index) {
			return "";
		}

		/**
		 * Every marker gets the same bundled icon; the index is ignored.
		 */
		@JavascriptInterface
		public String getIconUrl(int index) {
			return "file:///android_asset/jelolo.png";
		}

		@JavascriptInterface
		public int getIconWidth() {
			return iconWidth;
		}

		@JavascriptInterface
		public int getIconHeight() {
			return iconHeight;
		}

		@JavascriptInterface
		public int getFontSize() {
			return fontSize;
		}

		/**
		 * Gives the same resource text as getInfoButtonPath, read through the application context.
		 */
		@JavascriptInterface
		public String getShowString() {
			return new String(ApplicationContext.getAppContext().getString(R.string.btn_show));
		}

		/**
		 * Gives the same resource text as getRouteButtonPath, read through the application
		 * context.
		 */
		@JavascriptInterface
		public String getRouteString() {
			return new String(ApplicationContext.getAppContext().getString(R.string.btn_routeplanner));
		}

		@JavascriptInterface
		public void planRoute(int index) {
			Log.d(TAG, "planRoute " + index);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			GpsCoordinates c = points.get(index);
			// The point becomes the destination, e.g. latitude 47.5 and longitude 19.04 give
			// daddr=47.5,19.04.
			intent.setData(Uri
					.parse("http://maps.google.com/maps?daddr=" + c.getGpsLat()
							+ "," + c.getGpsLng()));

			// The flag is required because the intent is started from the application context
			// rather than from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ApplicationContext.getAppContext().startActivity(intent);
		}

	}

	// java Script interface end

	/**
	 * Selects the points to show on the map, depending on the map type.
	 */
	public void selectPoints() {

		//Handles the different types of map. Finds the points(coords) according to the type of map.
		switch(mapType) {
			case MapType.CATEGORIES:
				// Returns the coordinates of every selected category; an empty selection reaches
				// the DAO as an empty list.
				points = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectByCategoryIds(mSelectedCategories, mLang);
				break;
			case MapType.TOUR:
				// Tour points are built in memory from the tour items and carry only a title,
				// position and short description.
				points = new ArrayList<GpsCoordinates>();
				tourItemIds = new ArrayList<Integer>();
				List<TourItem> tourItems = tour.getItems();
				for(TourItem item : tourItems) {
					tourItemIds.add(item.getId());
					GpsCoordinates coord = new GpsCoordinates();
					coord.setTitle(item.getName());
					coord.setGpsLat(item.getLatitude());
					coord.setGpsLng(item.getLongitude());
					coord.setDescription(item.getShortDescription());
					points.add(coord);
				}
				break;
			case MapType.LIST:
			case MapType.CONTENTPAGE:
				// large id lists are queried in chunks of 998
				if(contentIds.size() >= 999) {
					// Same 998-id chunking as initWithList, here used to fetch coordinates instead
					// of categories.
					points = new ArrayList<>();
					int start = 0, end = 998;
					while(start < contentIds.size()) {
						ArrayList<Integer> list = new ArrayList<>();
						while(start < end) {
							list.add(contentIds.get(start));
							start++;
						}
						points.addAll(GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectByContentIds(list, mLang));
						end += 998;
						if(end > contentIds.size()) end = contentIds.size();
					}
				} else {
					points = GpsCoordinatesDAO.getInstance(ApplicationContext.getAppContext()).selectByContentIds(contentIds, mLang);
				}
				break;
			case MapType.GPS_COORDINATE:
				GpsCoordinates coord = GpsCoordinatesDAO.getInstance(ApplicationContext.getInstance()).selectById(coordId);
				points.add(coord);
				break;
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1005 carries a new selection in "selected_categories". The map reloads only
		// when the result has extras, and other codes go to the default handling.
		if (requestCode == 1005) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				mSelectedCategories = extras.getIntegerArrayList("selected_categories");
				myReload();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Method to reload map.
	 */
	public void myReload() {
		// selectPoints runs inside the runnable given to doWithNetOnly. Every view change is
		// posted with runOnUiThread so it happens on the UI thread, whichever thread runs the
		// runnable.
		ApplicationContext.doWithNetOnly(this, new Runnable() {

			@Override
			public void run() {
				selectPoints();
				if (points.isEmpty()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							MyApplicationContext.showLittleMessage(
									MyLeafletMapActivity.this,
									getString(R.string.msg_no_result_found));
						}

					});
					// For category maps an empty result reopens the category dialog, so the user
					// can choose again.
					if(mapType == MapType.CATEGORIES)
						categoryHandler();
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The page loads only after points is filled, so its script calls read
							// the new points.
							webView.loadUrl("file:///android_asset/" + "leaflet_map.html");
						}

					});
				}
			}

		});
	}

	public void showNoInternetDialog() {
		// Offers the Wi-Fi settings screen or Cancel. setCancelable(false) keeps the back key from
		// closing the dialog without a choice.
		new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage(R.string.msg_internet_need)
				.setPositiveButton(R.string.btn_settings_internet,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
								dialog.dismiss();

							}
						}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).create().show();
	}

	public void categoryHandler() {
		// Builds a new dialog on each call but keeps the same adapter. OK copies the adapter's
		// checked categories into mSelectedCategories and reloads the map; Cancel closes without
		// changing the selection.
		final Dialog dialog = new Dialog(MyLeafletMapActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ml_dialog_listview);

		TextView title_lbl = (TextView) dialog.findViewById(R.id.title_lbl);
		title_lbl.setText(getResources().getString(R.string.btn_category));
		title_lbl.setTypeface(ubuntuLight);

		ListView listview = (ListView) dialog.findViewById(R.id.list_view);
		if (myAdapter == null)
			myAdapter = new MyGMapsSettingsAdapter(
					MyLeafletMapActivity.this, categoryIconPaths,
					mAllGpsCategories, null, mSelectedCategories);
		listview.setAdapter(myAdapter);
		listview.setDivider(null);
		listview.setDividerHeight(0);

		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setTypeface(ubuntuLight);

		okBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectedCategories = myAdapter.getCheckedCategories();
				myAdapter.notifyDataSetChanged();
				myReload();
				dialog.dismiss();
			}
		});

		Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancel_btn.setTypeface(ubuntuLight);
		cancel_btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Stretches the dialog to the full width, while the height follows its content.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		dialog.show();
	}

	private void createIconPaths() {
		for (GpsCategories category : mAllGpsCategories) {
			if (category == null) continue;
			String path = FileDAO.getInstance(ApplicationContext.getAppContext()).selectPathByContentCategoryId(category.getGpsCategoryId(), mLang);
			if (!Toolkit.isNullOrEmpty(path)) {
				categoryIconPaths.put(category.getGpsCategoryId(), path);
			}
		}
	}

	public class GeoWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
													   GeolocationPermissions.Callback callback) {
			// Geolocation is granted only to pages with a file: origin. With retain set to false
			// the answer is not kept, so the prompt returns on the next request.
			boolean local = origin != null && origin.startsWith("file:");
			callback.invoke(origin, local, false);
		}
	}

	public class GeoWebViewClient extends WebViewClient {
		/**
		 * Always returns true, so the WebView never loads a URL on its own. Bundled asset URLs are
		 * loaded into this view; any other URL goes to an external app, or is only logged when no
		 * app can handle it.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isAssetUrl(url)) {
				view.loadUrl(url);
				return true;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "No activity found for " + url);
			}
			return true;
		}

		private boolean isAssetUrl(String url) {
			if (url == null) return false;
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			return "file".equalsIgnoreCase(uri.getScheme())
					&& path != null
					&& path.startsWith("/android_asset/")
					&& !path.contains("..");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Values for the "map_type" extra. onCreate handles CATEGORIES, LIST, CONTENTPAGE,
	 * GPS_COORDINATE and TOUR, and hasNextPage also checks EVENT and SIGHT.
	 */
	public static class MapType {

		public static final int CATEGORIES = 1;
		public static final int LIST = 2;
		public static final int CONTENTPAGE = 3;
		public static final int GPS_COORDINATE = 4;
		public static final int EVENT = 5;
		public static final int EVENT_LIST = 6;
		public static final int SIGHT_LIST = 7;
		public static final int SIGHT = 8;
		public static final int OFFER = 9;
		public static final int TOUR = 10;
		public static final int FAVOURITES = 11;
	}
}
