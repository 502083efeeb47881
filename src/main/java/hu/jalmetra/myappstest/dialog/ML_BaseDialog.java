/*
 * Base dialog with a title and up to two buttons, set in the Roboto Light typeface. Callers can
 * add their own views through addView and set an optional question text. The first button always
 * shows and triggers onSend. The second appears only when its text is given and triggers
 * onNegativeButtonClicked. Both buttons dismiss the dialog before calling the subclass, so the
 * callbacks run after it has closed.
 */
package hu.jalmetra.myappstest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.TypeFaceHandler;

public abstract class ML_BaseDialog extends Dialog {

	TypeFaceHandler tfh;

	TextView tvTitle;
	TextView tvQuestion;
	LinearLayout layout;
	Button btn1;
	Button btn2;

	public ML_BaseDialog(Context context, String title, String btn1Text, String btn2Text) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ml_dialog_base);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		tfh = new TypeFaceHandler(context);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvQuestion = (TextView) findViewById(R.id.textView);
		layout = (LinearLayout) findViewById(R.id.layout);

		btn1 = (Button) findViewById(R.id.btnSend);
		btn2 = (Button) findViewById(R.id.btn2);

		// A null or empty title hides the title view.
		if (Toolkit.isNullOrEmpty(title)) {
			hideTitle();
		} else {
			tvTitle.setText(title);
			tvTitle.setTypeface(tfh.getRobotoLight());
		}

		// The first button always shows, even if its text is null or empty.
		btn1.setText(btn1Text);
		btn1.setTypeface(tfh.getRobotoLight());
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissing first means onSend runs after this dialog has closed.
				dismiss();
				onSend();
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
					dismiss();
					onNegativeButtonClicked();
				}
			});
		} else {
			btn2.setVisibility(View.GONE);
		}

	}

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

	public abstract void onSend();

}
