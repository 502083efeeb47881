/*
 * Builds a drop-down menu of five buttons in code and wires up the header's menu and home buttons.
 * The caller must add the layout from getMenuLayout to the RelativeLayout that holds btnMenu,
 * because its layout params place it below btnMenu by id. Labels come from resources resolved in
 * the page's language. A click hides the menu and passes the item's key string to the listener, if
 * one is set.
 */
package hu.jalmetra.myappstest;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;

import java.util.Locale;

/**
 * The page header's menu: the menu button opens and closes the list of items (games, tours,
 * about the library, settings, about), which tells the listener the item chosen; the home button
 * goes back to the first page.
 */
public class MyMenu {

	public interface MenuListener {
		void onMenuItem(String item);
	}

	/**
	 * Keys passed to onMenuItem; ITEMS[i] pairs with LABELS[i], so both arrays must keep the same
	 * length and order.
	 */
	private static final String[] ITEMS = {"games", "tours", "about_library", "settings", "about"};
	private static final int[] LABELS = {R.string.menu_games, R.string.menu_tours, R.string.menu_about_library,
			R.string.btn_settings, R.string.menu_about};

	private final LinearLayout menuLayout;
	private MenuListener menuListener;

	/**
	 * The items are labelled in the page's language.
	 */
	public MyMenu(final Activity activity, View btnMenu, View btnHome, String lang) {
		// A copy of the configuration with its locale changed, so the activity's own resources
		// keep their language.
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.setLocale(new Locale(lang));
		// Resources in the page's language, used only for the button labels below.
		Resources labels = activity.createConfigurationContext(config).getResources();

		menuLayout = new LinearLayout(activity);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		// Hidden until the menu button toggles it.
		menuLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The rule refers to btnMenu's id, so btnMenu must have an id set.
		params.addRule(RelativeLayout.BELOW, btnMenu.getId());
		menuLayout.setLayoutParams(params);
		for (int i = 0; i < ITEMS.length; i++) {
			final String item = ITEMS[i];
			Button button = new Button(activity);
			button.setText(labels.getString(LABELS[i]));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					menuLayout.setVisibility(View.GONE);
					// Before setMenuListener is called, a click only closes the menu.
					if (menuListener != null) {
						menuListener.onMenuItem(item);
					}
				}
			});
			menuLayout.addView(button);
		}

		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches between VISIBLE and GONE on each press.
				menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// The activity must be a ContentViewActivity, since the home click casts it to that class.
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ContentViewActivity) activity).backToFirstPage();
			}
		});
	}

	public View getMenuLayout() {
		return menuLayout;
	}

	public void setMenuListener(MenuListener menuListener) {
		this.menuListener = menuListener;
	}
}
