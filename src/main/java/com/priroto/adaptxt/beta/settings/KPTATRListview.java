/*
 * Shows the engine's auto-text shortcuts with their expansions in two parallel lists, which
 * AtrListAdapter reads by position. The engine comes from CoreServiceHandler, either at once in
 * onCreate or later through serviceConnected, and both paths call initializeCore and then
 * loadShortcuts. createDialog asks for confirmation before a delete-all. run removes every listed
 * shortcut on the calling thread, then reloads the lists and dismisses mPdDeleteAll on the UI
 * thread, so mPdDeleteAll must be set before run finishes.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

import java.util.ArrayList;
import java.util.List;

import app.support.CoreEngine;
import app.support.CoreServiceCallback;
import app.support.CoreServiceHandler;
import app.support.DeleteAllConfirmListener;
import app.support.ListDialogDismissListener;
import app.support.ListviewClickListener;
import app.support.ShortcutEditor;

/**
 * Lists the engine's auto-text shortcuts with their expansions. A tap on a row offers to remove
 * it; the delete-all button removes them all on a worker thread (run()).
 */
public class KPTATRListview extends Activity implements Runnable, CoreServiceCallback {

    public CoreEngine mCoreEngine;
    /**
     * Entry i of this list pairs with entry i of mExpansionList, and getView reads both at the
     * same position.
     */
    public List<String> mShortcutList = new ArrayList<String>();
    public List<String> mExpansionList = new ArrayList<String>();
    public AtrListAdapter mAtrListAdapter;
    public ProgressDialog mPdDeleteAll;

    private CoreServiceHandler mCoreServiceHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atr_listview);
        ListView listView = (ListView) findViewById(R.id.atr_list);
        listView.setEmptyView(findViewById(R.id.atr_empty));
        mAtrListAdapter = new AtrListAdapter(this);
        listView.setAdapter(mAtrListAdapter);
        listView.setOnItemClickListener(new ShortcutEditor(mAtrListAdapter));
        findViewById(R.id.atr_delete_all).setOnClickListener(new ListviewClickListener(this));

        mCoreServiceHandler = CoreServiceHandler.getCoreServiceInstance(getApplicationContext());
        mCoreEngine = mCoreServiceHandler.getCoreInterface();
        // The engine can be missing while the service is not yet bound; the callback registered
        // below then finishes the setup in serviceConnected.
        if (mCoreEngine != null) {
            mCoreEngine.initializeCore(this);
            loadShortcuts();
        } else {
            mCoreServiceHandler.registerCallback(this);
        }
    }

    @Override
    public void serviceConnected(CoreEngine coreEngine) {
        mCoreEngine = coreEngine;
        mCoreEngine.initializeCore(this);
        loadShortcuts();
    }

    private void loadShortcuts() {
        // The contents are replaced instead of the list objects, because the adapter reads these
        // fields through its host on every call.
        mShortcutList.clear();
        mExpansionList.clear();
        mShortcutList.addAll(mCoreEngine.getATRShortcuts());
        // Relies on the engine returning the expansions in the same order as the shortcuts, or
        // rows would pair the wrong texts.
        mExpansionList.addAll(mCoreEngine.getATRExpansions());
        mAtrListAdapter.notifyDataSetChanged();
    }

    /**
     * Asks before deleting every shortcut.
     */
    public void createDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.atr_delete_all)
                .setMessage(R.string.atr_delete_all_msg)
                .setPositiveButton(android.R.string.ok, new DeleteAllConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, new ListDialogDismissListener(this))
                .show();
    }

    /**
     * Deletes every listed shortcut from the engine, then empties the list on the UI thread.
     */
    @Override
    public void run() {
        // Iterates over a copy, so the loop is not affected when loadShortcuts clears and refills
        // mShortcutList on the UI thread.
        for (String shortcut : new ArrayList<String>(mShortcutList)) {
            mCoreEngine.removeATRShortcutAndExpansion(shortcut);
        }
        runOnUiThread(new Runnable() {
            public void run() {
                // The reload shows what the engine still holds instead of assuming the list is now
                // empty, and runs on the UI thread because the adapter's lists change there.
                loadShortcuts();
                mPdDeleteAll.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called even when no callback was registered in onCreate.
        mCoreServiceHandler.unregisterCallback(this);
        // Null when the service never connected, so there is no core to release.
        if (mCoreEngine != null) {
            mCoreEngine.destroyCore();
        }
    }

    /**
     * One row per shortcut: the shortcut over its expansion.
     */
    public static class AtrListAdapter extends BaseAdapter {

        /**
         * Reads the host's lists live, so each notifyDataSetChanged on the host redraws from its
         * current contents.
         */
        public final KPTATRListview host;

        AtrListAdapter(KPTATRListview host) {
            this.host = host;
        }

        public int getCount() {
            return host.mShortcutList.size();
        }

        public Object getItem(int position) {
            return host.mShortcutList.get(position);
        }

        public long getItemId(int position) {
            // The id is the row position, so it does not stay with a shortcut once the list
            // reloads.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and only inflates atr_list_item when there
            // is none.
            View row = convertView != null ? convertView
                    : host.getLayoutInflater().inflate(R.layout.atr_list_item, parent, false);
            ((TextView) row.findViewById(R.id.atr_item_shortcut)).setText(host.mShortcutList.get(position));
            ((TextView) row.findViewById(R.id.atr_item_expansion)).setText(host.mExpansionList.get(position));
            return row;
        }
    }
}
