/*
 * Dialog that asks for one line of text. It has an optional title, an optional question, and one
 * or two buttons set in the Roboto Light typeface. The first button passes the field's current
 * text to onSend. The optional second button calls onNegativeButtonClicked. Both run the subclass
 * callback before dismissing. Callers can add extra views under the layout container through
 * addView.
 */
package hu.jalmetra.myappstest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.TypeFaceHandler;

public abstract class InputDialog extends Dialog {

    TypeFaceHandler tfh;

    TextView tvTitle;
    TextView tvQuestion;
    EditText etInput;
    LinearLayout layout;
    Button btn1;
    Button btn2;

    public InputDialog(Context context, String title, String defaultEditText, String btn1Text, String btn2Text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        tfh = new TypeFaceHandler(context);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvQuestion = (TextView) findViewById(R.id.textView);
        etInput = (EditText) findViewById(R.id.et_input);
        layout = (LinearLayout) findViewById(R.id.layout);

        btn1 = (Button) findViewById(R.id.btnSend);
        btn2 = (Button) findViewById(R.id.btn2);

		// A null or empty title hides the title view instead of showing blank text.
		if (Toolkit.isNullOrEmpty(title)) {
			hideTitle();
		} else {
			tvTitle.setText(title);
			tvTitle.setTypeface(tfh.getRobotoLight());
		}

		// The field is prefilled only when a non-empty default is given.
		if (!Toolkit.isNullOrEmpty(defaultEditText)) {
			etInput.setText(defaultEditText);
		}
        btn1.setText(btn1Text);
        btn1.setTypeface(tfh.getRobotoLight());
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// The text is read at the moment of the click, so an empty field sends an empty
				// string.
				onSend(etInput.getText().toString());
                dismiss();
            }
        });

        // Without a second button text, the button is GONE and onNegativeButtonClicked can't be
        // triggered.
        if (!Toolkit.isNullOrEmpty(btn2Text)) {
            btn2.setVisibility(View.VISIBLE);
            btn2.setText(btn2Text);
            btn2.setTypeface(tfh.getRobotoLight());
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNegativeButtonClicked();
                    dismiss();
                }
            });
        } else {
            btn2.setVisibility(View.GONE);
        }

    }

    /**
     * Appends the view after the children the layout already has.
     */
    public void addView(View view) {
        layout.addView(view);
    }

    public void hideTitle() {
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * The question view is made visible on each call, so it shows only once a question is set.
     */
    public void setQuestion(String question) {
        tvQuestion.setVisibility(View.VISIBLE);
        tvQuestion.setText(question);
        tvQuestion.setTypeface(tfh.getRobotoLight());
    }

    public abstract void onNegativeButtonClicked();

    public abstract void onSend(String data);

}
