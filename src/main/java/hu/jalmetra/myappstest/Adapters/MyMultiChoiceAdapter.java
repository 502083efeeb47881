/*
 * Adapter for a multi-select list of content categories; the tick state is a boolean array indexed
 * by position and shared with the caller. Rows are CheckedTextViews, reused when the list passes
 * one back, each showing the category's picture as a left drawable loaded from a local path. A tap
 * flips the array entry and the row. getSelectedCategories turns the array into category ids in
 * list order.
 */
package hu.jalmetra.myappstest.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import hu.jalmetra.EContentViewer.db.Bean.ContentCategory;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The categories as a list to tick: each row shows the category's name and picture; a tap ticks
 * or clears it.
 */
public class MyMultiChoiceAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<ContentCategory> categories;
	/**
	 * Written in place, not copied, so the caller's array sees every change; it must be at least
	 * as long as categories.
	 */
	private final boolean[] checked;
	private final int rowLayout;
	private final Hashtable<Integer, String> picUrls;

	/**
	 * checked gives the ticks at the start, unless selectedIds (the categories chosen before) is
	 * given; rowLayout is a layout with a CheckedTextView as its root, 0 for the platform's.
	 */
	public MyMultiChoiceAdapter(Context context, ArrayList<ContentCategory> categories, boolean[] checked, int rowLayout,
			ArrayList<Integer> selectedIds, Hashtable<Integer, String> picUrls) {
		this.context = context;
		this.categories = categories;
		this.checked = checked;
		// 0 picks the platform's multiple-choice row layout.
		this.rowLayout = rowLayout != 0 ? rowLayout : android.R.layout.simple_list_item_multiple_choice;
		this.picUrls = picUrls;
		// Example: with category ids 4, 7, 9 and selectedIds [7], checked becomes false, true,
		// false, overwriting whatever the array held.
		if (selectedIds != null) {
			for (int i = 0; i < categories.size(); i++) {
				checked[i] = selectedIds.contains(categories.get(i).getId());
			}
		}
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return categories.get(position).getId();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled view is reused as it is; the cast holds because every row comes from
		// rowLayout.
		final CheckedTextView row = (CheckedTextView) (view != null ? view : LayoutInflater.from(context).inflate(rowLayout, parent, false));
		ContentCategory category = categories.get(position);
		row.setText(category.getName());
		row.setChecked(checked[position]);
		String pic = picUrls.get(category.getId());
		// A missing picture sets a null drawable, so a recycled row doesn't keep the previous
		// category's picture.
		Drawable icon = pic == null ? null : Drawable.createFromPath(pic.replace("file://", ""));
		row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		// The listener is replaced on every bind, so a recycled row toggles the position it now
		// shows, not the one it showed before.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checked[position] = !checked[position];
				row.setChecked(checked[position]);
			}
		});
		return row;
	}

	public ArrayList<Integer> getSelectedCategories() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < categories.size(); i++) {
			// Positions are walked in order, so the ids come back in the order of categories.
			if (checked[i]) {
				ids.add(categories.get(i).getId());
			}
		}
		return ids;
	}
}
