package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.KPTMyDictionarySearch;

public final class RemoveWordClickListener implements View.OnClickListener {
	final KPTMyDictionarySearch.context_menu_GETSET owner;
	final int position;
	final KPTMyDictionarySearch.context_menu_GETSET._RowView_GETSET holder;

	public RemoveWordClickListener(KPTMyDictionarySearch.context_menu_GETSET owner, int p,
			KPTMyDictionarySearch.context_menu_GETSET._RowView_GETSET holder) {
		this.owner = owner;
		this.position = p;
		this.holder = holder;
	}
	@Override
	public void onClick(View view) {
		if (position >= 0) {
			// The row leaves mWordList only when the engine reports the word removed; a negative
			// position does nothing.
			if (owner.dictionarySearch.mCoreEngine
					.removeUserDictionaryWords(new String[] { holder.mText
							.getText().toString() })) {
				owner.dictionarySearch.mWordList.remove(position);
				owner.notifyDataSetChanged();
			}
		}
	}
}
