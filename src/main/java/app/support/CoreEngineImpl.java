/*
 * Wraps a native prediction engine behind reference-counted start-up. initializeCore brings the
 * engine up once per profile directory, makes sure the fixed user exists, then logs it in and
 * loads it; later calls for the same path only raise the count. The typing calls go straight to
 * native functions and cache the reply's current word, which getCurrentWord returns. A suggestion
 * fetch records its set number so that a later insertSuggestion can name an entry in that set.
 * Keymap, personal dictionary and learning requests go through dispatch, which picks a handler by
 * the command's group bit. The life-cycle and typing methods are synchronized, while the keymap,
 * dictionary and learning methods are not.
 */
package app.support;

import android.content.Context;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;
import com.priroto.adaptxt.core.coreapi.KPTTypes;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine behind CoreEngine: each command goes to the dispatcher of its command group, which
 * calls the native engine; the typing, shortcut and add-on calls go to the native engine directly.
 */
class CoreEngineImpl implements CoreEngine {

	/**
	 * The single engine user that every profile is created, logged in and loaded as.
	 */
	private static final String USER_NAME = "adaptxt";
	/**
	 * Group bit numbers, passed to the request objects' constructors; setActiveKeymap also uses
	 * KEYMAP to index mHandlers directly.
	 */
	private static final int KEYMAP = KPTCmd.KPTCMD_KEYMAP.getBitNumber();
	private static final int USER = KPTCmd.KPTCMD_USER.getBitNumber();
	private static final int LEARN = KPTCmd.KPTCMD_LEARN_BUFFER.getBitNumber();
	private static final int PERSONAL = KPTCmd.KPTCMD_PERSONAL_ADDWORDS.getBitNumber();

	/** Indexed by the command group's bit number. */
	private final CommandHandler[] mHandlers = { null, new KeymapCommandDispatcher(), new LearnCommandDispatcher(),
			new LearnCommandHandler(), new LicenseCommandDispatcher(), new LockingConfigHandler(),
			new OutputCommandDispatcher(), new PersonalCommandHandler(), new SmsCommandHandler(),
			new TableLookupCommandHandler(), new UserCommandDispatcher() };

	/**
	 * Count of initializeCore calls still outstanding for the current profile; the native engine
	 * is torn down when destroyCore brings it to zero.
	 */
	private int mUsers;
	/**
	 * Profile path the engine was last started with; a later initializeCore for the same path
	 * reuses the engine, and pruned learning passes it to the engine.
	 */
	private String mBasePath;
	/**
	 * While this flag or mBlackListed is set, inserted characters carry KPT_INSERT_NO_LEARNING and
	 * suggestion fetches return an empty list.
	 */
	private boolean mMaintenance;
	private boolean mBlackListed;
	/**
	 * Word at the cursor from the last successful typing call; reset and destroy clear it.
	 */
	private String mCurrentWord = "";
	/**
	 * Set number from the last successful suggestion fetch, sent by insertSuggestion together with
	 * the chosen id.
	 */
	private int mSuggestionSet;

	/**
	 * The handler is chosen by the command's group bit, and a null status from it is reported as
	 * KPT_SC_ERROR, so callers always get a status code.
	 */
	KPTStatusCode dispatch(KPTCmd command, TypedParam input, TypedParam output) {
		KPTStatusCode sc = mHandlers[command.getBitNumber()].dispatch(command, input, output);
		return sc == null ? KPTStatusCode.KPT_SC_ERROR : sc;
	}

	/**
	 * True only for KPT_SC_SUCCESS; every other status, including a null turned into an error,
	 * gives false.
	 */
	private boolean run(KPTCmd command, TypedParam input, TypedParam output) {
		return dispatch(command, input, output) == KPTStatusCode.KPT_SC_SUCCESS;
	}

	private static boolean ok(int result) {
		return KPTTypes.KPTIsResultSuccess(result);
	}

	// Life cycle

