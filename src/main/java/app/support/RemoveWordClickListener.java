/*
 * Deletes a search-result row's shown word from the user dictionary; only when the engine reports
 * success is the word dropped from the list and the adapter refreshed.
 */
package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.KPTMyDictionarySearch;

public final class RemoveWordClickListener implements View.OnClickListener {
	final KPTMyDictionarySearch.SearchResultsAdapter owner;
	final int position;
	final KPTMyDictionarySearch.SearchResultsAdapter.RowViewHolder holder;

	public RemoveWordClickListener(KPTMyDictionarySearch.SearchResultsAdapter owner, int p,
			KPTMyDictionarySearch.SearchResultsAdapter.RowViewHolder holder) {
		this.owner = owner;
		this.position = p;
		this.holder = holder;
	}
	@Override
	public void onClick(View view) {
		if (position >= 0) {
			if (owner.dictionarySearch.mCoreEngine
					.removeUserDictionaryWords(new String[] { holder.mText
							.getText().toString() })) {
				// Removal uses the index fixed at construction, which must still point at this
				// word in mWordList.
				owner.dictionarySearch.mWordList.remove(position);
				owner.notifyDataSetChanged();
			}
		}
	}
}
