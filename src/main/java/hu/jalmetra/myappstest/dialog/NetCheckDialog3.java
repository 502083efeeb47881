/*
 * Connectivity dialog with a title, a message and three buttons, sized to its content on a
 * transparent background. The subclass supplies onAgain and onSettings. setDialogTitle and
 * setDialogMessage take string resource ids and can be called after construction, because initUI
 * looks up the views inside the constructor.
 */
package hu.jalmetra.myappstest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import hu.jalmetra.myappstest.R;

/**
 * Non-cancelable connectivity dialog. The again button dismisses it and calls onAgain; the exit
 * button only dismisses.
 */
public abstract class NetCheckDialog3 extends Dialog {

    private Button btAgain, btConnectionSettings, btExit;
    private TextView tvMessage, tvTitle;

    public NetCheckDialog3(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_netcheck3);
        setCancelable(false);
        initUI();
    }

    private void initUI() {
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btAgain = (Button) findViewById(R.id.bt_again);
        btConnectionSettings = (Button) findViewById(R.id.bt_settings);
        btExit = (Button) findViewById(R.id.bt_exit);

        btAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onAgain();
            }
        });

        // The settings button calls onSettings but does not dismiss, so the dialog is still open
        // afterwards.
        btConnectionSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSettings();
            }
        });

        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * The view is null only if the layout lacks this id, and in that case the call does nothing.
     */
    public void setDialogTitle(int resId) {
        if (tvTitle != null)
            tvTitle.setText(resId);
    }

    /**
     * Like the title, the message takes a string resource id and is skipped if the view was not
     * found.
     */
    public void setDialogMessage(int resId) {
        if (tvMessage != null)
            tvMessage.setText(resId);
    }

    public abstract void onAgain();

    public abstract void onSettings();

}
