package hu.jalmetra.EContentViewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import hu.jalmetra.myappstest.R;

/**
 * Offline: tells that the internet is needed and offers the network settings or exit. Settings
 * leaves the dialog open, so the user finds it again on return.
 */
public abstract class NetCheckDialog1 extends Dialog implements View.OnClickListener {

	protected TextView tvMessage;
	protected Button btDownload;

	public NetCheckDialog1(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_netcheck3);
		setCancelable(false);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		btDownload = (Button) findViewById(R.id.bt_again);
		btDownload.setVisibility(View.GONE);
		((Button) findViewById(R.id.bt_exit)).setText(R.string.btn_exit);
		btDownload.setOnClickListener(this);
		findViewById(R.id.bt_settings).setOnClickListener(this);
		findViewById(R.id.bt_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.bt_settings) {
			onSettings();
		} else {
			dismiss();
			onExit();
		}
	}

	public abstract void onExit();

	public abstract void onSettings();
}
