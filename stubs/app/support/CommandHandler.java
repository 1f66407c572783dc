/*
 * Stands in for the native prediction engine and its JNI bridge (the KPTRunCmd...Native calls), which
 * are not available. Plain Java over in-memory state, one engine state per profile folder: keymaps with
 * their layouts, users, and per user the personal dictionary, learnt words, word pairs and shortcuts;
 * installed add-on dictionaries; the text being typed; the on-screen keys last laid out (for glide
 * strokes). Replies the dispatchers read as buffers are little-endian ByteBuffers in the layout they
 * read: status int first, a memory handle int last. Every licence command refuses.
 *
 * An add-on package (.atp) is UTF-8 text: "name=value" header lines (filename, displayname, language,
 * script, languageid, keys = keyboard rows separated by spaces), then a line "words", then one word a
 * line, optionally followed by a space and its frequency. Lines starting with '#' are skipped.
 */
package app.support;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommandHandler {

	abstract KPTStatusCode dispatch(KPTCmd command, TypedParam input, TypedParam output);

	KPTStatusCode dispatch(KPTCmd command, TypedParam[] input, TypedParam[] output) {
		return KPTStatusCode.KPT_SC_ERROR;
	}

	// ---- status codes

	static final int OK = KPTStatusCode.KPT_SC_SUCCESS.ordinal();
	static final int ERROR = KPTStatusCode.KPT_SC_ERROR.ordinal();
	static final int NOTIMPLEMENTED = KPTStatusCode.KPT_SC_NOTIMPLEMENTED.ordinal();
	static final int INVALID = KPTStatusCode.KPT_SC_INVALIDARGUMENT.ordinal();
	static final int NOTFOUND = KPTStatusCode.KPT_SC_NOTFOUND.ordinal();
	static final int EXISTS = KPTStatusCode.KPT_SC_ALREADYEXISTS.ordinal();
	static final int LIMIT = KPTStatusCode.KPT_SC_LIMITREACHED.ordinal();
	static final int NOTLOADED = KPTStatusCode.KPT_SC_NOTLOADED.ordinal();
	static final int LICENSE = KPTStatusCode.KPT_SC_LICENSEINVALID.ordinal();

	static final String MANUFACTURER = "Generic";
	static final String DEVICE = "Touch";
	static final String DEFAULT_KEYS = "qwertyuiop asdfghjkl zxcvbnm";
	static final Pattern WORD = Pattern.compile("\\p{L}[\\p{L}\\p{M}']*");

	// ---- engine state

	static final class Word {
		final String text;
		final int id;
		int freq;

		Word(String text, int id, int freq) {
			this.text = text;
			this.id = id;
			this.freq = freq;
		}
	}

	static final class Keymap {
		final int langId;
		final String lang, script;
		final int group;
		KeyItem[] keys;
		KeyItem[] edit;

		Keymap(int langId, String lang, String script, KeyItem[] keys) {
			this.langId = langId;
			this.lang = lang;
			this.script = script;
			this.group = 0;
			this.keys = keys;
		}
	}

	static final class Dictionary {
		final int id;
		final String fileName, displayName, lang;
		final Map<String, Word> words = new HashMap<String, Word>();
		boolean loaded = true;

		Dictionary(int id, String fileName, String displayName, String lang) {
			this.id = id;
			this.fileName = fileName;
			this.displayName = displayName;
			this.lang = lang;
		}
	}

	static final class User {
		final String name;
		int licence;
		final LinkedHashMap<String, Word> personal = new LinkedHashMap<String, Word>();
		final Map<String, Integer> learnt = new HashMap<String, Integer>();
		final Map<String, Integer> pairs = new HashMap<String, Integer>();
		final Map<Integer, Set<String>> locations = new HashMap<Integer, Set<String>>();
		final LinkedHashMap<String, String> shortcuts = new LinkedHashMap<String, String>();
		int maxEntries = 1500;
		int learnOptions;
		int nextWordId = 1;

		User(String name) {
			this.name = name;
		}
	}

	static final class Engine {
		final Map<String, Keymap> keymaps = new LinkedHashMap<String, Keymap>();
		final List<Keymap> active = new ArrayList<Keymap>();
		final List<Dictionary> dictionaries = new ArrayList<Dictionary>();
		final LinkedHashMap<String, User> users = new LinkedHashMap<String, User>();
		final Map<Integer, String[]> views = new HashMap<Integer, String[]>();
		final List<TableItem> table = new ArrayList<TableItem>();
		final Set<Integer> filter = new HashSet<Integer>();
		final SuggestionConfig config = new SuggestionConfig(0);
		User current;
		boolean loaded;
		boolean lockingOn, lockingInvalid;
		int nextId = 1;
		final StringBuilder text = new StringBuilder();
		int cursor;
		List<String> suggestions = new ArrayList<String>();
		int suggestionSet;
		LayoutKey[] layout = new LayoutKey[0];

		Engine() {
			Keymap base = new Keymap(1, "en", "Latn", layout(DEFAULT_KEYS));
			keymaps.put(key(base.lang, base.script), base);
			active.add(base);
			config.setMaxNumSuggestions(5);
			config.setErrorCorrectionOn(true);
			config.setCompletionOn(true);
			config.setNextWordPredictionStatus(true);
		}

		User data() {
			return loaded ? current : null;
		}
	}

	private static final Map<String, Engine> sProfiles = new HashMap<String, Engine>();
	private static Engine sEngine;
	private static final Set<Integer> sHandles = new HashSet<Integer>();
	private static int sNextHandle = 1;

	static String key(String lang, String script) {
		return lang + "_" + script;
	}

	static KeyItem[] layout(String rows) {
		List<KeyItem> keys = new ArrayList<KeyItem>();
		String[] row = rows.trim().split("\\s+");
		for (int r = 0; r < row.length; r++) {
			for (int i = 0; i < row[r].length(); i++) {
				char c = row[r].charAt(i);
				KeyItem key = new KeyItem(keys.size() + 1, c);
				key.setKeyPosition(i * 100 + (10 - row[r].length()) * 50, r * 150, 100, 150);
				key.setCodeAttribMap(new char[] { c, Character.toUpperCase(c) },
						new int[] { KeyItem.KPT_KEYITEM_IS_LOWER, KeyItem.KPT_KEYITEM_IS_UPPER }, 2);
				key.setCombAttributes(KeyItem.KPT_KEYITEM_IS_LOWER | KeyItem.KPT_KEYITEM_IS_UPPER);
				keys.add(key);
			}
		}
		return keys.toArray(new KeyItem[0]);
	}

	static KeyItem copy(KeyItem k) {
		KeyItem c = new KeyItem(k.getId(), k.getVId());
		c.setKeyPosition(k.getCoordinates().x, k.getCoordinates().y, k.getWidth(), k.getHeight());
		c.setCodeAttribMap(k.getKeyCodes(), k.getKeyAttributes(), k.getItemCount());
		int comb = 0;
		for (int i = 0; i < k.getItemCount(); i++)
			comb |= k.getKeyAttributes()[i];
		c.setCombAttributes(comb);
		return c;
	}

	static KeyItem[] copy(KeyItem[] keys, int count) {
		KeyItem[] c = new KeyItem[Math.min(count, keys.length)];
		for (int i = 0; i < c.length; i++)
			c[i] = copy(keys[i]);
		return c;
	}

	// ---- reply buffers

	static final class Out {
		private ByteBuffer mBuf = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);

		Out(int status) {
			putInt(status);
		}

		private void room(int n) {
			if (mBuf.remaining() < n) {
				ByteBuffer b = ByteBuffer.allocate((mBuf.capacity() + n) * 2).order(ByteOrder.LITTLE_ENDIAN);
				mBuf.flip();
				b.put(mBuf);
				mBuf = b;
			}
		}

		Out putInt(int v) {
			room(4);
			mBuf.putInt(v);
			return this;
		}

		Out putByte(int v) {
			room(1);
			mBuf.put((byte) v);
			return this;
		}

		Out putChar(char c) {
			room(2);
			mBuf.putChar(c);
			return this;
		}

		Out putChars(String s) {
			for (int i = 0; i < s.length(); i++)
				putChar(s.charAt(i));
			return this;
		}

		Out putStr(String s) {
			byte[] b = s.getBytes();
			putInt(b.length);
			room(b.length);
			mBuf.put(b);
			return this;
		}

		/** Adds the memory handle the reader frees last. */
		ByteBuffer done() {
			synchronized (sHandles) {
				sHandles.add(sNextHandle);
				putInt(sNextHandle++);
			}
			return ByteBuffer.wrap(Arrays.copyOf(mBuf.array(), mBuf.position()));
		}

		ByteBuffer status() {
			return ByteBuffer.wrap(Arrays.copyOf(mBuf.array(), mBuf.position()));
		}
	}

	static int KPTRunCmdMemoryFreeNative(int handle) {
		synchronized (sHandles) {
			return sHandles.remove(handle) ? OK : INVALID;
		}
	}

	// ---- core

	static synchronized int KPTCoreInitNative(PathLockConfig config) {
		File base = new File(config.getbasePath());
		if (!base.isDirectory() && !base.mkdirs())
			return ERROR;
		sEngine = sProfiles.get(base.getAbsolutePath());
		if (sEngine == null) {
			sEngine = new Engine();
			sProfiles.put(base.getAbsolutePath(), sEngine);
		}
		return OK;
	}

	static synchronized int KPTCoreDestroyNative() {
		if (sEngine == null)
			return ERROR;
		sEngine.loaded = false;
		sEngine.current = null;
		sEngine = null;
		return OK;
	}

	/** The profile folder was deleted: its state goes with it. */
	static synchronized int KPTCoreRemoveProfileNative(String basePath) {
		Engine removed = sProfiles.remove(new File(basePath).getAbsolutePath());
		if (removed != null && removed == sEngine)
			sEngine = null;
		return OK;
	}

	// ---- keymaps

	static Keymap keymap(String lang, String script) {
		return sEngine == null ? null : sEngine.keymaps.get(key(lang, script));
	}

	static void putIds(Out out, Keymap k, boolean groupFirst) {
		if (groupFirst)
			out.putInt(k.group);
		out.putInt(k.langId).putStr(k.lang).putStr(k.script).putStr(MANUFACTURER).putStr(DEVICE);
		if (!groupFirst)
			out.putInt(k.group);
	}

	static synchronized int KPTRunCmdKeyMapSetActiveNative(int size, int[] languageIds, String[] languages,
			String[] scripts, String[] manufactures, String[] devices, int[] groups) {
		if (sEngine == null)
			return ERROR;
		List<Keymap> active = new ArrayList<Keymap>();
		for (int i = 0; i < size; i++) {
			Keymap k = keymap(languages[i], scripts[i]);
			if (k == null)
				return NOTFOUND;
			active.add(k);
		}
		sEngine.active.clear();
		sEngine.active.addAll(active);
		return OK;
	}

	static synchronized Object KPTRunCmdKeyMapGetOpenNative() {
		if (sEngine == null)
			return new Out(ERROR).status();
		List<Keymap> open = new ArrayList<Keymap>();
		for (Keymap k : sEngine.keymaps.values()) {
			if (k.edit != null)
				open.add(k);
		}
		Out out = new Out(OK).putInt(open.size());
		for (Keymap k : open)
			putIds(out, k, false);
		return out.done();
	}

	static synchronized Object KPTRunCmdKeyMapGetActiveNative() {
		if (sEngine == null)
			return new Out(ERROR).status();
		Out out = new Out(OK).putInt(sEngine.active.size());
		for (Keymap k : sEngine.active)
			putIds(out, k, true);
		return out.done();
	}

	static synchronized Object KPTRunCmdKeyMapGetAvailableNative() {
		if (sEngine == null)
			return new Out(ERROR).status();
		Out out = new Out(OK).putInt(sEngine.keymaps.size());
		for (Keymap k : sEngine.keymaps.values())
			putIds(out, k, false);
		return out.done();
	}

	static synchronized int KPTRunCmdKeyMapDeleteNative(TypedParam id, String language, String script) {
		Keymap k = keymap(language, script);
		if (k == null)
			return NOTFOUND;
		if (sEngine.active.contains(k))
			return INVALID;
		sEngine.keymaps.remove(key(language, script));
		return OK;
	}

	static synchronized int KPTRunCmdKeyMapCloseNative(TypedParam id, String language, String script) {
		Keymap k = keymap(language, script);
		if (k == null || k.edit == null)
			return NOTFOUND;
		k.edit = null;
		return OK;
	}

	static synchronized int KPTRunCmdKeyMapOpenNative(DeviceLanguageInfo info, LanguageInfo language,
			KeymapQueryPacket packet) {
		if (sEngine == null)
			return ERROR;
		Keymap k = keymap(language.getLanguage(), language.getScript());
		packet.setCreatedOpen(false);
		if (k == null) {
			if (!packet.isCreateIfRequiredOpen())
				return NOTFOUND;
			k = new Keymap(info.getLanguageId(), language.getLanguage(), language.getScript(), new KeyItem[0]);
			sEngine.keymaps.put(key(k.lang, k.script), k);
			packet.setCreatedOpen(true);
		}
		if (k.edit == null)
			k.edit = copy(k.keys, k.keys.length);
		return OK;
	}

	static synchronized int KPTRunCmdKeyMapSaveNative(DeviceLanguageInfo info, LanguageInfo language) {
		Keymap k = keymap(language.getLanguage(), language.getScript());
		if (k == null || k.edit == null)
			return NOTFOUND;
		k.keys = copy(k.edit, k.edit.length);
		return OK;
	}

	static synchronized int KPTRunCmdKeyMapSetLayoutDetailsNative(int totalWidth, int totalHeight,
			float proximityThreshold, int nRows, int nKeys, LayoutRow[] rows, LayoutKey[] keys) {
		if (sEngine == null)
			return ERROR;
		sEngine.layout = keys;
		return OK;
	}

	static synchronized Object KPTRunCmdKeyMapQueryNative(DeviceLanguageInfo info, LanguageInfo language,
			boolean useLayout, int value, int search) {
		Keymap k = keymap(language.getLanguage(), language.getScript());
		if (k == null)
			return new Out(NOTFOUND).status();
		List<KeyItem> found = new ArrayList<KeyItem>();
		for (KeyItem key : k.edit != null ? k.edit : k.keys) {
			boolean match = search == KeymapQueryPacket.KPT_KEYMAP_SEARCH_ID ? key.getId() == value
					: search == KeymapQueryPacket.KPT_KEYMAP_SEARCH_VID && key.getVId() == value;
			for (int i = 0; search == KeymapQueryPacket.KPT_KEYMAP_SEARCH_CODE && i < key.getItemCount(); i++)
				match |= key.getKeyCodes()[i] == value;
			if (match)
				found.add(key);
		}
		Out out = new Out(OK).putInt(found.size());
		for (KeyItem key : found) {
			out.putInt(key.getId()).putInt(key.getVId()).putInt(key.getItemCount());
			for (int i = 0; i < key.getItemCount(); i++)
				out.putChar(key.getKeyCodes()[i]).putInt(key.getKeyAttributes()[i]);
			out.putInt(key.getCombAttributes());
			if (useLayout)
				out.putInt(key.getCoordinates().x).putInt(key.getCoordinates().y).putInt(key.getWidth())
						.putInt(key.getHeight());
			else
				out.putInt(0).putInt(0).putInt(0).putInt(0);
		}
		return out.done();
	}

	static synchronized int KPTRunCmdKeyMapSetLayoutNative(DeviceLanguageInfo info, LanguageInfo language,
			int count, KeyItem[] keys) {
		Keymap k = keymap(language.getLanguage(), language.getScript());
		if (k == null || k.edit == null)
			return NOTFOUND;
		if (keys == null || count < 0 || count > keys.length)
			return INVALID;
		k.edit = copy(keys, count);
		return OK;
	}

	static synchronized Object KPTRunCmdKeyMapGetLayoutNative(int languageId, String language, String script,
			String manufacturer, String device, int group) {
		Keymap k = keymap(language, script);
		if (k == null)
			return new Out(NOTFOUND).status();
		KeyItem[] keys = k.edit != null ? k.edit : k.keys;
		Out out = new Out(OK).putInt(1);
		putIds(out, k, true);
		out.putInt(keys.length);
		for (KeyItem key : keys) {
			out.putInt(key.getId()).putInt(key.getVId()).putInt(key.getCombAttributes())
					.putInt(key.getCoordinates().x).putInt(key.getCoordinates().y).putInt(key.getWidth())
					.putInt(key.getHeight()).putInt(key.getItemCount());
			for (int i = 0; i < key.getItemCount(); i++)
				out.putChar(key.getKeyCodes()[i]).putInt(key.getKeyAttributes()[i]);
		}
		return out.done();
	}

	// ---- learning

	static boolean isDictionaryWord(String lower) {
		for (Dictionary d : sEngine.dictionaries) {
			if (d.loaded && d.words.containsKey(lower))
				return true;
		}
		return false;
	}

	/** Adds a word to the personal dictionary; when full, prune drops the least used word first. */
	static int addPersonal(User user, String word, boolean prune) {
		String lower = word.toLowerCase(Locale.ROOT);
		Word w = user.personal.get(lower);
		if (w != null) {
			w.freq++;
			return OK;
		}
		if (user.personal.size() >= user.maxEntries) {
			if (!prune || user.personal.isEmpty())
				return LIMIT;
			Word least = null;
			for (Word each : user.personal.values()) {
				if (least == null || each.freq < least.freq)
					least = each;
			}
			user.personal.remove(least.text.toLowerCase(Locale.ROOT));
		}
		user.personal.put(lower, new Word(word, user.nextWordId++, 1));
		return OK;
	}

	/** Learns one word: a dictionary word gains use, another joins the personal dictionary. */
	static int learnWord(User user, String word, String previous, boolean prune) {
		String lower = word.toLowerCase(Locale.ROOT);
		int result = OK;
		if (isDictionaryWord(lower)) {
			Integer n = user.learnt.get(lower);
			user.learnt.put(lower, n == null ? 1 : n + 1);
		} else {
			result = addPersonal(user, word, prune);
		}
		if (previous != null) {
			Integer n = user.pairs.get(previous + " " + lower);
			user.pairs.put(previous + " " + lower, n == null ? 1 : n + 1);
		}
		return result;
	}

	/** The last word of the text when only spaces follow it, in lower case, else null. */
	static String lastWord(String text) {
		Matcher m = WORD.matcher(text);
		String last = null;
		while (m.find())
			last = text.substring(m.end()).trim().isEmpty() ? m.group().toLowerCase(Locale.ROOT) : null;
		return last;
	}

	/** Learns each word of the text, and each pair of words with only spaces between them. */
	static int learn(User user, String text, boolean prune, Set<String> tagged) {
		int result = OK;
		Matcher m = WORD.matcher(text);
		while (m.find()) {
			if (learnWord(user, m.group(), lastWord(text.substring(Math.max(0, m.start() - 64), m.start())),
					prune) != OK)
				result = LIMIT;
			if (tagged != null)
				tagged.add(m.group().toLowerCase(Locale.ROOT));
		}
		return result;
	}

	static void unlearn(User user, Iterable<String> lowerWords) {
		for (String lower : lowerWords) {
			user.learnt.remove(lower);
			user.personal.remove(lower);
		}
	}

	static String cut(String buffer, int size) {
		return buffer == null ? "" : buffer.substring(0, Math.max(0, Math.min(size, buffer.length())));
	}

	static synchronized int KPTRunCmdLearnGetOptionsNative(TypedParam request) {
		User user = sEngine == null ? null : sEngine.data();
		if (user == null)
			return NOTLOADED;
		((LearnRequest) request).setOptionsLearning(user.learnOptions);
		return OK;
	}

	static synchronized int KPTRunCmdLearnSetOptionsNative(long options, TypedParam request) {
		User user = sEngine == null ? null : sEngine.data();
		if (user == null)
			return NOTLOADED;
		user.learnOptions = (int) options;
		return OK;
	}

	/** Learns the text being typed. */
	static synchronized int KPTRunCmdLearnContentsNative(long stage, long range, int progress, int context) {
		User user = sEngine == null ? null : sEngine.data();
		return user == null ? NOTLOADED : learn(user, sEngine.text.toString(), false, null);
	}

	static synchronized int KPTRunCmdLearnBufferNative(String buffer, int size, long stage, int language,
			int progress, int context) {
		User user = sEngine == null ? null : sEngine.data();
		return user == null ? NOTLOADED : learn(user, cut(buffer, size), false, null);
	}

	static synchronized int KPTRunCmdLearnBufferWithPruneNative(String buffer, int size, String filePath,
			int language, int progress, int context, int appType) {
		User user = sEngine == null ? null : sEngine.data();
		if (user == null)
			return NOTLOADED;
		return appType < 0 ? INVALID : learn(user, cut(buffer, size), true, null);
	}

	static synchronized int KPTRunCmdUnLearnBufferNative(String buffer, int size, int language) {
		User user = sEngine == null ? null : sEngine.data();
		if (user == null)
			return NOTLOADED;
		List<String> words = new ArrayList<String>();
		Matcher m = WORD.matcher(cut(buffer, size));
		while (m.find())
			words.add(m.group().toLowerCase(Locale.ROOT));
		unlearn(user, words);
		return OK;
	}

	static synchronized int KPTRunCmdLearnFileRunNative(String filePath, int parserId, int options,
			boolean isLocationFile, int locationId) {
		User user = sEngine == null ? null : sEngine.data();
		if (user == null)
			return NOTLOADED;
		String text;
		try {
			text = new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return NOTFOUND;
		}
		Set<String> tagged = null;
		if (isLocationFile) {
			Set<String> old = user.locations.remove(locationId);
			if (old != null)
				unlearn(user, old);
			tagged = new HashSet<String>();
			user.locations.put(locationId, tagged);
		}
		return learn(user, text, false, tagged);
	}

	static synchronized int KPTRunCmdUnLearnLocFileNative(String filePath, int parserId, int options,
			int locationId) {
		User user = sEngine == null ? null : sEngine.data();
		if (user == null)
			return NOTLOADED;
		Set<String> words = user.locations.remove(locationId);
		if (words == null)
			return NOTFOUND;
		unlearn(user, words);
		return OK;
	}

	// ---- licence: the stand-in licenses nothing

	static int KPTRunCmdLicenseFrameworkNative(byte[] userInfo) {
		return LICENSE;
	}

	static int KPTRunCmdLicenseWithFileNative(String filePath) {
		return LICENSE;
	}

	static int KPTRunCmdLicenseWithKeyNative(KeyInfoRequest request) {
		return LICENSE;
	}

	// ---- locking state

	static synchronized int KPTRunCmdConfigurationGetLockingStateNative(TypedParam config) {
		if (sEngine == null)
			return ERROR;
		((LockingConfig) config).setLockingState(sEngine.lockingInvalid, sEngine.lockingOn);
		return OK;
	}

	static synchronized int KPTRunCmdConfigurationSetLockingStateNative(boolean lockingInValid, boolean lockingOn,
			TypedParam config) {
		if (sEngine == null)
			return ERROR;
		sEngine.lockingInvalid = lockingInValid;
		sEngine.lockingOn = lockingOn;
		((LockingConfig) config).setLockingState(lockingInValid, lockingOn);
		return OK;
	}

	// ---- personal dictionary

	static User user() {
		return sEngine == null ? null : sEngine.data();
	}

	static synchronized int KPTRunCmdPersonalAddWordsNative(String[] words, int count) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		if (words == null || count < 0 || count > words.length)
			return INVALID;
		int result = OK;
		for (int i = 0; i < count; i++) {
			String word = words[i] == null ? "" : words[i].trim();
			if (word.length() > 0 && addPersonal(user, word, false) != OK)
				result = LIMIT;
		}
		return result;
	}

	static synchronized int KPTRunCmdPersonalCloseViewNative(PersonalDictionaryRequest request) {
		if (sEngine == null)
			return ERROR;
		return sEngine.views.remove(request.getViewHandle()) != null ? OK : NOTFOUND;
	}

	static synchronized int KPTRunCmdPersonalGetConfigNative(PersonalDictionaryRequest request) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		request.setMaxEntries(user.maxEntries);
		return OK;
	}

	static synchronized int KPTRunCmdPersonalGetEntryCountNative(PersonalDictionaryRequest request) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		request.setNumWordsFound(user.personal.size());
		return OK;
	}

	static synchronized int KPTRunCmdPersonalGetIdForWordNative(PersonalWordLookupData data) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		Word w = data.getWord() == null ? null : user.personal.get(data.getWord().toLowerCase(Locale.ROOT));
		if (w == null)
			return NOTFOUND;
		data.setId(w.id);
		return OK;
	}

	static synchronized int KPTRunCmdPersonalGetWordForIdNative(PersonalWordLookupData data) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		for (Word w : user.personal.values()) {
			if (w.id == data.getId()) {
				data.setWord(w.text);
				return OK;
			}
		}
		return NOTFOUND;
	}

	static synchronized int KPTRunCmdPersonalExportToFileNative(String fileName, int format) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		if (format != PersonalDictionaryRequest.KPT_PD_FORMAT_WORD_LIST || fileName == null)
			return INVALID;
		StringBuilder sb = new StringBuilder();
		for (Word w : user.personal.values())
			sb.append(w.text).append('\n');
		try {
			Files.write(new File(fileName).toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			return ERROR;
		}
		return OK;
	}

	static synchronized int KPTRunCmdPersonalImportFromFileNative(String fileName, int format) {
		if (user() == null)
			return NOTLOADED;
		if (format != PersonalDictionaryRequest.KPT_PD_FORMAT_WORD_LIST || fileName == null)
			return INVALID;
		try {
			String[] words = new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8)
					.split("\n");
			return KPTRunCmdPersonalAddWordsNative(words, words.length);
		} catch (IOException e) {
			return NOTFOUND;
		}
	}

	static synchronized int KPTRunCmdPersonalOpenViewNative(PersonalDictionaryRequest request) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		List<Word> words = new ArrayList<Word>();
		String query = request.getQuery() == null ? "" : request.getQuery().toLowerCase(Locale.ROOT);
		for (Map.Entry<String, Word> e : user.personal.entrySet()) {
			if (e.getKey().startsWith(query))
				words.add(e.getValue());
		}
		switch (request.getViewOption()) {
		case PersonalDictionaryRequest.KPT_PD_VIEW_ALPHA_ASCENDING:
		case PersonalDictionaryRequest.KPT_PD_VIEW_ALPHA_DESCENDING:
			Collections.sort(words, (a, b) -> a.text.compareToIgnoreCase(b.text));
			break;
		case PersonalDictionaryRequest.KPT_PD_VIEW_MOST_FREQUENT_FIRST:
		case PersonalDictionaryRequest.KPT_PD_VIEW_LEAST_FREQUENT_FIRST:
			Collections.sort(words, (a, b) -> b.freq - a.freq);
			break;
		case PersonalDictionaryRequest.KPT_PD_VIEW_NEWEST_FIRST:
			Collections.reverse(words);
			break;
		default:
			break;
		}
		int option = request.getViewOption();
		if (option == PersonalDictionaryRequest.KPT_PD_VIEW_ALPHA_DESCENDING
				|| option == PersonalDictionaryRequest.KPT_PD_VIEW_LEAST_FREQUENT_FIRST)
			Collections.reverse(words);
		String[] view = new String[words.size()];
		for (int i = 0; i < view.length; i++)
			view[i] = words.get(i).text;
		int handle = sEngine.nextId++;
		sEngine.views.put(handle, view);
		request.setViewHandle(handle);
		request.setNumWordsFoundFromOpenView(view.length);
		return OK;
	}

	static synchronized int KPTRunCmdPersonalRemoveAllNative() {
		User user = user();
		if (user == null)
			return NOTLOADED;
		user.personal.clear();
		return OK;
	}

	static synchronized int KPTRunCmdPersonalRemoveWordsNative(String[] words, int[] ids, int tag, int fieldType,
			int count) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		if (fieldType == PersonalDictionaryRequest.KPT_PD_REMOVE_BY_TAG)
			return NOTIMPLEMENTED;
		int removed = 0;
		for (int i = 0; i < count; i++) {
			if (fieldType == PersonalDictionaryRequest.KPT_PD_REMOVE_BY_WORD && words != null && i < words.length
					&& words[i] != null) {
				removed += user.personal.remove(words[i].toLowerCase(Locale.ROOT)) != null ? 1 : 0;
			} else if (fieldType == PersonalDictionaryRequest.KPT_PD_REMOVE_BY_ID && ids != null && i < ids.length) {
				for (Iterator<Word> it = user.personal.values().iterator(); it.hasNext();) {
					if (it.next().id == ids[i]) {
						it.remove();
						removed++;
					}
				}
			}
		}
		return removed == count && count > 0 ? OK : NOTFOUND;
	}

	static synchronized int KPTRunCmdPersonalSetConfigNative(int maxEntries) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		if (maxEntries < 0)
			return INVALID;
		user.maxEntries = maxEntries;
		return OK;
	}

	static synchronized Object KPTRunCmdPersonalViewPageNative(int viewHandle, int offset, int count) {
		String[] view = sEngine == null ? null : sEngine.views.get(viewHandle);
		if (view == null)
			return new Out(NOTFOUND).status();
		int from = Math.max(0, Math.min(offset, view.length));
		int to = Math.max(from, Math.min(view.length, from + count));
		Out out = new Out(OK).putInt(to - from);
		for (int i = from; i < to; i++)
			out.putInt(view[i].length()).putChars(view[i]);
		return out.done();
	}

	// ---- SMS conversions: no conversion table is installed

	static int KPTRunCmdSMSConvertBufferNative(SmsConversionRequest request) {
		return NOTFOUND;
	}

	static int KPTRunCmdSMSConvertContentsNative(SmsConversionRequest request) {
		return NOTFOUND;
	}

	static synchronized Object KPTRunCmdSMSGetAvailableNative() {
		return sEngine == null ? new Out(ERROR).status() : new Out(OK).putInt(0).done();
	}

	// ---- table lookup

	static synchronized int KPTRunCmdTableLookUpSetTableNative(int count, int[] contexts, int[] columns,
			String[] texts, int[] lengths) {
		if (sEngine == null)
			return ERROR;
		for (int i = 0; i < count; i++)
			sEngine.table.add(new TableItem(contexts[i], columns[i], cut(texts[i], lengths[i])));
		return OK;
	}

	static synchronized int KPTRunCmdTableLookUpClearNative() {
		if (sEngine == null)
			return ERROR;
		sEngine.table.clear();
		sEngine.filter.clear();
		return OK;
	}

	static synchronized int KPTRunCmdTableLookUpSetFilterNative(int[] columns, int count) {
		if (sEngine == null)
			return ERROR;
		sEngine.filter.clear();
		for (int i = 0; i < count; i++)
			sEngine.filter.add(columns[i]);
		return OK;
	}

	/** Rows whose filtered columns start with the word being typed give their text in textColumn. */
	static synchronized Object KPTRunCmdTableLookUpGetSuggestionsNative(int textColumn) {
		if (sEngine == null)
			return new Out(ERROR).status();
		String prefix = currentWord(sEngine)[0].toLowerCase(Locale.ROOT);
		Set<Integer> rows = new HashSet<Integer>();
		for (TableItem item : sEngine.table) {
			if ((sEngine.filter.isEmpty() || sEngine.filter.contains(item.getColumn()))
					&& item.getText().toLowerCase(Locale.ROOT).startsWith(prefix))
				rows.add(item.getContext());
		}
		List<TableItem> found = new ArrayList<TableItem>();
		for (TableItem item : sEngine.table) {
			if (item.getColumn() == textColumn && rows.contains(item.getContext()))
				found.add(item);
		}
		Out out = new Out(OK).putInt(EngineSuggestion.KPT_SUGGS_TYPE_TABLE_LOOKUP).putInt(found.size());
		for (int i = 0; i < found.size(); i++) {
			TableItem item = found.get(i);
			out.putInt(i).putInt(EngineSuggestion.KPT_SUGGS_TYPE_TABLE_LOOKUP).putInt(item.getLength())
					.putInt(item.getContext()).putInt(item.getColumn()).putChars(item.getText());
		}
		return out.done();
	}

	// ---- users

	static synchronized int KPTRunCmdUserCreateNative(String name) {
		if (sEngine == null)
			return ERROR;
		if (name == null || name.isEmpty())
			return INVALID;
		if (sEngine.users.containsKey(name))
			return EXISTS;
		sEngine.users.put(name, new User(name));
		return OK;
	}

	static synchronized int KPTRunCmdUserDestroyNative(String name) {
		if (sEngine == null)
			return ERROR;
		User user = sEngine.users.remove(name);
		if (user == null)
			return NOTFOUND;
		if (user == sEngine.current) {
			sEngine.current = null;
			sEngine.loaded = false;
		}
		return OK;
	}

	static synchronized int KPTRunCmdUserDestroyAllNative() {
		if (sEngine == null)
			return ERROR;
		sEngine.users.clear();
		sEngine.current = null;
		sEngine.loaded = false;
		return OK;
	}

	static synchronized int KPTRunCmdUserGetCurrentNative(UserRecord record) {
		if (sEngine == null || sEngine.current == null)
			return NOTFOUND;
		record.setUserName(sEngine.current.name);
		record.setNameLength(sEngine.current.name.length());
		record.setUserLicenseData(sEngine.current.licence);
		record.setLoggedIn(true);
		record.setUserLogStatus(true);
		return OK;
	}

	static synchronized int KPTRunCmdUserLoadNative() {
		if (sEngine == null || sEngine.current == null)
			return NOTFOUND;
		sEngine.loaded = true;
		return OK;
	}

	static synchronized int KPTRunCmdUserLoginNative(String name, int licenseData, int length) {
		if (sEngine == null)
			return ERROR;
		User user = sEngine.users.get(name);
		if (user == null)
			return NOTFOUND;
		if (user != sEngine.current)
			sEngine.loaded = false;
		user.licence = licenseData;
		sEngine.current = user;
		return OK;
	}

	static synchronized int KPTRunCmdUserLogoutNative() {
		if (sEngine == null || sEngine.current == null)
			return NOTFOUND;
		sEngine.current = null;
		sEngine.loaded = false;
		return OK;
	}

	/** The state lives in memory, so saving only checks that there is a loaded user to save. */
	static synchronized int KPTRunCmdUserSaveNative() {
		return user() == null ? NOTLOADED : OK;
	}

	static synchronized int KPTRunCmdUserUnLoadNative() {
		if (user() == null)
			return NOTLOADED;
		sEngine.loaded = false;
		return OK;
	}

	static synchronized Object KPTRunCmdUserGetAvailableNative() {
		if (sEngine == null)
			return new Out(ERROR).status();
		Out out = new Out(OK).putInt(sEngine.users.size());
		for (User user : sEngine.users.values()) {
			byte[] name = user.name.getBytes();
			out.putInt(0xFF).putInt(name.length).putByte(user == sEngine.current ? 1 : 0);
			for (byte b : name)
				out.putByte(b);
		}
		return out.done();
	}

	// ---- typing

	static boolean isWordChar(char c) {
		return Character.isLetter(c) || Character.getType(c) == Character.NON_SPACING_MARK || c == '\'';
	}

	/** The word at the cursor: the part before it, and the index where the word starts and ends. */
	static String[] currentWord(Engine e) {
		int start = e.cursor, end = e.cursor;
		while (start > 0 && isWordChar(e.text.charAt(start - 1)))
			start--;
		while (end < e.text.length() && isWordChar(e.text.charAt(end)))
			end++;
		return new String[] { e.text.substring(start, e.cursor), String.valueOf(start), String.valueOf(end) };
	}

	static void reply(BaseReply reply, int charId) {
		reply.setInsertSuggestionReply(charId, sEngine.cursor, currentWord(sEngine)[0], 0);
	}

	static synchronized int KPTRunCmdInsertCharsNative(InsertCharsReply request) {
		if (sEngine == null)
			return ERROR;
		InsertChar[] chars = request.getInsertChars();
		if (chars == null || request.getInsertCharsCount() > chars.length)
			return INVALID;
		int lastId = 0;
		for (int i = 0; i < request.getInsertCharsCount(); i++) {
			char c = (char) chars[i].getInsertChar();
			if ((chars[i].getAttributes() & InsertChar.KPT_INSERT_CAP) != 0)
				c = Character.toUpperCase(c);
			if (!isWordChar(c) && (chars[i].getAttributes() & InsertChar.KPT_INSERT_NO_LEARNING) == 0
					&& user() != null) {
				String[] word = currentWord(sEngine);
				int start = Integer.parseInt(word[1]);
				if (WORD.matcher(word[0]).matches())
					learnWord(user(), word[0], lastWord(sEngine.text.substring(0, start)), false);
			}
			sEngine.text.insert(sEngine.cursor++, c);
			lastId = chars[i].getId();
		}
		request.setInsertSuggestionReply(lastId, sEngine.cursor, currentWord(sEngine)[0], 0,
				request.getInsertCharsCount());
		return OK;
	}

	static synchronized int KPTRunCmdRemoveCharsNative(boolean beforeCursor, int count, BaseReply reply) {
		if (sEngine == null)
			return ERROR;
		int from = beforeCursor ? Math.max(0, sEngine.cursor - count) : sEngine.cursor;
		int to = beforeCursor ? sEngine.cursor : Math.min(sEngine.text.length(), sEngine.cursor + count);
		if (from == to)
			return NOTFOUND;
		sEngine.text.delete(from, to);
		sEngine.cursor = from;
		reply(reply, 0);
		return OK;
	}

	static synchronized int KPTRunCmdResetNative() {
		if (sEngine == null)
			return ERROR;
		sEngine.text.setLength(0);
		sEngine.cursor = 0;
		return OK;
	}

	static synchronized int KPTRunCmdSyncBufferNative(String beforeCursor, String afterCursor, BaseReply reply) {
		if (sEngine == null)
			return ERROR;
		sEngine.text.setLength(0);
		sEngine.text.append(beforeCursor == null ? "" : beforeCursor).append(afterCursor == null ? "" : afterCursor);
		sEngine.cursor = beforeCursor == null ? 0 : beforeCursor.length();
		reply(reply, 0);
		return OK;
	}

	static int score(User user, String lower, Word dictionaryWord) {
		int score = dictionaryWord == null ? 0 : dictionaryWord.freq;
		Integer learnt = user == null ? null : user.learnt.get(lower);
		Word personal = user == null ? null : user.personal.get(lower);
		return score + (learnt == null ? 0 : learnt * 1000) + (personal == null ? 0 : personal.freq * 1000);
	}

	/** One character changed, added, dropped, or two neighbours swapped. */
	static boolean oneEditAway(String a, String b) {
		if (Math.abs(a.length() - b.length()) > 1 || a.equals(b))
			return false;
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i))
			i++;
		if (a.length() == b.length())
			return a.substring(i + 1).equals(b.substring(i + 1)) || i + 1 < a.length()
					&& a.charAt(i) == b.charAt(i + 1) && a.charAt(i + 1) == b.charAt(i)
					&& a.substring(i + 2).equals(b.substring(i + 2));
		return a.length() > b.length() ? a.substring(i + 1).equals(b.substring(i)) : a.substring(i).equals(b.substring(i + 1));
	}

	/** The letters of the laid-out keys under the glide stroke's points, a key passed again in a row once. */
	static String keysUnder(GlideSuggestionRequest glide) {
		StringBuilder path = new StringBuilder();
		for (int i = 0; i < glide.xCoords.length; i++) {
			float x = glide.xCoords[i], y = glide.yCoords[i];
			for (LayoutKey key : sEngine.layout) {
				char c = Character.toLowerCase((char) key.code);
				boolean under = x >= key.x && x < key.x + key.width && y >= key.y && y < key.y + key.height;
				if (under && (path.length() == 0 || path.charAt(path.length() - 1) != c))
					path.append(c);
			}
		}
		return path.toString();
	}

	/** The word starts on the path's first key, ends on its last, and its letters follow the path in order. */
	static boolean followsPath(String word, String path) {
		if (path.isEmpty() || word.charAt(0) != path.charAt(0)
				|| word.charAt(word.length() - 1) != path.charAt(path.length() - 1))
			return false;
		int at = 0;
		for (char c : word.toCharArray()) {
			// A doubled letter stays on its key.
			while (at < path.length() && path.charAt(at) != c)
				at++;
		}
		return at < path.length();
	}

	/**
	 * Completions, then one-edit corrections, from loaded dictionaries, personal and learnt words; for
	 * a glide request, the words whose letters its path follows.
	 */
	static synchronized int KPTRunCmdSuggsGetSuggestionsNative(SuggestionRequest request) {
		if (sEngine == null)
			return ERROR;
		User user = user();
		GlideSuggestionRequest glide = request.getGlideSuggRequest();
		String typed = glide != null ? "" : currentWord(sEngine)[0];
		String prefix = typed.toLowerCase(Locale.ROOT);
		Map<String, String> texts = new HashMap<String, String>();
		Map<String, Integer> scores = new HashMap<String, Integer>();
		for (Dictionary d : sEngine.dictionaries) {
			for (Word w : d.loaded ? d.words.values() : Collections.<Word> emptyList()) {
				String lower = w.text.toLowerCase(Locale.ROOT);
				texts.put(lower, w.text);
				scores.put(lower, Math.max(score(user, lower, w), scores.containsKey(lower) ? scores.get(lower) : 0));
			}
		}
		if (user != null) {
			for (Word w : user.personal.values()) {
				String lower = w.text.toLowerCase(Locale.ROOT);
				if (!texts.containsKey(lower)) {
					texts.put(lower, w.text);
					scores.put(lower, score(user, lower, null));
				}
			}
		}
		List<String> completions = new ArrayList<String>();
		List<String> corrections = new ArrayList<String>();
		List<Integer> types = new ArrayList<Integer>();
		List<String> result = new ArrayList<String>();
		SuggestionConfig config = sEngine.config;
		if (glide != null) {
			String path = keysUnder(glide);
			for (String lower : texts.keySet()) {
				if (followsPath(lower, path))
					completions.add(lower);
			}
		} else if (prefix.isEmpty()) {
			String previous = lastWord(sEngine.text.substring(0, Integer.parseInt(currentWord(sEngine)[1])));
			for (Map.Entry<String, Integer> pair : user == null || previous == null || !config.getNextWordPredictionStatus()
					? Collections.<String, Integer> emptyMap().entrySet() : user.pairs.entrySet()) {
				if (pair.getKey().startsWith(previous + " ")) {
					String next = pair.getKey().substring(previous.length() + 1);
					completions.add(next);
					scores.put(next, pair.getValue());
					if (!texts.containsKey(next))
						texts.put(next, next);
				}
			}
		} else {
			if (user != null && user.shortcuts.containsKey(prefix)) {
				result.add(user.shortcuts.get(prefix));
				types.add(EngineSuggestion.KPT_SUGGS_TYPE_ATR);
			}
			for (String lower : texts.keySet()) {
				if (config.getCompletionOn() ? lower.startsWith(prefix) : lower.equals(prefix))
					completions.add(lower);
				else if (config.getErrorCorrectionOn() && prefix.length() > 1 && oneEditAway(prefix, lower))
					corrections.add(lower);
			}
		}
		java.util.Comparator<String> best = (a, b) -> a.equals(prefix) ? -1 : b.equals(prefix) ? 1
				: scores.get(b) != scores.get(a).intValue() ? scores.get(b) - scores.get(a) : a.compareTo(b);
		Collections.sort(completions, best);
		Collections.sort(corrections, best);
		List<Boolean> personal = new ArrayList<Boolean>(Collections.nCopies(result.size(), false));
		for (List<String> list : Arrays.asList(completions, corrections)) {
			for (String lower : list) {
				String text = texts.get(lower);
				if (!typed.isEmpty() && Character.isUpperCase(typed.charAt(0)))
					text = typed.length() > 1 && typed.equals(typed.toUpperCase(Locale.ROOT))
							? text.toUpperCase(Locale.ROOT) : Character.toUpperCase(text.charAt(0)) + text.substring(1);
				if (result.size() < config.getMaxNumSuggestions() && !result.contains(text)) {
					result.add(text);
					types.add(list == completions ? EngineSuggestion.KPT_SUGGS_TYPE_WORD
							: EngineSuggestion.KPT_SUGGS_TYPE_ERROR_CORRECTION);
					personal.add(user != null && user.personal.containsKey(lower));
				}
			}
		}
		EngineSuggestion[] entries = new EngineSuggestion[result.size()];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new EngineSuggestion();
			entries[i].setSuggestionId(i);
			entries[i].setSuggestionType(types.get(i));
			entries[i].setSuggestionString(result.get(i));
			entries[i].setSuggestionLength(result.get(i).length());
			entries[i].setIsPersonalDictWord((byte) (personal.get(i) ? 1 : 0));
		}
		sEngine.suggestions = result;
		request.setSuggestionSet(++sEngine.suggestionSet);
		request.setSuggestionEntries(entries);
		request.setCount(entries.length);
		request.setIsEOP((byte) 1);
		return OK;
	}

	/** Replaces the word at the cursor with a suggestion of the last set. */
	static synchronized int KPTRunCmdSuggsInsertSuggestionNative(SuggestionRequest request, InsertCharsReply reply) {
		if (sEngine == null)
			return ERROR;
		if (request.getSuggestionSet() != sEngine.suggestionSet || request.getSuggestionID() < 0
				|| request.getSuggestionID() >= sEngine.suggestions.size())
			return NOTFOUND;
		String suggestion = sEngine.suggestions.get(request.getSuggestionID());
		String[] word = currentWord(sEngine);
		int start = Integer.parseInt(word[1]);
		sEngine.text.replace(start, Integer.parseInt(word[2]), suggestion);
		sEngine.cursor = start + suggestion.length();
		reply.setInsertSuggestionReply(0, request.getSuggestionID(), sEngine.cursor, start, suggestion.length(),
				suggestion, 0, 0, 1);
		return OK;
	}

	// ---- shortcuts (auto text replacement)

	static synchronized int KPTRunCmdATRAddNative(String shortcut, String expansion) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		if (shortcut == null || shortcut.trim().isEmpty() || expansion == null || expansion.isEmpty())
			return INVALID;
		user.shortcuts.put(shortcut.trim().toLowerCase(Locale.ROOT), expansion);
		return OK;
	}

	static synchronized int KPTRunCmdATRRemoveNative(String shortcut) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		return shortcut != null && user.shortcuts.remove(shortcut.trim().toLowerCase(Locale.ROOT)) != null ? OK
				: NOTFOUND;
	}

	static synchronized int KPTRunCmdATRGetAllNative(List<String> shortcuts, List<String> expansions) {
		User user = user();
		if (user == null)
			return NOTLOADED;
		shortcuts.addAll(user.shortcuts.keySet());
		expansions.addAll(user.shortcuts.values());
		return OK;
	}

	// ---- add-on packages and their dictionary components

	static synchronized int KPTRunCmdPackageInstallNative(PackageInstallRequest request) {
		if (sEngine == null)
			return ERROR;
		File file = new File(request.getPackageDirPath(), request.getPkgNameToInstall());
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return NOTFOUND;
		}
		Map<String, String> header = new HashMap<String, String>();
		int i = 0;
		for (; i < lines.size() && !lines.get(i).trim().equals("words"); i++) {
			String line = lines.get(i).trim();
			if (!line.startsWith("#") && line.indexOf('=') > 0)
				header.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
		}
		String name = file.getName();
		String fileName = header.containsKey("filename") ? header.get("filename")
				: name.replaceFirst("(_Android.*)?\\.atp$", "");
		String lang = header.containsKey("language") ? header.get("language")
				: fileName.substring(0, Math.min(2, fileName.length())).toLowerCase(Locale.ROOT);
		String script = header.containsKey("script") ? header.get("script") : "Latn";
		Keymap keymap = keymap(lang, script);
		int langId;
		try {
			langId = header.containsKey("languageid") ? Integer.parseInt(header.get("languageid"))
					: keymap != null ? keymap.langId : sEngine.keymaps.size() + 1;
		} catch (NumberFormatException e) {
			return INVALID;
		}
		Dictionary old = null;
		for (Dictionary d : sEngine.dictionaries) {
			if (d.fileName.equalsIgnoreCase(fileName))
				old = d;
		}
		Dictionary d = new Dictionary(old != null ? old.id : sEngine.nextId++, fileName,
				header.containsKey("displayname") ? header.get("displayname") : fileName, lang);
		for (i++; i < lines.size(); i++) {
			String[] parts = lines.get(i).trim().split("\\s+");
			if (parts[0].isEmpty() || parts[0].startsWith("#"))
				continue;
			int freq = 1;
			try {
				freq = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
			} catch (NumberFormatException e) {
				return INVALID;
			}
			d.words.put(parts[0].toLowerCase(Locale.ROOT), new Word(parts[0], 0, freq));
		}
		sEngine.dictionaries.remove(old);
		sEngine.dictionaries.add(0, d);
		if (keymap == null) {
			keymap = new Keymap(langId, lang, script,
					layout(header.containsKey("keys") ? header.get("keys") : DEFAULT_KEYS));
			sEngine.keymaps.put(key(lang, script), keymap);
		}
		request.setPkgIdInstalled(d.id);
		return OK;
	}

	static synchronized int KPTRunCmdPackageUninstallNative(PackageInstallRequest request) {
		Dictionary d = dictionary(request.getPkgIdToUninstall());
		if (d == null)
			return NOTFOUND;
		sEngine.dictionaries.remove(d);
		for (Dictionary other : sEngine.dictionaries) {
			if (other.lang.equals(d.lang))
				return OK;
		}
		Keymap base = sEngine.keymaps.values().iterator().next();
		for (Iterator<Keymap> it = sEngine.keymaps.values().iterator(); it.hasNext();) {
			Keymap k = it.next();
			if (k != base && k.lang.equals(d.lang)) {
				it.remove();
				if (sEngine.active.remove(k) && sEngine.active.isEmpty())
					sEngine.active.add(base);
			}
		}
		return OK;
	}

	static synchronized int KPTRunCmdPackageGetInstalledNative(PackageInstallRequest request) {
		if (sEngine == null)
			return ERROR;
		AddOnPackage[] packages = new AddOnPackage[sEngine.dictionaries.size()];
		for (int i = 0; i < packages.length; i++)
			packages[i] = new AddOnPackage(sEngine.dictionaries.get(i).id, sEngine.dictionaries.get(i).fileName);
		request.setInstalledPackages(packages);
		request.setNumInstalledPackages(packages.length);
		return OK;
	}

	static Dictionary dictionary(int id) {
		for (Dictionary d : sEngine == null ? Collections.<Dictionary> emptyList() : sEngine.dictionaries) {
			if (d.id == id)
				return d;
		}
		return null;
	}

	/** Components in priority order, top first; active means loaded and of the active keymap's language. */
	static synchronized int KPTRunCmdComponentGetInfoNative(ComponentInfoHolder holder) {
		if (sEngine == null)
			return ERROR;
		List<KPTParamComponentInfo> all = new ArrayList<KPTParamComponentInfo>();
		List<KPTParamComponentInfo> loaded = new ArrayList<KPTParamComponentInfo>();
		for (int i = 0; i < sEngine.dictionaries.size(); i++) {
			Dictionary d = sEngine.dictionaries.get(i);
			boolean active = d.loaded && !sEngine.active.isEmpty() && sEngine.active.get(0).lang.equals(d.lang);
			KPTParamComponentInfo info = new KPTParamComponentInfo(d.id, d.fileName, d.displayName, d.lang, i + 1, d.loaded, active, DictionaryInfo.LicenseState.NONE.getLicenseStateInt());
			all.add(info);
			if (d.loaded)
				loaded.add(info);
		}
		holder.setAvailComponents(all.toArray(new KPTParamComponentInfo[0]));
		holder.setLoadedComponents(loaded.toArray(new KPTParamComponentInfo[0]));
		return OK;
	}

	static synchronized int KPTRunCmdComponentLoadNative(int componentId, boolean load) {
		Dictionary d = dictionary(componentId);
		if (d == null)
			return NOTFOUND;
		d.loaded = load;
		return OK;
	}
}
