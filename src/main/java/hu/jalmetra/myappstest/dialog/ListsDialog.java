/*
 * Shows the saved lists from MyPreferences in a RecyclerView, using ItemListCheckAdapter, which is
 * given the checked-lists pair. The dialog can't be cancelled, so the OK button is the only way
 * out. It dismisses the dialog and then calls onReady.
 */
package hu.jalmetra.myappstest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import hu.jalmetra.EContentViewer.Adapters.ItemListCheckAdapter;
import hu.jalmetra.myappstest.MyPreferences;
import hu.jalmetra.myappstest.R;

public abstract class ListsDialog extends Dialog {

    private RecyclerView rvLists;
    private ItemListCheckAdapter adapter;
    /**
     * This is the pair passed to the constructor. It is handed to the adapter unchanged.
     */
    private Pair<Integer, Integer> pair;

    public ListsDialog(@NonNull Context context, Pair<Integer, Integer> checkedLists) {
        super(context);
        pair = checkedLists;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setLayout takes pixels, so the width is a fixed 400 pixels whatever the screen density.
        getWindow().setLayout(400, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        setContentView(R.layout.dialog_itemlists);
        setCancelable(false);
        init();
    }

    private void init() {
        rvLists = (RecyclerView) findViewById(R.id.rv_lists);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvLists.setLayoutManager(layoutManager);

        // init runs after the pair field is set in the constructor, so the adapter receives the
        // caller's pair.
        adapter = new ItemListCheckAdapter(getContext(), MyPreferences.getLists(getContext()), pair);
        rvLists.setAdapter(adapter);

        findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is already dismissed when onReady runs.
                dismiss();
                onReady();
            }
        });
    }

    public abstract void onReady();

}
