package hu.jalmetra.EContentViewer.dialog;

import android.content.Context;
import android.view.View;

import hu.jalmetra.myappstest.R;

/** On mobile data: tells so, with the size of the download, and offers to download anyway. */
public abstract class NetCheckDialog2 extends NetCheckDialog1 {

	public NetCheckDialog2(Context context) {
		super(context);
		tvMessage.setText(R.string.msg_mobile_data);
		btDownload.setText(R.string.download);
		btDownload.setVisibility(View.VISIBLE);
	}

	/** The size of the download in MB. */
	public void setSize(float size) {
		tvMessage.setText(getContext().getString(R.string.msg_mobile_data) + "\n"
				+ getContext().getString(R.string.msg_expected_size, String.format("%.1f", size)));
	}

	@Override
	public void onClick(View view) {
		if (view == btDownload) {
			dismiss();
			onDownload();
		} else {
			super.onClick(view);
		}
	}

	public abstract void onDownload();
}
