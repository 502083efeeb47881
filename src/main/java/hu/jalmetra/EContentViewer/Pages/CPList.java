package hu.jalmetra.EContentViewer.Pages;

import android.location.Location;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

public class CPList extends ContentPage {
	
	private static final String TAG = "CPList";
	
	public CPList(int id, String lang) {
		super(id, lang);
	}

	
	ArrayList<Content> listItems;

	public ArrayList<Content> getListItems() {
		return listItems;
	}

	// When set, the list is sorted by distance from the current location on the next render
	public static boolean locationReady = false;

	/**
	 * Builds the body as the page's own start HTML, then each child's start HTML, then the page's
	 * end HTML; a null part adds nothing.
	 */
	@Override
	protected void renderBody() {

		Log.d(TAG, "renderBody");

		String html = "";

		if (getContent().getContent_start() != null) {
			html += getContent().getContent_start();
		}

		ArrayList<Content> listaElsodleges = ContentToContentDAO.getInstance(getContext()).getChildren(
				getContent().getId(), getLang());

		ArrayList<Integer> nextPages = new ArrayList<Integer>();
		for (Content tartalom : listaElsodleges) {
			nextPages.add(tartalom.getNextPage());
		}

		// Records the children's next-page ids under this page's id, in the database order, before
		// any sorting by distance.
		ApplicationContext.parentNextPages.append(getContent().getId(), nextPages);

		ArrayList<Content> sortedList = listaElsodleges;

		// Runs only once per location update: both flags are cleared at the end, so the next
		// render keeps database order until a new fix sets them again.
		if (locationReady) {

			Log.d(TAG, "getMyLocation");
	
			sortedList = new ArrayList<Content>();
	
			// Keyed by distance, so iteration yields nearest first. Two children at exactly the
			// same float distance get keys one float step apart, so both stay.
			TreeMap<Float, Content> rendezett = new TreeMap<Float, Content>();
			ArrayList<Content> noCoordinates = new ArrayList<Content>();
	
			for (Content listaElem : listaElsodleges) {
	
				Log.d(TAG, "listaElem: " + listaElem.getId());
	
				GpsCoordinatesDAO gcd = GpsCoordinatesDAO
						.getInstance(ApplicationContext.getAppContext());
				GpsCoordinates gc = gcd.selectFirstByContentId(listaElem.getId());
				// A child with no coordinates is not put into the map; it goes to the end of the
				// sorted list.
				if (gc == null) {
					noCoordinates.add(listaElem);
				} else {
					Log.d(TAG, "gps: " + gc.getGpsLat() + " " + gc.getGpsLng());
	
					Location childLocation = new Location("");
					childLocation.setLatitude(gc.getGpsLat());
					childLocation.setLongitude(gc.getGpsLng());
					
					float distance = MyLocation.myLocation.distanceTo(childLocation);
	
					Log.d(TAG, "distance: " + MyLocation.myLocation.distanceTo(childLocation));
	
					float key = distance;
					while (rendezett.containsKey(key)) key = Math.nextUp(key);
					rendezett.put(key, listaElem);
	
					// DISTANCE
					String contentStart = listaElem.getContent_start();
	
					String myDistance;
					// Example: 1530 m becomes "1.5 km"; 842.7 m becomes "842 m" because the cast
					// truncates.
					float km = distance / 1000; 
					if(km >= 1.0f){
						// The default locale formats this, so the decimal separator follows the
						// device language.
						myDistance = String.format("%.1f", km) + " km";
					}else{
						myDistance = (int)distance + " m";
					}
					// This child has coordinates, so it shows a distance; renaming the class lets
					// the page show the distance element. A null start HTML stays null.
					if (contentStart != null) {
						listaElem.setContent_start(contentStart.replace("@DISTANCE@", myDistance));
					
						listaElem.setContent_start(listaElem.getContent_start().replace(
								"distance_hide", "distance"));
					}
				}
			}
	
			for (Content listaElem : rendezett.values()) {
				sortedList.add(listaElem);
			}
			sortedList.addAll(noCoordinates);
			
			locationReady = false;
			CPDynamicList.locationReady = false;
		}
		
		for (Content child : sortedList) {

			if (child.getContent_start() != null) {
				html += child.getContent_start();
			}

		}

		if (getContent().getContent_end() != null) {
			html += getContent().getContent_end();
		}

		setContentPart(Enums.PagePartName.ptnBody, html);
		
		// Kept so callers read the items in the same order they were rendered.
		listItems = sortedList;
	}
	
	@Override
	protected void renderStyle() {
		super.renderStyle();
	}

}
