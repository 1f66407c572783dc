package app.support;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

/** Skeleton; the engine work comes next. */
class CoreEngineImpl implements CoreEngine {

	public boolean initializeCore(Context context) {
		return false;
	}

	public void destroyCore() {
		
	}

	public void forceDestroyCore() {
		
	}

	public void prepareCoreFilesForRetry(String filesDir, AssetManager assets) {
		
	}

	public boolean saveUserContext() {
		return false;
	}

	public void setCoreMaintenanceMode(boolean on) {
		
	}

	public void setBlackListed(boolean blackListed) {
		
	}

	public boolean insertText(String text) {
		return false;
	}

	public boolean removeChar(boolean beforeCursor) {
		return false;
	}

	public String getCurrentWord() {
		return "";
	}

	public List<Suggestion> getSuggestions() {
		return new ArrayList<Suggestion>();
	}

	public boolean insertSuggestion(int suggestionId) {
		return false;
	}

	public void resetCoreString() {
		
	}

	public boolean syncCoreBuffer(String textBeforeCursor, String textAfterCursor) {
		return false;
	}

	public DeviceLanguageInfo[] getActiveKeymap() {
		return new DeviceLanguageInfo[0];
	}

	public boolean openKeymap(DeviceLanguageInfo keymap) {
		return false;
	}

	public KeymapRecord getLayoutForKeymap(DeviceLanguageInfo keymap) {
		return null;
	}

	public boolean setLayoutForKeyMap(KeymapRecord record) {
		return false;
	}

	public boolean saveLayoutForKeyMap(KeymapRecord record) {
		return false;
	}

	public boolean setActiveKeymap(DeviceLanguageInfo keymap) {
		return false;
	}

	public DictionaryInfo[] getInstalledDictionaries() {
		return new DictionaryInfo[0];
	}

	public boolean loadDictionary(int componentId) {
		return false;
	}

	public boolean unloadDictionary(int componentId) {
		return false;
	}

	public boolean activateTopPriorityDictionaryKeymap() {
		return false;
	}

	public int installAddOnPackage(String packageFilePath) {
		return -1;
	}

	public boolean uninstallAddOnPackage(String fileName) {
		return false;
	}

	public boolean loadLocation(String filePath, String locationName) {
		return false;
	}

	public String[] getUserDictionary() {
		return new String[0];
	}

	public boolean setUserDictionaryWordLimit(int limit) {
		return false;
	}

	public boolean addUserDictionaryWords(String words) {
		return false;
	}

	public boolean removeUserDictionaryWords(String[] words) {
		return false;
	}

	public boolean learnBuffer(String buffer) {
		return false;
	}

	public boolean learnBufferWithPrunning(String buffer, int length, int edition) {
		return false;
	}

	public ArrayList<String> getATRShortcuts() {
		return new ArrayList<String>();
	}

	public ArrayList<String> getATRExpansions() {
		return new ArrayList<String>();
	}

	public boolean addATRShortcutAndExpansion(String shortcut, String expansion) {
		return false;
	}

	public boolean removeATRShortcutAndExpansion(String shortcut) {
		return false;
	}

}
