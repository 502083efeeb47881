package hu.jalmetra.myappstest.Adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.jalmetra.EContentViewer.db.Bean.GpsCategories;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Rows of the map's category dialog: each GPS category with its icon (when iconPaths holds one for
 * its id) and a check box. The boxes start as the given selection; getCheckedCategories gives the
 * ids checked now.
 */
public class MyGMapsSettingsAdapter extends BaseAdapter {

	private final Activity activity;
	private final Hashtable<Integer, String> iconPaths;
	private final ArrayList<GpsCategories> categories;
	/**
	 * Ids of the checked categories, kept in step with the boxes by their listeners and read on
	 * each rebuild, so a row scrolled back into view shows its state.
	 */
	private final ArrayList<Integer> checked;

	public MyGMapsSettingsAdapter(Activity activity, Hashtable<Integer, String> iconPaths,
								  ArrayList<GpsCategories> categories, Object unused, ArrayList<Integer> selected) {
		this.activity = activity;
		this.iconPaths = iconPaths;
		this.categories = categories;
		// selected must not be null, since the ArrayList copy constructor throws
		// NullPointerException on null.
		this.checked = new ArrayList<Integer>(selected);
	}

	public ArrayList<Integer> getCheckedCategories() {
		return new ArrayList<Integer>(checked);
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
		return categories.get(position).getGpsCategoryId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A boxed Integer, so the remove(id) below removes the element equal to id rather than the
		// element at that index.
		final Integer id = categories.get(position).getGpsCategoryId();
		// convertView is ignored; every call builds a new row, so a listener is never left on a
		// recycled box.
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		String icon = iconPaths.get(id);
		if (icon != null) {
			ImageView iv = new ImageView(activity);
			iv.setImageDrawable(Drawable.createFromPath(icon.replace("file://", "")));
			row.addView(iv, 64, 64);
		}
		CheckBox cb = new CheckBox(activity);
		cb.setText(categories.get(position).getName());
		cb.setChecked(checked.contains(id));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Removing first and adding only when checked keeps each id in the list at most
				// once, however often the box is toggled.
				checked.remove(id);
				if (isChecked) checked.add(id);
			}
		});
		row.addView(cb);
		return row;
	}
}
