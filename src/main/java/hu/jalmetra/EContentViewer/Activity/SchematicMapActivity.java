package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourItem;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.myappstest.MyApplicationContext;

import java.io.File;

/**
 * A tour's schematic map: the map image of its pack (TOURS_DIR/&lt;id&gt;/map.png) with a numbered
 * button for each item at its place (pixels of the image); the item given by "tourItemId" is
 * marked. A tapped item opens its page. Extras: "tourId", "tourItemId", "lang".
 */
public class SchematicMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int tourId = getIntent().getIntExtra("tourId", 0);
        int tourItemId = getIntent().getIntExtra("tourItemId", 0);
        final String lang = getIntent().getStringExtra("lang");
        FrameLayout map = new FrameLayout(this);
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(ApplicationContext.TOURS_DIR + File.separator + tourId + File.separator + "map.png"));
        map.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        Tour tour = TourDAO.getInstance(this).selectByIdAndLang(tourId, lang);
        for (final TourItem item : tour.getItems()) {
            Button button = new Button(this);
            button.setText(String.valueOf(item.getOrder()));
            button.setBackgroundColor(item.getId() == tourItemId ? Color.RED : Color.BLUE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SchematicMapActivity.this, ApplicationContext.getContentViewActivityClass());
                    i.putExtra("ContentID", MyApplicationContext.getTourItemPage(lang));
                    i.putExtra("PageType", Enums.PageType.ptContent);
                    i.putExtra("TourItemId", item.getId());
                    i.putExtra("lang", lang);
                    startActivity(i);
                }
            });
            // The image is shown in its own pixels, so the item's place is its margin.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = item.getMapX();
            lp.topMargin = item.getMapY();
            map.addView(button, lp);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(map);
        setContentView(scroll);
    }
}
