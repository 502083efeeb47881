/*
 * Shows HTML text in a full-screen dialog that can't be cancelled, inside a WebView styled by a
 * stylesheet from the app assets. withButton picks how the dialog closes: either a forward button
 * that calls onForward, or a back icon that calls onBack. Each path runs the subclass callback and
 * then dismisses the dialog.
 */
package hu.jalmetra.myappstest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import hu.jalmetra.myappstest.R;

public abstract class InfoDialog extends Dialog {

	private ImageView ivBack;
	private Button btForward;
	private String text;
	private boolean withButton;

	public InfoDialog(Context context, String text, boolean withButton) {
		super(context, R.style.FullScreenDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		setContentView(R.layout.dialog_info);
		setCancelable(false);
		this.text = text;
		this.withButton = withButton;
		// init reads withButton and text, so both fields must be set before it runs.
		init();
	}

	private void init() {
		ivBack = (ImageView) findViewById(R.id.iv_quit);
		btForward = (Button) findViewById(R.id.bt_forward);

		if (withButton) {
			// INVISIBLE hides the back icon but keeps its space in the layout. The forward button
			// in the other branch uses GONE and takes no space.
			ivBack.setVisibility(View.INVISIBLE);
			btForward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onForward();
					dismiss();
				}
			});
		} else {
			ivBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBack();
					dismiss();
				}
			});
			btForward.setVisibility(View.GONE);
		}

		WebView wv = (WebView) findViewById(R.id.wv);
		String css = "<link rel=\"stylesheet\" type=\"text/css\" href=\"nlvk_jatek_info_formazott.css\" />";
		text = css + text;

		wv.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "UTF-8", null);
	}

	public abstract void onForward();

	public abstract void onBack();

	/**
	 * This changes only the forward button, which is hidden when withButton is false.
	 */
	public void setBUttonText(String text) {
		btForward.setText(text);
	}
}
