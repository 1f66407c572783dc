/*
 * Handles a tap on a row of the installed-themes list. It reads the saved theme id from the
 * activity's preferences and works out the tapped theme's id: the row position for the first five
 * rows, otherwise a database lookup by the row's text. It calls the activity's saveTheme only when
 * that id differs from the saved one. Then it moves the check mark to the tapped row and refreshes
 * the downloaded-themes adapter when the activity has one.
 */
package app.support;

import android.view.View;
import android.widget.AdapterView;

import com.priroto.adaptxt.beta.settings.ThemeDownloadActivity;

/**
 * Listener for theme item on click.
 * Saves the theme on click.
 */
public final class InstalledThemeItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Re-read from preferences at the start of every click, so it never carries a stale value from
	 * an earlier tap.
	 */
	private int curr_theme_id;
	final ThemeDownloadActivity activity;

	public InstalledThemeItemClickListener(ThemeDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The saved theme id is kept as a string; a value that is not an integer makes parseInt
		// throw NumberFormatException.
		curr_theme_id = Integer.parseInt(activity.mSharedPref.getString("theme_mode", "1"));

		// The tapped row's tag must be a ThemeViewHolder, or this cast throws before anything is
		// saved.
		ThemeDownloadActivity.ThemeViewHolder holder = (ThemeDownloadActivity.ThemeViewHolder) view.getTag();

		// Positions 0 to 4 are used directly as theme ids; later rows are looked up by their
		// displayed name.
		if (pos > 4) {
			String theme = holder.mDisplayTxtView.getText().toString();
			int selectedThemeId = activity.mKptDB
					.getThemeId(theme);
			if (curr_theme_id != selectedThemeId) {
				activity.saveTheme(selectedThemeId);
			}
		} else {

			// For example, tapping row 2 while the saved id is 2 saves nothing, but the check
			// marks are still redrawn below.
			if (pos != curr_theme_id) {
				activity.saveTheme(pos);
			}

		}

		// Only views now on screen are unchecked, and each must carry a ThemeViewHolder tag or the
		// cast fails.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			ThemeDownloadActivity.ThemeViewHolder childHolder = (ThemeDownloadActivity.ThemeViewHolder) v.getTag();
			childHolder.mDisplayTxtView.setChecked(false);
		}
		((ThemeDownloadActivity.ThemeViewHolder) view.getTag()).mDisplayTxtView.setChecked(true);

		// The downloaded-themes list may be absent; when present it is rebuilt so it shows the new
		// selection.
		if (activity.mDownloadedThemes != null) {
			activity.mDownloadedThemes.updateThemes();
			activity.mDownloadedThemes.notifyDataSetChanged();
		}

	}

}
