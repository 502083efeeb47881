/*
 * Shows an image in a dialog with no title whose window is a square, as wide as the screen. The
 * drawable constructor loads a resource into the dialog_image layout on a transparent background.
 * The bitmap constructor scales the bitmap to the screen width, keeping its aspect ratio, and
 * shows it in an ImageView built in code on a black background.
 */
package hu.jalmetra.myappstest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import hu.jalmetra.myappstest.MyApplicationContext;
import hu.jalmetra.myappstest.R;

public class ImageDialog extends Dialog {

    public ImageDialog(Context context, int drawable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = MyApplicationContext.getScreenDimension()[0];
        // Both sides of the window are set to the screen width, so the window is square.
        getWindow().setLayout(width, width);
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        setContentView(R.layout.dialog_image);
        ((ImageView) findViewById(R.id.iv)).setImageResource(drawable);
    }

	public ImageDialog(Context context, Bitmap bitmap) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int width = MyApplicationContext.getScreenDimension()[0];
		getWindow().setLayout(width, width);
		getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.black)));
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		// creating a bitmap whose width fill the whole screen
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// This keeps the aspect ratio. With a screen width of 1080 and a 540x300 bitmap, the
		// factor is 2.0 and the new height is 600.
		float factor = width / (float) bitmapWidth;
		int newHeight = (int) (bitmapHeight * factor);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, newHeight, false);

		ImageView iv = new ImageView(context);
		iv.setAdjustViewBounds(true);
		// CENTER does no further scaling, since the bitmap already fills the width. A scaled
		// height greater than the window is cut off around the center.
		iv.setScaleType(ImageView.ScaleType.CENTER);
		iv.setBackgroundResource(R.drawable.bg_et);

		iv.setImageBitmap(scaledBitmap);
		setContentView(iv);
	}

}
