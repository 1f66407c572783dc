/*
 * Lists and edits glide-gesture shortcuts of one type at a time, with the tab buttons switching
 * the type through mCurrentSelectedShortcutType. Shortcuts come from the CustomGesturePreferences
 * singleton as a map keyed by a letter's code point written as a decimal string. The value is an
 * application string whose part before the first '/' is a package name, a website URL, or an
 * Integer index into R.array.clipboard_actions. ShortcutsAdapter snapshots the current type's keys
 * and builds the rows. The public fields are open to the app.support listeners, which are given
 * this activity. Installed applications load in the background while the screen opens, and the
 * add/edit dialog waits on that load.
 */
package com.priroto.adaptxt.beta.glide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.support.AddGestureClickListener;
import app.support.CustomGesturePreferences;
import app.support.DeleteShortcutClickListener;
import app.support.EditGestureClickListener;
import app.support.LetterOnlyInputFilter;
import app.support.ShortcutDeleteListener;
import app.support.ShortcutSaveListener;
import app.support.UrlUnicodeTextWatcher;

/**
 * Custom glide gestures: one tab each for application (0), website (1) and clipboard (2)
 * shortcuts, each shortcut keyed by the letter that is glided.
 */
public class KPTGlideCustomGesturesActivity extends Activity implements View.OnClickListener {

    /**
     * The selected tab: 0 is applications, 1 websites and 2 clipboard. Any other value is handled
     * as clipboard by both the dialog and describe.
     */
    public int mCurrentSelectedShortcutType = 0;
    public CustomGesturePreferences mCustomGesturePreference;
    public ShortcutsAdapter mShortcutsAdapter;
    public ViewHolder mViewHolder;
    /**
     * mIsInEditCustomGesture says which dialog to reopen once loading ends. mCurrentEditingKeycode
     * is the key being edited and is null while adding.
     */
    public boolean mIsInEditCustomGesture;
    public String mShortCutToDelete;
    public String mCurrentEditingKeycode;
    /**
     * Set by selectApp from a spinner position. It keeps the last pick when a position is out of
     * range.
     */
    public String mSelectedApplicationName;
    public String mSelectedApplicationPackageName;
    public AlertDialog mAlertDialog;
    public AsyncTask<Void, Void, List<String[]>> mInstalledAppsTask;
    /**
     * While this dialog is showing, onPostExecute closes it and opens the add/edit dialog.
     */
    public ProgressDialog mAppsLoadingDialog;

