/*
 * The calls below assume the engine was started by initializeCore, and every start is balanced by
 * a release. Typing keeps the engine's text in step with the editor through insertText, removeChar
 * and syncCoreBuffer. getSuggestions then returns ids that insertSuggestion takes back, and those
 * ids hold only until the next getSuggestions. Maintenance mode and blacklisting pause prediction
 * and learning while the engine keeps running. Dictionaries are named by component id, and a
 * loaded one can have its language's keymap made active.
 */
package app.support;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The prediction engine as the app's screens and services use it. It is shared by every component;
 * each initializeCore is paired with a destroyCore.
 */
public interface CoreEngine {

	// Life cycle

	/** Starts the engine on the profile under the context's files folder and loads the user. */
	boolean initializeCore(Context context);

	/** Releases one initializeCore; the last one saves the user and stops the engine. */
	void destroyCore();

	/** Stops the engine whatever the number of users. */
	void forceDestroyCore();

	/** Makes a fresh profile folder under filesDir after the old one was deleted. */
	void prepareCoreFilesForRetry(String filesDir, AssetManager assets);

	/**
	 * Writes the learnt user data now, without releasing or stopping the engine.
	 */
	boolean saveUserContext();

	/** While on, typing gets no suggestions and learns nothing (bulk learning or restore runs). */
	void setCoreMaintenanceMode(boolean on);

	/** While on (a password field, say), typing gets no suggestions and learns nothing. */
	void setBlackListed(boolean blackListed);

	// Typing

	/** Inserts typed characters or committed text at the cursor; a finished word is learnt. */
	boolean insertText(String text);

	/** Removes one character before the cursor (or after it). */
	boolean removeChar(boolean beforeCursor);

	/** The word the cursor is in, up to the cursor. */
	String getCurrentWord();

	/** Suggestions for the word being typed, best first; ids are those insertSuggestion takes. */
	List<Suggestion> getSuggestions();

	/**
	 * The words a glide stroke over the keys of layout spells, best first, as getSuggestions gives
	 * them; the points are in the layout's coordinates.
	 */
	List<Suggestion> getGlideSuggestions(android.inputmethodservice.Keyboard layout, float[] xCoords,
			float[] yCoords);

	/** Replaces the current word with the suggestion of that id from the last getSuggestions. */
	boolean insertSuggestion(int suggestionId);

	/** Clears the engine's text, as for a new editor. */
	void resetCoreString();

	/** Sets the engine's text after the cursor moved: the cursor stands between the two parts. */
	boolean syncCoreBuffer(String textBeforeCursor, String textAfterCursor);

	// Keymaps

	DeviceLanguageInfo[] getActiveKeymap();

	boolean openKeymap(DeviceLanguageInfo keymap);

	KeymapRecord getLayoutForKeymap(DeviceLanguageInfo keymap);

	boolean setLayoutForKeyMap(KeymapRecord record);

	boolean saveLayoutForKeyMap(KeymapRecord record);

	boolean setActiveKeymap(DeviceLanguageInfo keymap);

	// Dictionaries and add-ons

	DictionaryInfo[] getInstalledDictionaries();

	boolean loadDictionary(int componentId);

	boolean unloadDictionary(int componentId);

	/** Makes the keymap of the loaded dictionary with the top priority the active one. */
	boolean activateTopPriorityDictionaryKeymap();

	/** Makes the keymap of that loaded dictionary's language the active one. */
	boolean activateDictionaryKeymap(int componentId);

	/** Installs the add-on package file (.atp); gives the package id, or -1. */
	int installAddOnPackage(String packageFilePath);

	/** Uninstalls the add-on package whose dictionary file name is given. */
	boolean uninstallAddOnPackage(String fileName);

	/** Learns the words of a location add-on file. */
	boolean loadLocation(String filePath, String locationName);

	// Personal dictionary and learning

	String[] getUserDictionary();

	boolean setUserDictionaryWordLimit(int limit);

	/** Adds the words of a "\n"-separated list. */
	boolean addUserDictionaryWords(String words);

	/**
	 * Takes the words as an array, unlike addUserDictionaryWords, which takes one
	 * newline-separated string.
	 */
	boolean removeUserDictionaryWords(String[] words);

	/**
	 * Learns the text with no source edition and no pruning; learnBufferWithPrunning is the
	 * variant for a known source.
	 */
	boolean learnBuffer(String buffer);

	/** Learns text from one source (edition: 1 phone, 2 Gmail, 4 Facebook/Twitter, 5 SMS), pruning old words. */
	boolean learnBufferWithPrunning(String buffer, int length, int edition);

	// Shortcuts (auto text replacement)

	ArrayList<String> getATRShortcuts();

	/** Expansions, index-aligned with getATRShortcuts. */
	ArrayList<String> getATRExpansions();

	/**
	 * A shortcut and its expansion are added together, which keeps getATRShortcuts and
	 * getATRExpansions index-aligned.
	 */
	boolean addATRShortcutAndExpansion(String shortcut, String expansion);

	/**
	 * Removal goes by the shortcut alone; its expansion goes with it, so the two lists stay
	 * aligned.
	 */
	boolean removeATRShortcutAndExpansion(String shortcut);
}
