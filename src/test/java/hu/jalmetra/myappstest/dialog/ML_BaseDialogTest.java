/*
 * Tests ML_BaseDialog through anonymous subclasses that supply the two button callbacks, each
 * built on a plain resumed Activity. It checks the texts taken from the constructor and
 * setQuestion, that each button calls its own callback, and that the title and second button are
 * hidden when their texts are null.
 */
package hu.jalmetra.myappstest.dialog;

import static hu.jalmetra.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import hu.jalmetra.myappstest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ML_BaseDialogTest {

    @Test
    public void showsItsTextsAndCallsBackOnEachButton() {
        // A null intent is enough here; the resumed activity only serves as the dialog's context.
        Activity activity = build(Activity.class, null);
        // Callbacks append to one builder, so a single assertion checks both which callbacks ran
        // and their order.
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
        assertEquals("Title", text(dialog, R.id.tvTitle));
        assertEquals("Sure?", text(dialog, R.id.textView));
        Button negative = (Button) dialog.findViewById(R.id.btn2);
        assertEquals("No", negative.getText().toString());
        negative.performClick();
        // The negative button must dismiss the dialog, so it is shown again before the send button
        // is clicked.
        assertFalse(dialog.isShowing());
        dialog.show();
        ((Button) dialog.findViewById(R.id.btnSend)).performClick();
        assertEquals("negative;send;", calls.toString());
    }

    @Test
    public void hidesTheTitleAndTheSecondButtonWhenNotGiven() {
        Activity activity = build(Activity.class, null);
        ML_BaseDialog dialog = new ML_BaseDialog(activity, null, "OK", null) {
            @Override
            public void onSend() {
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        };
        // The dialog is never shown here, so the hiding must already be done when the dialog is
        // constructed.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvTitle).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn2).getVisibility());
        assertTrue(dialog.findViewById(R.id.btnSend).getVisibility() == View.VISIBLE);
    }
}
