package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.view.KeyEvent;

import hu.jalmetra.EContentViewer.cordova.CordovaWebView;

/**
 * The viewer's web view. The back key goes to the page when it is bound (the page's
 * "backbutton" event); otherwise it steps back in the view's history, except on the app's first
 * page, and else goes on to the activity.
 */
public class MyWebView extends CordovaWebView {

	private boolean firstPage;
	private boolean backBound;

	public MyWebView(Context context) {
		super(context);
	}

	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}

	/**
	 * Whether the page handles the back key itself.
	 */
	public void bindButton(boolean override) {
		backBound = override;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backBound) {
				loadUrl("javascript:document.dispatchEvent(new Event('backbutton'))");
				return true;
			}
			if (!firstPage && canGoBack()) {
				goBack();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
