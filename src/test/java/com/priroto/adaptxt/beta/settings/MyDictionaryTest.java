/*
 * Fills the user dictionary with 600 generated words before each test and checks the screens that
 * show it. The word list loads the words in pages as it is scrolled, the search screen finds and
 * removes words, and delete-all empties both the list and the engine. AsyncTask work goes to a
 * paused executor, so load() runs that work and then idles the main looper to apply its results.
 * The engine is destroyed after each test.
 */
package com.priroto.adaptxt.beta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.priroto.adaptxt.beta.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;

import app.support.CoreEngine;
import app.support.CoreServiceHandler;

@RunWith(RobolectricTestRunner.class)
public class MyDictionaryTest {

	private final PausedExecutorService background = new PausedExecutorService();
	private CoreEngine engine;

	@Before
	public void addWords() {
		ShadowPausedAsyncTask.overrideExecutor(background);
		engine = CoreServiceHandler.getCoreServiceInstance(RuntimeEnvironment.getApplication()).getCoreInterface();
		engine.initializeCore(RuntimeEnvironment.getApplication());
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < 600; i++) {
			// Word i is "zu" plus two letters: i / 26 picks the third letter and i % 26 the
			// fourth. So i = 0 gives "zuaa", and i = 599 gives 599 / 26 = 23, 'x', and 599 % 26 =
			// 1, 'b', that is "zuxb".
			words.append("zu").append((char) ('a' + i / 26)).append((char) ('a' + i % 26)).append('\n');
		}
		// trim drops the trailing newline before the words are handed to the engine.
		assertTrue(engine.addUserDictionaryWords(words.toString().trim()));
	}

	@After
	public void stopEngine() {
		engine.destroyCore();
	}

	private void load() {
		background.runAll();
		ShadowLooper.idleMainLooper();
	}

	/** A finger flick down the list, played frame by frame until the list comes to rest. */
	private void fling(ListView list) {
		// Scrolls 5000 pixels over 200 ms; forty 16 ms frames, 640 ms in all, let the scroll
		// finish before load() runs the page request it triggered.
		list.smoothScrollBy(5000, 200);
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		load();
	}

	@Test
	public void wordsLoadInPagesOf250AsTheListScrolls() {
		KPTMyDictionary dictionary = Robolectric.buildActivity(KPTMyDictionary.class).setup().get();
		load();
		// Only the first page of 250 words is loaded when the screen opens.
		assertEquals(250, dictionary.mWordList.size());
		assertEquals("zuaa", dictionary.mWordList.get(0));
		ListView list = (ListView) dictionary.findViewById(R.id.dictionary_list);

		fling(list);
		// Each fling loads one more page: 250 + 250 = 500, then the last 100 words make 600 and
		// set isFinalOffset.
		assertEquals(500, dictionary.mWordList.size());
		assertFalse(dictionary.isFinalOffset);
		fling(list);
		assertEquals(600, dictionary.mWordList.size());
		assertTrue(dictionary.isFinalOffset);
		// Once the final offset is reached, a further fling adds nothing, and the last word is
		// still "zuxb".
		fling(list);
		assertEquals(600, dictionary.mWordList.size());
		assertEquals("zuxb", dictionary.mWordList.get(599));
	}

	@Test
	public void searchFindsWordsAndRemovesOne() {
		// "zuc" matches words 52 to 77, "zuca" to "zucz", so 26 rows; idling the main looper alone
		// is enough for them to show.
		KPTMyDictionarySearch search = Robolectric.buildActivity(KPTMyDictionarySearch.class).setup().get();
		((EditText) search.findViewById(R.id.dictionary_search_text)).setText("zuc");
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) search.findViewById(R.id.dictionary_search_list);
		assertEquals(26, list.getAdapter().getCount());
		assertEquals("zuca", list.getAdapter().getItem(0));

		// Removing the first row drops "zuca" from both the list and the engine, leaving 599
		// words.
		list.getChildAt(0).findViewById(R.id.search_remove).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(25, list.getAdapter().getCount());
		assertEquals("zucb", list.getAdapter().getItem(0));
		assertFalse(Arrays.asList(engine.getUserDictionary()).contains("zuca"));
		assertEquals(599, engine.getUserDictionary().length);
	}

	@Test
	public void deleteAllEmptiesTheDictionary() throws Exception {
		KPTMyDictionary dictionary = Robolectric.buildActivity(KPTMyDictionary.class).setup().get();
		load();
		// Menu item 1 is delete-all, which asks for confirmation before it starts.
		shadowOf(dictionary).clickMenuItem(1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

		// The deletion is awaited by sleeping between idles rather than by runAll; the screen sets
		// mPdDeleteAll to null when done, so the loop polls up to 250 times at 20 ms for that.
		for (int i = 0; i < 250 && dictionary.mPdDeleteAll != null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(null, dictionary.mPdDeleteAll);
		assertFalse(progress.isShowing());
		assertTrue(dictionary.mWordList.isEmpty());
		assertEquals(0, engine.getUserDictionary().length);
	}
}
