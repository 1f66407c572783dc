/*
 * ListPreference whose dialog shows its entries in a custom row layout, with a text color chosen
 * by API level and a check mark on the stored value. onPrepareDialogBuilder finds the index of the
 * stored value and passes it with the entries to KbdListAdapter, whose getView inflates a new row
 * for each position. onBindView lets the title span several lines.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

public class KBDListPreference extends ListPreference{
	private int[] resourceIds=null;

	public KBDListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		SharedPreferences prefs = getSharedPreferences();
		// The stored value defaults to "0". findIndexOfValue returns -1 when no entry value
		// matches, and then no row is checked; e.g. values {"0","1","2"} with "1" stored give
		// index 1.
		int index = findIndexOfValue(prefs.getString(getKey(), "0"));
		ListAdapter adapter = new KbdListAdapter(getContext(),R.layout.kbd_list_item, getEntries(), resourceIds, index);
		// This preference is passed as the click listener, so tapping a row goes through
		// ListPreference's dialog click handling.
		builder.setAdapter(adapter, this);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView titleText = (TextView) view.findViewById(android.R.id.title);
		if (titleText != null) {
			titleText.setSingleLine(false);
		}
	}
	
	public class KbdListAdapter extends ArrayAdapter<CharSequence> {
		int color;
		private int index=0;

		public KbdListAdapter(Context context, int resource,CharSequence[] chars,int[] resourceIds,int index) {

			super(context, resource,chars);
			this.index=index;
			KBDListPreference.this.resourceIds=resourceIds;
			// Black text below Honeycomb, white from Honeycomb on, using the color resources as
			// named.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                color = getContext().getResources().getColor(R.color.balck_color_text);
			} else {
                color = getContext().getResources().getColor(R.color.white_color_text);
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The preference's context must be an Activity for this cast. convertView is ignored,
			// so every call inflates a new row.
			LayoutInflater mInflater = ((Activity) getContext()).getLayoutInflater();
			View row = mInflater.inflate(R.layout.kbd_list_item, parent, false);
			CheckedTextView tv = (CheckedTextView) (row.findViewById(R.id.radioButton));
			CharSequence data = getItem(position);
			tv.setText(data);
			tv.setTextColor(color);
			// Rows are always new, so only the row at the stored index ends up checked.
			if(position == index) {
                tv.setChecked(true);
			}

			return row;
		}
	}	
}
