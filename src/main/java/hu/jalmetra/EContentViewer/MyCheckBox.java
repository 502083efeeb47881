package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box (or radio button) drawn with the app's own pictures of the two states.
 */
public class MyCheckBox extends CheckBox {

	private int checkedDrawable;
	private int uncheckedDrawable;

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawable(int checked, int unchecked) {
		checkedDrawable = checked;
		uncheckedDrawable = unchecked;
		showState();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		showState();
	}

	private void showState() {
		if (checkedDrawable != 0) {
			setButtonDrawable(isChecked() ? checkedDrawable : uncheckedDrawable);
		}
	}
}
