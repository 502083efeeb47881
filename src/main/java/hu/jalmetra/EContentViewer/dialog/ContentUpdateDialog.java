package hu.jalmetra.EContentViewer.dialog;

import android.content.Context;

import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.dialog.ML_BaseDialog;

/** Offers the new content: what changed and the size of the download, update now or later. */
public abstract class ContentUpdateDialog extends ML_BaseDialog {

	private String message = "";
	private String size = "";

	public ContentUpdateDialog(Context context) {
		super(context, context.getString(R.string.update_title), context.getString(R.string.refresh), context.getString(R.string.btn_later));
	}

	/** The size of the download in MB. */
	public void setSize(float size) {
		this.size = getContext().getString(R.string.msg_expected_size, String.format("%.1f", size));
		setQuestion((message + "\n" + this.size).trim());
	}

	public void setUpdateMessage(String message) {
		this.message = message == null ? "" : message;
		setQuestion((this.message + "\n" + size).trim());
	}

	@Override
	public void onSend() {
		onUpdate();
	}

	@Override
	public void onNegativeButtonClicked() {
		onLater();
	}

	public abstract void onUpdate();

	public abstract void onLater();
}