    /** Launchable applications as {package, label}, sorted by label. */
    private List<String[]> mInstalledApps = new ArrayList<String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glide_custom_gestures);
        // The singleton is initialized and loaded before the adapter is built, because the
        // adapter's constructor reads the shortcuts at once.
        mCustomGesturePreference = CustomGesturePreferences.getCustomGesturePreferences();
        mCustomGesturePreference.initializePreferences(getApplicationContext());
        mCustomGesturePreference.loadDefaultPreferences();

        ListView list = (ListView) findViewById(R.id.gesture_list);
        // The empty view shows instead of the list whenever the current type has no shortcuts.
        list.setEmptyView(findViewById(R.id.gesture_empty));
        mShortcutsAdapter = new ShortcutsAdapter(this);
        list.setAdapter(mShortcutsAdapter);
        list.setOnItemClickListener(new EditGestureClickListener(this));
        findViewById(R.id.gesture_add).setOnClickListener(new AddGestureClickListener(this));
        findViewById(R.id.gesture_delete_all).setOnClickListener(this);
        findViewById(R.id.gesture_tab_apps).setOnClickListener(this);
        findViewById(R.id.gesture_tab_websites).setOnClickListener(this);
        findViewById(R.id.gesture_tab_clipboard).setOnClickListener(this);

        // Loading starts at once so the list is likely ready when the application dialog opens.
        // Until then mInstalledApps is empty and the spinner has nothing to offer.
        mInstalledAppsTask = new InstalledAppsTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesture_tab_apps:
                showType(0);
                break;
            case R.id.gesture_tab_websites:
                showType(1);
                break;
            case R.id.gesture_tab_clipboard:
                showType(2);
                break;
            case R.id.gesture_delete_all:
                // Delete-all asks for confirmation only when the current tab has shortcuts, and
                // does nothing on an empty tab.
                if (mShortcutsAdapter.getCount() > 0) {
                    displayDeleteDialog(true);
                }
                break;
        }
    }

    private void showType(int type) {
        // The type must change before invalidate, because invalidate reads it to choose which
        // shortcuts to list.
        mCurrentSelectedShortcutType = type;
        mShortcutsAdapter.invalidate();
    }

    /**
     * The add dialog, or with isEdit the edit dialog of the shortcut in mViewHolder. OK stays
     * off until an unused letter (and for a website a URL) is entered.
     */
    public void displayAddEditCustomGetureDialog(boolean isEdit) {
        View view = getLayoutInflater().inflate(R.layout.glide_gesture_dialog, null);
        final EditText unicodeEditText = (EditText) view.findViewById(R.id.gesture_letter);
        EditText urlEditText = (EditText) view.findViewById(R.id.gesture_url);
        TextView alreadyUsedText = (TextView) view.findViewById(R.id.gesture_letter_used);
        Spinner spinner = (Spinner) view.findViewById(R.id.gesture_spinner);

        Object value = null;
        // Reset so that an add never carries the key of an earlier edit.
        mCurrentEditingKeycode = null;
        if (isEdit) {
            mCurrentEditingKeycode = mViewHolder.keyCode;
            value = mCustomGesturePreference.getShortcuts(mCurrentSelectedShortcutType).get(mCurrentEditingKeycode);
            // The key is a code point as a decimal string; for example, "97" fills the field with
            // 'a'.
            unicodeEditText.setText(String.valueOf((char) Integer.parseInt(mCurrentEditingKeycode)));
        }
        if (mCurrentSelectedShortcutType == 0) {
            urlEditText.setVisibility(View.GONE);
            List<String> labels = new ArrayList<String>();
            int selected = 0;
            for (String[] app : mInstalledApps) {
                // The prefix includes the slash, so a value "pkg/Name" selects pkg but not pkgx.
                // With no match, or when adding, the first app is preselected.
                if (value != null && ((String) value).startsWith(app[0] + "/")) {
                    selected = labels.size();
                }
                labels.add(app[1]);
            }
            spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels));
            spinner.setOnItemSelectedListener(new AppSelectedListener());
            // selectApp sets the chosen app right away rather than waiting for the spinner's
            // listener.
            selectApp(selected);
            spinner.setSelection(selected);
        } else if (mCurrentSelectedShortcutType == 1) {
            spinner.setVisibility(View.GONE);
            if (value != null) {
                urlEditText.setText((String) value);
            }
        } else {
            urlEditText.setVisibility(View.GONE);
            spinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.clipboard_actions,
                    android.R.layout.simple_spinner_item));
            if (value != null) {
                // For clipboard, the value is an Integer index into the same clipboard_actions
                // array the spinner shows.
                spinner.setSelection((Integer) value);
            }
        }
        // The letter field takes at most one character, and every input passes
        // LetterOnlyInputFilter as well.
        unicodeEditText.setFilters(new InputFilter[] { new LetterOnlyInputFilter(this),
                new InputFilter.LengthFilter(1) });

        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(isEdit ? R.string.gesture_edit_title : R.string.gesture_add_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new ShortcutSaveListener(this, unicodeEditText, isEdit, urlEditText, spinner))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        mAlertDialog.show();
        // getButton can only be used after show(). Adding starts with OK disabled; editing starts
        // with it enabled and the existing letter filled in.
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isEdit);
        // One watcher is shared by the letter field and, when adding, the URL field.
        UrlUnicodeTextWatcher watcher = new UrlUnicodeTextWatcher(this, urlEditText, alreadyUsedText, unicodeEditText);
        unicodeEditText.addTextChangedListener(watcher);
        // While editing, the letter is its own shortcut's, so only a changed letter is checked.
        if (!isEdit) {
            urlEditText.addTextChangedListener(watcher);
        }
    }

    private void selectApp(int position) {
        // Positions past the list, as happens while mInstalledApps is still empty, leave the
        // previous pick unchanged.
        if (position < mInstalledApps.size()) {
            mSelectedApplicationPackageName = mInstalledApps.get(position)[0];
            mSelectedApplicationName = mInstalledApps.get(position)[1];
        }
    }

    /**
     * Asks before deleting all shortcuts of the current type, or the one in mShortCutToDelete.
     */
    public void displayDeleteDialog(boolean isDeleteAll) {
        new AlertDialog.Builder(this)
                .setMessage(isDeleteAll ? R.string.gesture_delete_all_msg : R.string.gesture_delete_msg)
                .setPositiveButton(android.R.string.ok, new ShortcutDeleteListener(this, isDeleteAll))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * What a shortcut does, as its row shows it.
     */
    String describe(int type, Object value) {
        if (type == 0) {
            String app = (String) value;
            // Shows the part after the first '/'. With no '/', indexOf gives -1 and the whole
            // string is shown.
            return app.substring(app.indexOf('/') + 1);
        } else if (type == 1) {
            return (String) value;
        }
        // Any type other than 0 or 1 is read as clipboard, and its value is used as an index into
        // clipboard_actions.
        return getResources().getStringArray(R.array.clipboard_actions)[(Integer) value];
    }

    final class AppSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectApp(position);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Loads the launchable applications. A dialog asked for while loading opens when done.
     */
    final class InstalledAppsTask extends AsyncTask<Void, Void, List<String[]>> {
        @Override
        protected List<String[]> doInBackground(Void... params) {
            // Runs off the UI thread and writes only to a local list. Each launcher activity adds
            // one entry, so an app with two launcher activities appears twice.
            PackageManager pm = getPackageManager();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<String[]> apps = new ArrayList<String[]>();
            for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
                apps.add(new String[] { info.activityInfo.packageName, info.loadLabel(pm).toString() });
            }
            // The sort is by label, ignoring case. Spinner positions equal indexes in this list,
            // which selectApp relies on.
            Collections.sort(apps, (a, b) -> a[1].compareToIgnoreCase(b[1]));
            return apps;
        }

        @Override
        protected void onPostExecute(List<String[]> apps) {
            // Runs on the UI thread, so the list is swapped without locking. If the loading dialog
            // is still showing, it is closed and the dialog is opened with mIsInEditCustomGesture.
            mInstalledApps = apps;
            if (mAppsLoadingDialog != null && mAppsLoadingDialog.isShowing()) {
                mAppsLoadingDialog.dismiss();
                displayAddEditCustomGetureDialog(mIsInEditCustomGesture);
            }
        }
    }

    public static class ViewHolder {
        /**
         * keyCode is the row's shortcut key. The holder is set as the row's tag, so the key can be
         * reached from the row view.
         */
        public String keyCode;
        TextView letter;
        TextView value;
    }

    /**
     * The list of the current type's shortcuts; invalidate() reloads it.
     */
    public static class ShortcutsAdapter extends BaseAdapter {

        public final KPTGlideCustomGesturesActivity activity;
        /**
         * A snapshot of the current type's keys in the map's key-set order. It changes only
         * through invalidate.
         */
        private final List<String> mKeys = new ArrayList<String>();

        ShortcutsAdapter(KPTGlideCustomGesturesActivity activity) {
            this.activity = activity;
            invalidate();
        }

        public void invalidate() {
            mKeys.clear();
            // The keys are copied, so row positions stay fixed until the next invalidate even if
            // the preferences change.
            mKeys.addAll(activity.mCustomGesturePreference.getShortcuts(activity.mCurrentSelectedShortcutType).keySet());
            notifyDataSetChanged();
        }

        public int getCount() {
            return mKeys.size();
        }

        public Object getItem(int position) {
            return mKeys.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is inflated anew; convertView is never reused.
            View row = activity.getLayoutInflater().inflate(R.layout.glide_gesture_row, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.keyCode = mKeys.get(position);
            holder.letter = (TextView) row.findViewById(R.id.gesture_row_letter);
            holder.value = (TextView) row.findViewById(R.id.gesture_row_value);
            holder.letter.setText(String.valueOf((char) Integer.parseInt(holder.keyCode)));
            int type = activity.mCurrentSelectedShortcutType;
            holder.value.setText(activity.describe(type,
                    activity.mCustomGesturePreference.getShortcuts(type).get(holder.keyCode)));
            View delete = row.findViewById(R.id.gesture_row_delete);
            // The key goes into the delete button's content description, which makes it available
            // from the button view alone.
            delete.setContentDescription(holder.keyCode);
            delete.setOnClickListener(new DeleteShortcutClickListener(this));
            // Tagging the row with its holder makes the key and views reachable from a clicked
            // row.
            row.setTag(holder);
            return row;
        }
    }
}