	public synchronized boolean initializeCore(Context context) {
		// The profile lives under the app's files directory; comparing this path with mBasePath
		// decides whether the engine is reused.
		String basePath = context.getFilesDir().getAbsolutePath() + "/Profile";
		// The engine is already up for this profile, so no native call is made: one more user is
		// counted and the preference is marked again.
		if (mUsers > 0 && basePath.equals(mBasePath)) {
			mUsers++;
			coreInitialized(context);
			return true;
		}
		// Native start-up comes first; if it fails, nothing else is tried and the count stays as
		// it was.
		PathLockConfig config = new PathLockConfig(1, 0);
		config.setInitParams(basePath, false);
		if (!ok(CommandHandler.KPTCoreInitNative(config)))
			return false;
		UserGroup users = new UserGroup(USER);
		boolean known = false;
		// If the user query fails, known stays false and a create is attempted.
		if (run(KPTCmd.KPTCMD_USER_GETAVAILABLE, users, null)) {
			for (UserRecord user : users.getAvailUsers())
				known |= USER_NAME.equals(user.getUserName());
		}
		UserRecord user = new UserRecord(USER, USER_NAME, 0);
		// Create runs only when the name was not found, then login, then load; short-circuiting
		// skips the later steps after a failure. Any failure destroys the native engine, so the
		// next attempt starts again with a full init.
		if ((!known && !run(KPTCmd.KPTCMD_USER_CREATE, user, null)) || !run(KPTCmd.KPTCMD_USER_LOGIN, user, null)
				|| !run(KPTCmd.KPTCMD_USER_LOAD, user, null)) {
			CommandHandler.KPTCoreDestroyNative();
			return false;
		}
		// State is recorded only after every step succeeded; a new path starts the count at 1.
		mBasePath = basePath;
		mUsers = 1;
		coreInitialized(context);
		return true;
	}

	/** The settings screens enable what needs the engine once it has come up. */
	private static void coreInitialized(Context context) {
		// commit writes synchronously, so the flag is stored before the method returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("core_initialized", true).commit();
	}

	public synchronized void destroyCore() {
		// A zero count makes extra calls do nothing. Example: two initializeCore calls, then two
		// destroyCore calls; the first drops 2 to 1, and the second saves the user and tears the
		// engine down.
		if (mUsers > 0 && --mUsers == 0) {
			saveUserContext();
			forceDestroyCore();
		}
	}

	public synchronized void forceDestroyCore() {
		// Zeroes the count whatever users remain, so the next initializeCore runs the full native
		// start-up.
		mUsers = 0;
		mCurrentWord = "";
		CommandHandler.KPTCoreDestroyNative();
	}

	public synchronized void prepareCoreFilesForRetry(String filesDir, AssetManager assets) {
		// The reset count forces a full start-up next time; the profile is removed natively and an
		// empty directory is created in its place.
		mUsers = 0;
		CommandHandler.KPTCoreRemoveProfileNative(filesDir + "/Profile");
		new File(filesDir, "Profile").mkdirs();
	}

	public boolean saveUserContext() {
		// Sent with no input or output object.
		return run(KPTCmd.KPTCMD_USER_SAVE, null, null);
	}

	public void setCoreMaintenanceMode(boolean on) {
		// Plain field writes; the typing methods read these flags under the instance lock.
		mMaintenance = on;
	}

	public void setBlackListed(boolean blackListed) {
		mBlackListed = blackListed;
	}

	// Typing

	public synchronized boolean insertText(String text) {
		// One InsertChar per UTF-16 unit, each carrying its index in the text; an empty string
		// sends zero characters.
		InsertChar[] chars = new InsertChar[text.length()];
		// Learning is suppressed while blacklisted or in maintenance, but the text is still
		// inserted.
		int attributes = mBlackListed || mMaintenance ? InsertChar.KPT_INSERT_NO_LEARNING : 0;
		for (int i = 0; i < chars.length; i++)
			chars[i] = new InsertChar(text.charAt(i), attributes, i);
		InsertCharsReply reply = new InsertCharsReply(0);
		reply.setInsertCharRequestWithAC(chars, chars.length);
		// On failure mCurrentWord keeps its previous value.
		if (!ok(CommandHandler.KPTRunCmdInsertCharsNative(reply)))
			return false;
		mCurrentWord = reply.getWord();
		return true;
	}

	public synchronized boolean removeChar(boolean beforeCursor) {
		BaseReply reply = new BaseReply(0);
		// Removes exactly one character, before or after the cursor as the flag says.
		if (!ok(CommandHandler.KPTRunCmdRemoveCharsNative(beforeCursor, 1, reply)))
			return false;
		mCurrentWord = reply.getWord();
		return true;
	}

	public synchronized String getCurrentWord() {
		return mCurrentWord;
	}

	public synchronized List<Suggestion> getSuggestions() {
		return suggestions(new SuggestionRequest(0));
	}

