package hu.jalmetra.myappstest.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Shows a tour ("tour_id": its items and its track) or a walk page ("content_id": its points) on
 * the Leaflet map of MyLeafletMapActivity, in the language "lang".
 */
public class MLGpxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent map = new Intent(this, MyLeafletMapActivity.class);
        map.putExtra("lang", getIntent().getStringExtra("lang"));
        int tourId = getIntent().getIntExtra("tour_id", 0);
        if (tourId != 0) {
            map.putExtra("map_type", MyLeafletMapActivity.MapType.TOUR);
            map.putExtra("tourId", tourId);
        } else {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            ids.add(getIntent().getIntExtra("content_id", 0));
            map.putExtra("map_type", MyLeafletMapActivity.MapType.CONTENTPAGE);
            map.putExtra("ids", ids);
        }
        startActivity(map);
        finish();
    }
}
