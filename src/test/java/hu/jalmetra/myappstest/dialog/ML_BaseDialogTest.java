package hu.jalmetra.myappstest.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hu.jalmetra.myappstest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ML_BaseDialogTest {

    @Test
    public void showsItsTextsAndCallsBackOnEachButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        ML_BaseDialog dialog = new ML_BaseDialog(activity, "Title", "Yes", "No") {
            @Override
            public void onSend() {
                calls.append("send;");
            }

            @Override
            public void onNegativeButtonClicked() {
                calls.append("negative;");
            }
        };
        dialog.setQuestion("Sure?");
        dialog.show();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Sure?", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        Button negative = (Button) dialog.findViewById(R.id.btn2);
        assertEquals("No", negative.getText().toString());
        negative.performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        ((Button) dialog.findViewById(R.id.btnSend)).performClick();
        assertEquals("negative;send;", calls.toString());
    }

    @Test
    public void hidesTheTitleAndTheSecondButtonWhenNotGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ML_BaseDialog dialog = new ML_BaseDialog(activity, null, "OK", null) {
            @Override
            public void onSend() {
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        };
        assertEquals(View.GONE, dialog.findViewById(R.id.tvTitle).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn2).getVisibility());
        assertTrue(dialog.findViewById(R.id.btnSend).getVisibility() == View.VISIBLE);
    }
}
