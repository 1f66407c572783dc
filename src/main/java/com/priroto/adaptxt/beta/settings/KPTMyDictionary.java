/*
 * Lists the core engine's user dictionary one page at a time. populateUI resets the paging
 * counters and starts LoadWordsTask at offset 0, and each finished page is appended only if it
 * continues the list. The paging state is public so that WordsScrollListener, MenuUpdater and the
 * handlers, which all receive this activity, can reach it. Deleting all words runs run() on a
 * separate thread, which passes the reset back through DictionaryDeleteHandler. The engine is set
 * up in onCreate and torn down in onDestroy.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.priroto.adaptxt.beta.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.support.AddOnProgressHandler;
import app.support.CoreEngine;
import app.support.CoreServiceHandler;
import app.support.DeleteAllWordsListener;
import app.support.DictionaryDeleteHandler;
import app.support.DictionaryDismissListener;
import app.support.MenuUpdater;
import app.support.WordsScrollListener;

/**
 * The user's own words, loaded in pages of 250 as the list scrolls. The menu adds a word, deletes
 * all words or opens the search.
 */
public class KPTMyDictionary extends Activity implements Runnable, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Words per page: with 600 words, the pages cover 0-250, 250-500 and 500-600.
	 */
	static final int PAGE_SIZE = 250;

	/** Shown while an add-on installs or uninstalls. */
	public static ProgressDialog mAddonProgressDialog;

	public CoreEngine mCoreEngine;
	public ProgressDialog mPdDeleteAll;
	public BaseAdapter mDictAdapter;
	public final List<String> mWordList = new ArrayList<String>();
	public int mWordsCount, mTotalWords, mStartOffset;
	public boolean isCalled, isFinalOffset;
	public Menu menu;

	private final Handler mProgressHandler = new AddOnProgressHandler(this);
	private final Handler mDeleteHandler = new DictionaryDeleteHandler(this);
	private SharedPreferences mSharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dictionary);
		ListView list = (ListView) findViewById(R.id.dictionary_list);
		list.setEmptyView(findViewById(R.id.dictionary_empty));
		mDictAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mWordList);
		list.setAdapter(mDictAdapter);
		list.setOnScrollListener(new WordsScrollListener(this));
		mCoreEngine = CoreServiceHandler.getCoreServiceInstance(getApplicationContext()).getCoreInterface();
		// A failed initializeCore leaves mCoreEngine null. onResume then skips populateUI, and the
		// list shows its empty view.
		if (mCoreEngine != null && !mCoreEngine.initializeCore(this)) {
			mCoreEngine = null;
		}
		mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		mSharedPref.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCoreEngine != null) {
			populateUI();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSharedPref.unregisterOnSharedPreferenceChangeListener(this);
		if (mCoreEngine != null) {
			mCoreEngine.destroyCore();
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if ("package_install".equals(key) || "package_uninstall".equals(key)) {
			// Only the install and uninstall flags matter here. A true value sends message 1 to
			// AddOnProgressHandler; a false or missing value sends 0.
			mProgressHandler.sendEmptyMessage(prefs.getBoolean(key, false) ? 1 : 0);
		}
	}

	/** Reloads the list from the engine, starting with the first page. */
	public void populateUI() {
		mWordList.clear();
		mWordsCount = 0;
		mStartOffset = 0;
		isCalled = false;
		// The total comes from a full read of the dictionary made now. Each LoadWordsTask reads
		// the dictionary again and slices its own page from it.
		mTotalWords = mCoreEngine.getUserDictionary().length;
		// An empty dictionary is final at once.
		isFinalOffset = mTotalWords == 0;
		mDictAdapter.notifyDataSetChanged();
		// mWordsCount is 0, so this first page's offset matches and the page is appended.
		new LoadWordsTask(0).execute();
	}

	/** Deletes every word; started on its own thread by DeleteAllWordsListener. */
	public void run() {
		// This runs off the UI thread, so the list and counters are reset through mDeleteHandler
		// rather than here.
		mCoreEngine.removeUserDictionaryWords(mCoreEngine.getUserDictionary());
		mDeleteHandler.post(new Runnable() {
			public void run() {
				mWordList.clear();
				mWordsCount = mTotalWords = mStartOffset = 0;
				isFinalOffset = true;
			}
		});
		// This message is sent after the post, so the handler's queue runs the reset before it
		// handles message 0.
		mDeleteHandler.sendEmptyMessage(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.dictionary_add_word);
		// The ids 0, 1 and 2 are what onOptionsItemSelected branches on. Delete-all starts hidden.
		menu.add(0, 1, 1, R.string.dictionary_delete_all).setVisible(false);
		menu.add(0, 2, 2, R.string.dictionary_search);
		this.menu = menu;
		runOnUiThread(new MenuUpdater(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			final EditText word = new EditText(this);
			new AlertDialog.Builder(this).setTitle(R.string.dictionary_add_word).setView(word)
					.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Blank or whitespace-only text is ignored. The list is reloaded from
							// its first page only when the engine reports that the trimmed word
							// was added.
							if (word.getText().toString().trim().length() > 0
									&& mCoreEngine.addUserDictionaryWords(word.getText().toString().trim())) {
								populateUI();
							}
						}
					}).setNegativeButton(R.string.addon_cancel, new DictionaryDismissListener(this)).show();
		} else if (item.getItemId() == 1) {
			new AlertDialog.Builder(this).setTitle(R.string.dictionary_delete_all)
					.setMessage(getString(R.string.dictionary_delete_all_confirm, mTotalWords))
					.setPositiveButton(R.string.alert_dialog_ok, new DeleteAllWordsListener(this, mTotalWords))
					.setNegativeButton(R.string.addon_cancel, new DictionaryDismissListener(this)).show();
		} else {
			// Any other id, here 2, opens the search screen.
			startActivity(new Intent(this, KPTMyDictionarySearch.class));
		}
		return true;
	}

	/** Loads the page of words starting at an offset and adds it if it is the next one. */
	public class LoadWordsTask extends AsyncTask<Void, Void, String[]> {
		private final int mOffset;

		public LoadWordsTask(int offset) {
			mOffset = offset;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			String[] words = mCoreEngine.getUserDictionary();
			// Both ends are clamped to the length, so a page past the end is empty. With 600
			// words, offset 500 gives words 500 to 599, and offset 750 gives none.
			return Arrays.copyOfRange(words, Math.min(mOffset, words.length), Math.min(mOffset + PAGE_SIZE, words.length));
		}

		@Override
		protected void onPostExecute(String[] page) {
			// A page is appended only when it starts where the list ends. A late or repeated task
			// is dropped: a second task for offset 250 that arrives after the list has reached 500
			// adds nothing, so words are never doubled or appended out of order.
			if (mOffset == mWordsCount) {
				mWordList.addAll(Arrays.asList(page));
				mWordsCount += page.length;
				mStartOffset = mOffset;
			}
			// This is recomputed even for a dropped page. Clearing isCalled lets another page be
			// requested.
			isFinalOffset = mWordsCount >= mTotalWords;
			isCalled = false;
			mDictAdapter.notifyDataSetChanged();
			runOnUiThread(new MenuUpdater(KPTMyDictionary.this));
		}
	}
}