	/** The keys' geometry goes to the engine first; the stroke rides on the suggestion request. */
	public synchronized List<Suggestion> getGlideSuggestions(android.inputmethodservice.Keyboard layout,
			float[] xCoords, float[] yCoords) {
		// Each key is sent with only its first code, plus its position and size; rows are sent as
		// an empty array.
		List<android.inputmethodservice.Keyboard.Key> keys = layout.getKeys();
		LayoutKey[] layoutKeys = new LayoutKey[keys.size()];
		for (int i = 0; i < layoutKeys.length; i++) {
			android.inputmethodservice.Keyboard.Key key = keys.get(i);
			layoutKeys[i] = new LayoutKey(key.codes[0], key.x, key.y, key.width, key.height);
		}
		KeyboardLayout details = new KeyboardLayout(KEYMAP);
		details.SetLayout(layout.getMinWidth(), layout.getHeight(), 0, new LayoutRow[0], layoutKeys);
		SuggestionRequest request = new SuggestionRequest(0);
		request.setGlideSuggRequest(new GlideSuggestionRequest(xCoords, yCoords));
		// If the layout cannot be set, no suggestions are requested and an empty list is returned.
		return run(KPTCmd.KPTCMD_KEYMAP_SETLAYOUTDETAILS, details, null) ? suggestions(request)
				: new ArrayList<Suggestion>();
	}

	private List<Suggestion> suggestions(SuggestionRequest request) {
		List<Suggestion> suggestions = new ArrayList<Suggestion>();
		// Blacklist or maintenance returns before the native call, so the last suggestion set
		// number stays unchanged.
		if (mBlackListed || mMaintenance || !ok(CommandHandler.KPTRunCmdSuggsGetSuggestionsNative(request)))
			return suggestions;
		mSuggestionSet = request.getSuggestionSet();
		// Reads exactly getCount entries and copies each into a Suggestion.
		for (int i = 0; i < request.getCount(); i++) {
			EngineSuggestion entry = request.getSuggestionEntries()[i];
			Suggestion suggestion = new Suggestion();
			suggestion.setsuggestionId(entry.getSuggestionId());
			suggestion.setsuggestionType(entry.getSuggestionType());
			suggestion.setsuggestionString(entry.getSuggestionString());
			suggestion.setsuggestionLength(entry.getSuggestionLength());
			suggestion.setsuggestionIsUserDicWord(entry.getIsPersonalDictWord());
			suggestions.add(suggestion);
		}
		return suggestions;
	}

	public synchronized boolean insertSuggestion(int suggestionId) {
		InsertCharsReply reply = new InsertCharsReply(0);
		// The id is paired with the set number from the last successful fetch.
		if (!ok(CommandHandler.KPTRunCmdSuggsInsertSuggestionNative(
				new SuggestionRequest(0, mSuggestionSet, suggestionId), reply)))
			return false;
		mCurrentWord = reply.getWord();
		return true;
	}

	public synchronized void resetCoreString() {
		// The reset's result is not checked; the current word is cleared either way.
		CommandHandler.KPTRunCmdResetNative();
		mCurrentWord = "";
	}

	public synchronized boolean syncCoreBuffer(String textBeforeCursor, String textAfterCursor) {
		BaseReply reply = new BaseReply(0);
		// Aligns the engine's buffer with the editor text on both sides of the cursor, then takes
		// the new current word from the reply.
		if (!ok(CommandHandler.KPTRunCmdSyncBufferNative(textBeforeCursor, textAfterCursor, reply)))
			return false;
		mCurrentWord = reply.getWord();
		return true;
	}

	// Keymaps

	public DeviceLanguageInfo[] getActiveKeymap() {
		KeymapQueryPacket packet = new KeymapQueryPacket(KEYMAP);
		// A failed query and a null active list both give an empty array, never null.
		if (!run(KPTCmd.KPTCMD_KEYMAP_GETACTIVE, packet, null) || packet.getIdsActive() == null)
			return new DeviceLanguageInfo[0];
		return packet.getIdsActive();
	}

	public boolean openKeymap(DeviceLanguageInfo keymap) {
		return run(KPTCmd.KPTCMD_KEYMAP_OPEN, keymap, new KeymapQueryPacket(KEYMAP));
	}

	/** Without a layout the record's keys stay null. */
	public KeymapRecord getLayoutForKeymap(DeviceLanguageInfo keymap) {
		KeymapRecord record = new KeymapRecord(KEYMAP);
		// The status is not checked; the record comes back either way.
		run(KPTCmd.KPTCMD_KEYMAP_GETLAYOUT, keymap, record);
		return record;
	}

	public boolean setLayoutForKeyMap(KeymapRecord record) {
		return run(KPTCmd.KPTCMD_KEYMAP_SETLAYOUT, record, null);
	}

