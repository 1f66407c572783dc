/*
 * Starts loading the next page of dictionary words when the list scrolls near the end of the
 * current page, or comes to rest while words are still unloaded. At most one load task runs at a
 * time.
 */
package app.support;

import android.os.AsyncTask;
import android.widget.AbsListView;

import com.priroto.adaptxt.beta.settings.KPTMyDictionary;

public final  class WordsScrollListener implements AbsListView.OnScrollListener {
	final KPTMyDictionary dictionary;
	/**
	 * Offset for the next load. onScroll sets it and it is reset to zero after a load starts, so a
	 * load started on idle uses zero unless onScroll has run since.
	 */
	private int nextCountOffset;
	private KPTMyDictionary.LoadWordsTask wordsTask;

	
	
	public WordsScrollListener(KPTMyDictionary dictionary) {
		this.dictionary = dictionary;
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int status) {
	
		 if (status == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			 if(dictionary.mWordsCount < dictionary.mTotalWords){
				 // A load that is still pending or running blocks a new one, so requests never
				 // overlap.
				 if ((wordsTask != null) && (wordsTask.getStatus() != AsyncTask.Status.FINISHED)) 
		     	 {
		     		 
		    	 } else {
			    		wordsTask = dictionary.new LoadWordsTask(nextCountOffset);
			    		wordsTask.execute();
			    		dictionary.isCalled=true;
			    		nextCountOffset = 0;
		    	 }
			 }
		}
		
	}


	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		if(dictionary.mWordsCount>0){ 
			nextCountOffset = dictionary.mStartOffset + 250;
			 // With mStartOffset 0 the target is 250, so a load fires when the first visible item
			 // is between 241 and 260 and isCalled is still false.
			 if ((firstVisibleItem >= (nextCountOffset - 9)) &&
		               (firstVisibleItem <= (nextCountOffset + 10)) &&
		               !dictionary.isFinalOffset &&
		               !dictionary.isCalled) 
		     {
		    	 if ((wordsTask != null) && (wordsTask.getStatus() != AsyncTask.Status.FINISHED)) 
		     	{
		     		 
		    	 } else {
			    		wordsTask = dictionary.new LoadWordsTask(nextCountOffset);
			    		wordsTask.execute();
			    		dictionary.isCalled=true;
			    		nextCountOffset = 0;
		    	 }
		     }
		}
		
	}

}
