/*
 * Collects an email and a password and logs in through Conn on a background AsyncTask. A spinner
 * that can't be cancelled is shown during the request. The result then goes to the subclass
 * through onLogin. Clicking login with either field empty does nothing. Cancel dismisses the
 * dialog without any callback.
 */
package hu.jalmetra.myappstest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tinymission.rss.SpinnerDialog;

import hu.jalmetra.EContentViewer.Bean.Login;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.TypeFaceHandler;

public abstract class LoginDialog extends Dialog {

	TypeFaceHandler tfh;

	EditText etEmail;
	EditText etPassword;
	LinearLayout layout;
	Button btLogin;
	Button btCancel;

	public LoginDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_login);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		tfh = new TypeFaceHandler(context);

		etEmail = (EditText) findViewById(R.id.et_email);
		etPassword = (EditText) findViewById(R.id.et_password);
		layout = (LinearLayout) findViewById(R.id.layout);

		btLogin = (Button) findViewById(R.id.bt_login);
		btCancel = (Button) findViewById(R.id.bt_cancel);
		btLogin.setTypeface(tfh.getRobotoLight());
		btLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String email = etEmail.getText().toString();
				String password = etPassword.getText().toString();

				// Both fields must be non-empty. Otherwise the click is ignored and no message is
				// shown.
				if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
					login();
				}
			}
		});
		btCancel.setTypeface(tfh.getRobotoLight());
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}

	private void login() {
		// onPreExecute and onPostExecute run on the UI thread, around doInBackground, which runs
		// off it. The spinner appears before the request and goes away after onLogin.
		new AsyncTask<Void, Void, Void>() {

			Login login;
			SpinnerDialog sd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				sd = new SpinnerDialog(getContext());
				// Making the spinner impossible to cancel blocks input until the request finishes.
				sd.setCancelable(false);
				sd.show();
			}

			@Override
			protected Void doInBackground(Void... voids) {
				// Both fields are read again here, not taken from the values checked in the click
				// handler.
				login = Conn.login(etEmail.getText().toString(), etPassword.getText().toString());
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

				// onLogin receives whatever Conn.login returned. The dialog then closes whether or
				// not the login succeeded.
				onLogin(login);
				dismiss();
				sd.dismiss();
			}
		}.execute();
	}

	public abstract void onLogin(Login login);

	/**
	 * Appends the view to the layout container below the views it already has.
	 */
	public void addView(View view) {
		layout.addView(view);
	}

}
