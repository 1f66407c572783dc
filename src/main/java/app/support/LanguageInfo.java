/*
 * Holds a language code and a script code, as read by LanguageSwitcher from the active keymap, and
 * passes the type number on to TypedParam.
 */
package app.support;

/**
 * A language by its code and script.
 */
public class LanguageInfo extends TypedParam {

	private final String mLanguage;
	private final String mScript;

	public LanguageInfo(int type, String language, String script) {
		super(type);
		mLanguage = language;
		mScript = script;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public String getScript() {
		return mScript;
	}
}
