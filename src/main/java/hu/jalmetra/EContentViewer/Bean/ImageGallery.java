package hu.jalmetra.EContentViewer.Bean;

/**
 * One gallery image: a tour's images are on the server (url), a tour item's came with the tour
 * pack (path of the file in the tours directory).
 */
public class ImageGallery {

    private final String url;
    private final String path;

    public ImageGallery(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
