/*
 * Stand-in for com.tinymission.rss.SpinnerDialog, a third-party class that no registry serves:
 * a small working replacement written from its callers. It is a plain dialog that shows an
 * indeterminate spinner while a background task runs; callers set it non-cancelable, show it
 * and dismiss it when the task ends.
 */
package com.tinymission.rss;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class SpinnerDialog extends Dialog {

    public SpinnerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
