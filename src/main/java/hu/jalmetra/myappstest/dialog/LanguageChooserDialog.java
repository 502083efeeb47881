/*
 * Lets the user pick between Hungarian and English radio buttons in a dialog with a transparent
 * background. The current language is preselected. Any change of selection closes the dialog.
 * onLanguageSelected runs only when the chosen code differs from the one passed in.
 */
package hu.jalmetra.myappstest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hu.jalmetra.myappstest.R;

public abstract class LanguageChooserDialog extends Dialog {

    private RadioGroup radioGroup;
    private RadioButton rbHu, rbEn;
    private String lang;

    public LanguageChooserDialog(Context context, String lang) {
        super(context);
        this.lang = lang;
        getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_language_chooser);
        getViews();
    }

    private void getViews() {
        radioGroup = (RadioGroup) findViewById(R.id.group_lang);
        rbHu = (RadioButton) findViewById(R.id.rb_hu);
        rbEn = (RadioButton) findViewById(R.id.rb_en);

        // This runs before the listener is attached, so the preselection does not trigger a
        // callback. A code other than "hu" or "en" leaves both buttons unchecked.
        if (lang.equalsIgnoreCase("hu")) {
            rbHu.setChecked(true);
        } else if (lang.equalsIgnoreCase("en")) {
            rbEn.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // An unknown checked id keeps the original code, so no callback fires. The
                // comparison ignores case: if the dialog was opened with "HU", tapping Hungarian
                // gives "hu", which counts as equal, and the dialog just closes.
                String lang = LanguageChooserDialog.this.lang;
                if (checkedId == R.id.rb_hu) {
                    lang = "hu";
                } else if (checkedId == R.id.rb_en) {
                    lang = "en";
                }

                if (!LanguageChooserDialog.this.lang.equalsIgnoreCase(lang)) {
                    onLanguageSelected(lang);
                }

                dismiss();
            }
        });

    }

    public abstract void onLanguageSelected(String language);


}
