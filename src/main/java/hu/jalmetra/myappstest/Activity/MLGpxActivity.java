package hu.jalmetra.myappstest.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.TourItem;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Leaflet map in a web view: for "tour_id" the tour's items and its track (TOURS_DIR/&lt;id&gt;.gpx),
 * for "content_id" (a walk page) the content's points; "lang" is the language.
 */
public class MLGpxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lang = getIntent().getStringExtra("lang");
        int tourId = getIntent().getIntExtra("tour_id", 0);
        JSONArray points = new JSONArray();
        JSONArray track = new JSONArray();
        try {
            if (tourId != 0) {
                for (TourItem item : TourDAO.getInstance(this).selectByIdAndLang(tourId, lang).getItems()) {
                    if (item.getLatitude() != 0 || item.getLongitude() != 0)
                        points.put(new JSONArray().put(item.getLatitude()).put(item.getLongitude())
                                .put("<b>" + item.getName() + "</b><br/>" + item.getShortDescription()));
                }
                File gpx = new File(ApplicationContext.TOURS_DIR, tourId + ".gpx");
                if (gpx.exists()) {
                    Matcher m = Pattern.compile("<trkpt\\s+lat=\"([-0-9.]+)\"\\s+lon=\"([-0-9.]+)\"").matcher(Toolkit.toString(new FileInputStream(gpx)));
                    while (m.find()) {
                        track.put(new JSONArray().put(Double.parseDouble(m.group(1))).put(Double.parseDouble(m.group(2))));
                    }
                }
            } else {
                int contentId = getIntent().getIntExtra("content_id", 0);
                for (GpsCoordinates c : GpsCoordinatesDAO.getInstance(this).selectByContentIds(Collections.singletonList(contentId), lang)) {
                    points.put(new JSONArray().put(c.getGpsLat()).put(c.getGpsLng()).put("<b>" + c.getTitle() + "</b>"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebView view = new WebView(this);
        view.getSettings().setJavaScriptEnabled(true);
        setContentView(view);
        view.loadDataWithBaseURL("file:///android_asset/", "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<link rel=\"stylesheet\" href=\"leaflet.css\"/><script src=\"leaflet.js\"></script>"
                + "<style>html,body,#map{height:100%;margin:0}</style></head><body><div id=\"map\"></div><script>"
                + "var points=" + points + ",track=" + track + ",map=L.map('map'),all=L.featureGroup().addTo(map);"
                + "L.tileLayer('https://tile.openstreetmap.org/{z}/{x}/{y}.png',{maxZoom:19,attribution:'&copy; OpenStreetMap'}).addTo(map);"
                + "points.forEach(function(p){L.circleMarker([p[0],p[1]],{radius:8}).bindPopup(p[2]).addTo(all);});"
                + "if(track.length)L.polyline(track,{color:'red'}).addTo(all);"
                + "if(all.getLayers().length)map.fitBounds(all.getBounds());else map.setView([47.5,19.05],7);"
                + "</script></body></html>", "text/html", "UTF-8", null);
    }
}
