/*
 * Searches the core engine's user dictionary as the user types. Every edit trims and lower-cases
 * the text and calls search, which rebuilds mWordList from a full scan of the dictionary and
 * refreshes SearchResultsAdapter. Each row binds a RemoveWordClickListener to its position. The
 * engine is initialized in onCreate and destroyed in onDestroy.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.support.CoreEngine;
import app.support.CoreServiceHandler;
import app.support.RemoveWordClickListener;

/**
 * Finds the user's words that contain the typed text; each found word can be removed.
 */
public class KPTMyDictionarySearch extends Activity {

	public CoreEngine mCoreEngine;
	public final List<String> mWordList = new ArrayList<String>();
	private SearchResultsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dictionary_search);
		mCoreEngine = CoreServiceHandler.getCoreServiceInstance(getApplicationContext()).getCoreInterface();
		mCoreEngine.initializeCore(this);
		mAdapter = new SearchResultsAdapter();
		((ListView) findViewById(R.id.dictionary_search_list)).setAdapter(mAdapter);
		((EditText) findViewById(R.id.dictionary_search_text)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Every edit, deletions included, reruns the search on the UI thread against the
				// whole dictionary.
				search(s.toString().trim().toLowerCase(Locale.ROOT));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCoreEngine.destroyCore();
	}

	void search(String text) {
		mWordList.clear();
		// Empty text shows no words rather than all of them. Matching is a case-insensitive
		// substring test with Locale.ROOT on both sides, so "an" finds "Banana".
		if (text.length() > 0) {
			for (String word : mCoreEngine.getUserDictionary()) {
				if (word.toLowerCase(Locale.ROOT).contains(text)) {
					mWordList.add(word);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/** The found words, each with its remove button. */
	public class SearchResultsAdapter extends BaseAdapter {
		/**
		 * Exposes the activity to whatever holds the adapter, such as RemoveWordClickListener.
		 */
		public final KPTMyDictionarySearch dictionarySearch = KPTMyDictionarySearch.this;

		public int getCount() {
			return mWordList.size();
		}

		public Object getItem(int position) {
			return mWordList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RowViewHolder holder;
			// Rows are recycled. A new row is inflated and its views are cached in a RowViewHolder
			// tag; a reused row takes the cached views.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.dictionary_search_item, parent, false);
				holder = new RowViewHolder();
				holder.mText = (TextView) convertView.findViewById(R.id.search_word);
				holder.mRemove = convertView.findViewById(R.id.search_remove);
				convertView.setTag(holder);
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}
			holder.mText.setText(mWordList.get(position));
			// The listener is replaced on every bind, because a recycled row may now show a
			// different position.
			holder.mRemove.setOnClickListener(new RemoveWordClickListener(this, position, holder));
			return convertView;
		}

		public class RowViewHolder {
			public TextView mText;
			View mRemove;
		}
	}
}