	public boolean saveLayoutForKeyMap(KeymapRecord record) {
		// Only the record's id is sent.
		return run(KPTCmd.KPTCMD_KEYMAP_SAVE, record.getId(), null);
	}

	public boolean setActiveKeymap(DeviceLanguageInfo keymap) {
		// Skips dispatch: the handler gets a one-element array, and a null status simply counts as
		// failure.
		return mHandlers[KEYMAP].dispatch(KPTCmd.KPTCMD_KEYMAP_SETACTIVE, new DeviceLanguageInfo[] { keymap },
				null) == KPTStatusCode.KPT_SC_SUCCESS;
	}

	// Dictionaries and add-ons

	private KPTParamComponentInfo[] components() {
		ComponentInfoHolder holder = new ComponentInfoHolder(0);
		// A failed query gives an empty array, so callers can always iterate.
		return ok(CommandHandler.KPTRunCmdComponentGetInfoNative(holder)) ? holder.getAvailComponents()
				: new KPTParamComponentInfo[0];
	}

	public DictionaryInfo[] getInstalledDictionaries() {
		KPTParamComponentInfo[] components = components();
		// Same order and length as components().
		DictionaryInfo[] dictionaries = new DictionaryInfo[components.length];
		for (int i = 0; i < components.length; i++) {
			KPTParamComponentInfo c = components[i];
			dictionaries[i] = new DictionaryInfo(c.getFileName(), c.getDisplayName());
			dictionaries[i].setDictState(c.getFieldMask(), c.getComponentId(), c.isLoaded(), c.getPriority(),
					c.isActive(), c.getLicenseState());
		}
		return dictionaries;
	}

	public boolean loadDictionary(int componentId) {
		// Load and unload use the same native call; the flag chooses which.
		return ok(CommandHandler.KPTRunCmdComponentLoadNative(componentId, true));
	}

	public boolean unloadDictionary(int componentId) {
		return ok(CommandHandler.KPTRunCmdComponentLoadNative(componentId, false));
	}

	public boolean activateTopPriorityDictionaryKeymap() {
		KPTParamComponentInfo top = null;
		// The lowest priority value wins among loaded components, and ties keep the first.
		// Example: loaded priorities 2 and 1 pick the 1.
		for (KPTParamComponentInfo c : components()) {
			if (c.isLoaded() && (top == null || c.getPriority() < top.getPriority()))
				top = c;
		}
		// With no loaded component, false is returned without touching the keymaps.
		return top != null && activateKeymap(top.getLanguage());
	}

	public boolean activateDictionaryKeymap(int componentId) {
		for (KPTParamComponentInfo c : components()) {
			// Only a loaded component with this id counts; unloaded or unknown ids give false.
			if (c.getComponentId() == componentId && c.isLoaded())
				return activateKeymap(c.getLanguage());
		}
		return false;
	}

	private boolean activateKeymap(String language) {
		KeymapQueryPacket packet = new KeymapQueryPacket(KEYMAP);
		if (!run(KPTCmd.KPTCMD_KEYMAP_GETAVAILABLE, packet, null))
			return false;
		// The first keymap whose locale language string equals the component's language is opened
		// and then made active; if opening fails, activation is skipped.
		for (DeviceLanguageInfo keymap : packet.getAvailKeymapIds()) {
			if (keymap.getLanguage().getLanguage().equals(language))
				return openKeymap(keymap) && setActiveKeymap(keymap);
		}
		return false;
	}

	public int installAddOnPackage(String packageFilePath) {
		File file = new File(packageFilePath);
		PackageInstallRequest request = new PackageInstallRequest(0);
		// The path is split into its directory and file name; the result is the installed package
		// id, or -1 on failure.
		request.setPackageDirPath(file.getParent());
		request.setPkgNameToInstall(file.getName());
		return ok(CommandHandler.KPTRunCmdPackageInstallNative(request)) ? request.getPkgIdInstalled() : -1;
	}

	public boolean uninstallAddOnPackage(String fileName) {
		PackageInstallRequest request = new PackageInstallRequest(0);
		if (!ok(CommandHandler.KPTRunCmdPackageGetInstalledNative(request)))
			return false;
		for (AddOnPackage pkg : request.getInstalledPackages()) {
			// File names match case-insensitively; only the first match is uninstalled.
			if (pkg.getFileName().equalsIgnoreCase(fileName)) {
				request.setPkgIdToUninstall(pkg.getPackageId());
				return ok(CommandHandler.KPTRunCmdPackageUninstallNative(request));
			}
		}
		return false;
	}

