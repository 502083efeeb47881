package hu.jalmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.ContentParser;
import hu.jalmetra.EContentViewer.cordova.CordovaWebView;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.myappstest.Activity.MyContentViewActivity;
import hu.jalmetra.myappstest.Activity.MyLeafletMapActivity.MyJavaScriptInterface;
import hu.jalmetra.myappstest.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import stub.StubServer;

/** What the tests share: the stand-in server over a copy of the sample data, waiting, and driving the app. */
public final class TestEnv {

    private static HttpServer server;
    /** The copy of stubs/data the server reads; a test that changes it puts it back. */
    public static File data;

    private TestEnv() {
    }

    /** Starts the server once and points the app's server.url setting at it. */
    public static synchronized File startServer() throws IOException {
        if (server == null) {
            Path copy = Files.createTempDirectory("stubdata");
            Path from = new File("stubs/data").toPath();
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    Path to = copy.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(to);
                    else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            data = copy.toFile();
            server = StubServer.start(0, data);
        }
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return data;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Starts the server and imports its sample package as the first run does. */
    public static void importSamplePackage() throws Exception {
        startServer();
        ApplicationContext.initialize();
        File zip = Conn.download(Conn.serverUrl("ecv/package"), new File(ApplicationContext.getAppPath(), "package.zip"));
        ContentParser.getInstance().parsePackageInZip(zip.getPath());
        ContentParser.getInstance().parseXml();
    }

    /** Sets the active network: a ConnectivityManager.TYPE_ value, or none when negative. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Grants the location permission and gives the context's LocationManager a last known GPS fix. */
    public static void setLocation(Context context, double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(1);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The activity of the class, created with the intent and resumed. */
    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The viewer opened with the intent, once its page is loaded. */
    public static MyContentViewActivity open(Intent intent) throws Exception {
        MyContentViewActivity a = build(MyContentViewActivity.class, intent);
        idleUntil(() -> html(a) != null);
        return a;
    }

    /** The viewer opened on the content, once its page is loaded. */
    public static MyContentViewActivity open(int id) throws Exception {
        return open(new Intent().putExtra("ContentID", id));
    }

    /** The view and all views below it. */
    public static List<View> views(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The activity's web view (the viewer's appView). */
    public static WebView webView(Activity a) {
        for (View v : views(a.getWindow().getDecorView(), new ArrayList<View>())) if (v instanceof WebView) return (WebView) v;
        return null;
    }

    /** The HTML last loaded into the activity's web view, or null. */
    public static String html(Activity a) {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView(a)).getLastLoadDataWithBaseURL();
        return page == null ? null : page.data;
    }

    /** Calls the bridge action as the page's cordova.exec does, through the _cordovaNative interface; false if unknown. */
    public static boolean exec(Activity a, String action, String args) {
        boolean known = ((CordovaWebView) shadowOf(webView(a)).getJavascriptInterface("_cordovaNative"))
                .exec("ECVNavigation", action, args, "c1");
        shadowOf(Looper.getMainLooper()).idle();
        return known;
    }

    /** Logs in through the page's login dialog; the right password also downloads the group's sights and tours. */
    public static void login(Activity a, String password) throws Exception {
        exec(a, "linkNative", "[\"login\"]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText("anna@example.hu");
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.bt_login).performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The intent of the next started activity, or null. */
    public static Intent next(ContextWrapper from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The intent of the next started activity, waited for. */
    public static Intent started(ContextWrapper from) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** The text of the dialog's view. */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Each part in the text, after the one before it. */
    public static void assertInOrder(String html, String... parts) {
        int at = 0;
        for (String part : parts) {
            int found = html.indexOf(part, at);
            assertTrue(part + " missing or out of order in " + html, found >= 0);
            at = found + part.length();
        }
    }

    /** The Leaflet page of the map activity, read through its "Android" interface. */
    public static MyJavaScriptInterface mapPage(Activity map) {
        WebView view = map.findViewById(R.id.leaflet_map_webview);
        assertEquals("file:///android_asset/leaflet_map.html", shadowOf(view).getLastLoadedUrl());
        return (MyJavaScriptInterface) shadowOf(view).getJavascriptInterface("Android");
    }

    /** The first column of the query's first row, or null. */
    public static String query(String sql) {
        Cursor c = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    /** Replaces the regex in a file of the server's data, returning the old content. */
    public static String edit(String path, String regex, String to) throws IOException {
        File file = new File(data, path);
        String old = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), old.replaceAll(regex, to).getBytes(StandardCharsets.UTF_8));
        return old;
    }

    /** Puts back a file of the server's data that edit changed. */
    public static void restore(String path, String old) throws IOException {
        Files.write(new File(data, path).toPath(), old.getBytes(StandardCharsets.UTF_8));
    }
}
