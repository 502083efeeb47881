package hu.jalmetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import hu.jalmetra.myappstest.Activity.MySplashActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/**
 * The README's start (mvn -q test -Pstart; plain mvn test skips it): the stand-in server over
 * stubs/data, then the launcher MySplashActivity in Robolectric on Wi-Fi; prints what the screen
 * then shows: the dialog, or the activity on top and the page loaded into its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = StubServer.start(0, new File("stubs/data"));
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        TestEnv.setNetwork(ConnectivityManager.TYPE_WIFI);
        Activity[] top = {TestEnv.build(MySplashActivity.class, new Intent(Intent.ACTION_MAIN))};
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = TestEnv.next(top[0])) != null);
        if (next[0] != null && next[0].getComponent() != null) {
            top[0] = TestEnv.build(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
            waitFor(() -> screen(top[0].getWindow().getDecorView()).contains("page: "));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println(dialog != null && dialog.isShowing() ? "Dialog:\n" + screen(dialog.getWindow().getDecorView())
                : "Activity: " + top[0].getClass().getName() + "\n" + screen(top[0].getWindow().getDecorView()));
        server.stop(0);
    }

    /** Idles until the condition holds or a dialog shows (at most 30 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (condition.call() || dialog != null && dialog.isShowing()) break;
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Texts of the visible views and the HTML in web views. */
    private static String screen(View view) {
        String out = "";
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
            out += "page: " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data + "\n";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out += ((TextView) view).getText() + "\n";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out += screen(((ViewGroup) view).getChildAt(i));
        return out;
    }
}