	/** A location is known by its name, so loading it again replaces its words. */
	public boolean loadLocation(String filePath, String locationName) {
		ParserRequest request = new ParserRequest(LEARN);
		request.setFilePath(filePath);
		request.setIsLocationFile(true);
		// The sign bit is masked off, so the id is non-negative and stable for a name. Example: a
		// hashCode of -5 becomes 2147483643.
		request.setLocationId(locationName.hashCode() & 0x7fffffff);
		return run(KPTCmd.KPTCMD_LEARNFILE_RUN, request, null);
	}

	// Personal dictionary and learning

	public String[] getUserDictionary() {
		PersonalDictionaryRequest request = new PersonalDictionaryRequest(PERSONAL);
		// Alphabetical ascending order, no filter.
		request.setOpenViewRequest(PersonalDictionaryRequest.KPT_PD_VIEW_ALPHA_ASCENDING,
				PersonalDictionaryRequest.KPT_PD_VIEWFILTER_NONE, null);
		if (!run(KPTCmd.KPTCMD_PERSONAL_OPENVIEW, request, null))
			return new String[0];
		request.setOffsetFromStart(0);
		// Asks for the whole view as one page starting at offset 0.
		request.setNumWordsToView(request.getNumWordsFoundFromOpenView());
		boolean viewed = run(KPTCmd.KPTCMD_PERSONAL_VIEWPAGE, request, null);
		// The view is closed even when reading the page failed; the close result is not checked.
		run(KPTCmd.KPTCMD_PERSONAL_CLOSEVIEW, request, null);
		return viewed ? request.getWordsFromPage() : new String[0];
	}

	public boolean setUserDictionaryWordLimit(int limit) {
		PersonalDictionaryRequest request = new PersonalDictionaryRequest(PERSONAL);
		request.setMaxEntries(limit);
		return run(KPTCmd.KPTCMD_PERSONAL_SETCONFIG, request, null);
	}

	public boolean addUserDictionaryWords(String words) {
		// One word per line; split drops trailing empty strings, but a blank line in the middle
		// becomes an empty word.
		String[] list = words.split("\n");
		PersonalDictionaryRequest request = new PersonalDictionaryRequest(PERSONAL);
		request.setWordsTemp(list, list.length);
		return run(KPTCmd.KPTCMD_PERSONAL_ADDWORDS, request, null);
	}

	public boolean removeUserDictionaryWords(String[] words) {
		PersonalDictionaryRequest request = new PersonalDictionaryRequest(PERSONAL);
		// Removes by word, as many entries as the array holds.
		request.setRemoveRequest(words, null, 0, PersonalDictionaryRequest.KPT_PD_REMOVE_BY_WORD, words.length);
		return run(KPTCmd.KPTCMD_PERSONAL_REMOVEWORDS, request, null);
	}

	public boolean learnBuffer(String buffer) {
		LearnRequest request = new LearnRequest(LEARN);
		// The whole buffer length is sent, with every other setting zero.
		request.setLearnBuffer(buffer, buffer.length(), 0, 0, 0, 0);
		return run(KPTCmd.KPTCMD_LEARN_BUFFER, request, null);
	}

	public boolean learnBufferWithPrunning(String buffer, int length, int edition) {
		LearnRequest request = new LearnRequest(LEARN);
		// Uses the caller's length rather than buffer.length, plus the profile path; the edition
		// travels in an AppTypeInput given as the output object.
		request.setLearnBufferWithPrune(buffer, length, mBasePath, 0, 0, 0);
		return run(KPTCmd.KPTCMD_LEARN_BUFFER_WITHPRUNING, request, new AppTypeInput(LEARN, edition));
	}

	// Shortcuts

	public ArrayList<String> getATRShortcuts() {
		ArrayList<String> shortcuts = new ArrayList<String>();
		// One native call fills both lists; each getter keeps one list and discards the other.
		CommandHandler.KPTRunCmdATRGetAllNative(shortcuts, new ArrayList<String>());
		return shortcuts;
	}

	public ArrayList<String> getATRExpansions() {
		ArrayList<String> expansions = new ArrayList<String>();
		CommandHandler.KPTRunCmdATRGetAllNative(new ArrayList<String>(), expansions);
		return expansions;
	}

	public boolean addATRShortcutAndExpansion(String shortcut, String expansion) {
		return ok(CommandHandler.KPTRunCmdATRAddNative(shortcut, expansion));
	}

	public boolean removeATRShortcutAndExpansion(String shortcut) {
		return ok(CommandHandler.KPTRunCmdATRRemoveNative(shortcut));
	}
}
