/*
 * Adds colour setters to ML_BaseDialog's title, positive button and negative button by finding
 * each view by id in the dialog's layout.
 */
package hu.jalmetra.EContentViewer.dialog;

import android.content.Context;

import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.dialog.ML_BaseDialog;

/**
 * The framework's message dialog: the app's ML_BaseDialog with colours of its own.
 */
public abstract class BaseDialog extends ML_BaseDialog {

	public BaseDialog(Context context, String title, String btn1Text, String btn2Text) {
		super(context, title, btn1Text, btn2Text);
	}

	public void setHeaderColor(int color) {
		findViewById(R.id.tvTitle).setBackgroundColor(color);
	}

	public void setPositiveButtonColor(int color) {
		findViewById(R.id.btnSend).setBackgroundColor(color);
	}

	public void setNegativeButtonColor(int color) {
		findViewById(R.id.btn2).setBackgroundColor(color);
	}
}
