package hu.jalmetra.myappstest.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.ImageGallery;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourItemDAO;

import java.util.List;

/**
 * The images of a tour (extra "type" 15: from the server) or of a tour item (16: from its pack),
 * one below the other. Extras: "id" (tour or tour item), "type", "lang".
 */
public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getIntent().getIntExtra("id", 0);
        String lang = getIntent().getStringExtra("lang");
        // Any type other than 15 takes the tour item branch, including a missing extra, which
        // defaults to 0.
        List<ImageGallery> images = getIntent().getIntExtra("type", 0) == 15
                ? TourDAO.getInstance(this).selectByIdAndLang(id, lang).getImageGalleries()
                : TourItemDAO.getInstance(this).selectByIdAndLang(id, lang).getGalleries();
        StringBuilder html = new StringBuilder("<html><body style=\"margin:0\">");
        for (ImageGallery image : images) {
            html.append("<img style=\"width:100%\" src=\"")
                    .append(image.getUrl() != null ? Conn.resolve(image.getUrl()) : "file://" + image.getPath())
                    .append("\" alt=\"\" />");
        }
        WebView view = new WebView(this);
        setContentView(view);
        // The trailing slash makes the app directory the base, so relative references in the page
        // resolve inside it.
        view.loadDataWithBaseURL("file://" + ApplicationContext.getAppPath() + "/", html + "</body></html>", "text/html", "UTF-8", null);
    }
}
