/*
 * Runs the text-prediction core engine in-process under Robolectric; it is obtained from the
 * CoreServiceHandler singleton, initialised before each test and destroyed after it. The tests go
 * through the public engine calls. They edit and save a keymap layout, add, learn and remove
 * personal-dictionary words under a word limit, and read suggestions. The last test casts to
 * CoreEngineImpl and calls dispatch directly, which routes a KPTCmd with a request object to a
 * handler and answers a KPTStatusCode, or null from a dispatcher that does not take the command.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreEngineTest {

	private CoreEngine engine;

	@Before
	public void startEngine() {
		Context context = RuntimeEnvironment.getApplication();
		engine = CoreServiceHandler.getCoreServiceInstance(context).getCoreInterface();
		assertTrue(engine.initializeCore(context));
	}

	@After
	public void stopEngine() {
		engine.destroyCore();
	}

	/**
	 * Linear search by first key code that returns null when nothing matches, so the swap test
	 * needs both 'a' and 's' in the layout.
	 */
	private static KeyItem keyOf(KeyItem[] keys, char code) {
		for (KeyItem key : keys) {
			if (key.getKeyCodes()[0] == code)
				return key;
		}
		return null;
	}

	/** The engine calls KPTAdaptxtActivityKBCustomization.onSwapKeys makes, for a swap of 'a' and 's'. */
	@Test
	public void swappedKeysOfTheActiveKeymapReadBack() {
		DeviceLanguageInfo active = engine.getActiveKeymap()[0];
		engine.openKeymap(active);
		KeymapRecord record = engine.getLayoutForKeymap(active);
		KeyItem a = keyOf(record.getKeys(), 'a');
		KeyItem s = keyOf(record.getKeys(), 's');
		// Copies are taken because a's arrays are overwritten next and s must receive the
		// originals.
		char[] aCodes = a.getKeyCodes().clone();
		int[] aAttrs = a.getKeyAttributes().clone();
		a.setCodeAttribMap(s.getKeyCodes(), s.getKeyAttributes(), s.getItemCount());
		s.setCodeAttribMap(aCodes, aAttrs, aCodes.length);
		assertTrue(engine.setLayoutForKeyMap(record));
		assertTrue(engine.saveLayoutForKeyMap(record));
		engine.openKeymap(active);
		assertTrue(engine.setActiveKeymap(active));

		DeviceLanguageInfo again = engine.getActiveKeymap()[0];
		assertEquals("en", again.getLanguage().getLanguage());
		KeyItem[] keys = engine.getLayoutForKeymap(again).getKeys();
		// Keys are read back by id minus one, so ids count from 1 and match array positions; the
		// slot that held 'a' now carries 's' and 'S'.
		assertArrayEquals(new char[] { 's', 'S' }, keys[a.getId() - 1].getKeyCodes());
		assertArrayEquals(new char[] { 'a', 'A' }, keys[s.getId() - 1].getKeyCodes());
		// Only the codes moved; the slot keeps its coordinates and its size of 100 by 150.
		assertEquals(a.getCoordinates(), keys[a.getId() - 1].getCoordinates());
		assertEquals(100, keys[a.getId() - 1].getWidth());
		assertEquals(150, keys[a.getId() - 1].getHeight());
	}

	@Test
	public void personalWordsAreAddedViewedAndRemoved() {
		assertTrue(engine.addUserDictionaryWords("Quorble\nzintap"));
		assertEquals(Arrays.asList("Quorble", "zintap"), Arrays.asList(engine.getUserDictionary()));

		// The lowercase "quorble" removes "Quorble", so removal ignores case; a second removal
		// finds nothing and returns false.
		assertTrue(engine.removeUserDictionaryWords(new String[] { "quorble" }));
		assertEquals(Arrays.asList("zintap"), Arrays.asList(engine.getUserDictionary()));
		assertFalse(engine.removeUserDictionaryWords(new String[] { "quorble" }));
	}

	@Test
	public void learntTextFillsThePersonalDictionaryAndSuggestions() {
		assertTrue(engine.learnBuffer("Meet Zorblax at Quiblet\nZorblax"));
		// "Zorblax" appears twice but is stored once, and the list comes back sorted ignoring
		// case.
		assertEquals(Arrays.asList("at", "Meet", "Quiblet", "Zorblax"), Arrays.asList(engine.getUserDictionary()));

		engine.resetCoreString();
		engine.insertText("zor");
		List<Suggestion> suggestions = engine.getSuggestions();
		// The typed prefix "zor" matches the capitalised learnt word first, and that suggestion is
		// flagged as coming from the user dictionary.
		assertEquals("Zorblax", suggestions.get(0).getsuggestionString());
		assertTrue(suggestions.get(0).getsuggestionIsUserDicWord());
	}

	/** Past the word limit a plain learn keeps the old words; learning with pruning drops the least used. */
	@Test
	public void theWordLimitHoldsWhenLearning() {
		assertTrue(engine.setUserDictionaryWordLimit(2));
		assertTrue(engine.learnBuffer("kelp kelp wrasse"));
		// Two distinct words are stored under a limit of 2, so a third word makes a plain learn
		// fail and leaves the dictionary as it was.
		assertFalse(engine.learnBuffer("grouper"));
		assertEquals(Arrays.asList("kelp", "wrasse"), Arrays.asList(engine.getUserDictionary()));

		assertTrue(engine.learnBufferWithPrunning("grouper", 7, 5));
		// "wrasse", learnt once against twice for "kelp", is the word pruned.
		assertEquals(Arrays.asList("grouper", "kelp"), Arrays.asList(engine.getUserDictionary()));
	}

	@Test
	public void dispatchersAnswerErrorsForWrongParametersLicencesAndUnknownCommands() {
		CoreEngineImpl core = (CoreEngineImpl) engine;
		UserRecord user = new UserRecord(0, "adaptxt", 0);
		LearnRequest learn = new LearnRequest(0);
		KeyInfoRequest key = new KeyInfoRequest(0, new byte[4], new byte[16], "licence.key", 16);

		assertEquals(KPTStatusCode.KPT_SC_ERROR, core.dispatch(KPTCmd.KPTCMD_KEYMAP_OPEN, user, null));
		assertEquals(KPTStatusCode.KPT_SC_ERROR, core.dispatch(KPTCmd.KPTCMD_USER_CREATE, learn, null));
		assertEquals(KPTStatusCode.KPT_SC_ERROR, core.dispatch(KPTCmd.KPTCMD_LEARN_BUFFER, user, null));
		assertEquals(KPTStatusCode.KPT_SC_ERROR, core.dispatch(KPTCmd.KPTCMD_LICENSE_WITHKEY, learn, null));

		for (KPTCmd licence : new KPTCmd[] { KPTCmd.KPTCMD_LICENSE_FRAMEWORK, KPTCmd.KPTCMD_LICENSE_WITHFILE,
				KPTCmd.KPTCMD_LICENSE_WITHKEY })
			assertEquals(KPTStatusCode.KPT_SC_LICENSEINVALID, core.dispatch(licence, key, null));

		// LearnCommandDispatcher answers null for a command it does not handle, while
		// PersonalCommandHandler answers KPT_SC_ERROR.
		assertNull(new LearnCommandDispatcher().dispatch(KPTCmd.KPTCMD_USER_LOGIN, learn, null));
		assertEquals(KPTStatusCode.KPT_SC_ERROR,
				new PersonalCommandHandler().dispatch(KPTCmd.KPTCMD_USER_LOGIN, user, null));
		assertEquals(KPTStatusCode.KPT_SC_NOTIMPLEMENTED,
				core.dispatch(KPTCmd.KPTCMD_PERSONAL_EDITWORD, new PersonalDictionaryRequest(0), null));
		assertEquals(KPTStatusCode.KPT_SC_ERROR, core.dispatch(KPTCmd.KPTCMD_OUTPUT_WRITE, user, null));
		// A UserRecord for "adaptxt" already exists after initializeCore, so creating it again
		// reports KPT_SC_ALREADYEXISTS.
		assertEquals(KPTStatusCode.KPT_SC_ALREADYEXISTS, core.dispatch(KPTCmd.KPTCMD_USER_CREATE, user, null));
	}
}
