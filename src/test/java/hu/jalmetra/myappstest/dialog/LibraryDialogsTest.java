package hu.jalmetra.myappstest.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.Login;
import hu.jalmetra.TestEnv;
import hu.jalmetra.myappstest.MyApplicationContext;
import hu.jalmetra.myappstest.MyPreferences;
import hu.jalmetra.myappstest.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LibraryDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void infoInputAndImageShowTheirContentAndCallBack() {
        InfoDialog info = new InfoDialog(activity, "<p>Szabályok</p>", true) {
            public void onForward() { calls.append("forward;"); }
            public void onBack() { }
        };
        info.show();
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) info.findViewById(R.id.wv)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        assertTrue(page.data.endsWith("href=\"nlvk_jatek_info_formazott.css\" /><p>Szabályok</p>"));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.iv_quit).getVisibility());
        info.findViewById(R.id.bt_forward).performClick();
        assertFalse(info.isShowing());

        InputDialog input = new InputDialog(activity, "Név", "Anna", "OK", null) {
            public void onSend(String data) { calls.append(data); }
            public void onNegativeButtonClicked() { }
        };
        input.show();
        EditText et = (EditText) input.findViewById(R.id.et_input);
        assertEquals("Anna", et.getText().toString());
        assertEquals(View.GONE, input.findViewById(R.id.btn2).getVisibility());
        et.setText("Béla");
        input.findViewById(R.id.btnSend).performClick();
        assertEquals("forward;Béla", calls.toString());

        new ImageDialog(activity, R.drawable.bg_et).show();
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv)).getDrawable());
        new ImageDialog(activity, Bitmap.createBitmap(50, 25, Bitmap.Config.ARGB_8888)).show();
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        Bitmap shown = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(MyApplicationContext.getScreenDimension()[0], shown.getWidth());
    }

    @Test
    public void listsDialogTogglesThePairInTheSavedLists() {
        ItemList favourites = new ItemList("Kedvencek");
        favourites.getItems().add(new Pair<Integer, Integer>(1103, 0));
        MyPreferences.saveLists(activity, Arrays.asList(favourites, new ItemList("Később")));
        ListsDialog dialog = new ListsDialog(activity, new Pair<Integer, Integer>(1103, 0)) {
            public void onReady() { calls.append("ready"); }
        };
        dialog.show();
        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv_lists);
        rv.measure(0, 0);
        rv.layout(0, 0, 400, 1000);
        CheckBox first = (CheckBox) rv.getChildAt(0), second = (CheckBox) rv.getChildAt(1);
        assertEquals("Kedvencek", first.getText().toString());
        assertTrue(first.isChecked() && !second.isChecked());
        second.performClick();
        first.performClick();
        List<ItemList> saved = MyPreferences.getLists(activity);
        assertTrue(saved.get(0).getItems().isEmpty());
        assertEquals(1103, (int) saved.get(1).getItems().get(0).first);
        dialog.findViewById(R.id.bt_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("ready", calls.toString());
    }

    @Test
    public void loginAndLanguageRefuseWhatTheirCodeRefuses() throws Exception {
        TestEnv.startServer();
        final Login[] login = new Login[1];
        final LoginDialog dialog = new LoginDialog(activity) {
            public void onLogin(Login l) { login[0] = l; calls.append("login;"); }
        };
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_email)).setText("anna@example.hu");
        dialog.findViewById(R.id.bt_login).performClick();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        ((EditText) dialog.findViewById(R.id.et_password)).setText("alma123");
        dialog.findViewById(R.id.bt_login).performClick();
        TestEnv.idleUntil(() -> login[0] != null);
        assertEquals(7, login[0].getGroupId());
        assertFalse(dialog.isShowing());

        LanguageChooserDialog chooser = new LanguageChooserDialog(activity, "hu") {
            public void onLanguageSelected(String language) { calls.append(language); }
        };
        chooser.show();
        chooser.findViewById(R.id.rb_hu).performClick();
        assertTrue(chooser.isShowing());
        chooser.findViewById(R.id.rb_en).performClick();
        assertFalse(chooser.isShowing());
        assertEquals("login;en", calls.toString());
    }
}
