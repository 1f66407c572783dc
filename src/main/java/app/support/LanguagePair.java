/*
 * Plain holder for a source and target language, each kept as both an id and a LanguageInfo.
 */
package app.support;

public class LanguagePair {
	
	/**
	 * Nothing ties an id to its LanguageInfo: setting one leaves the other unchanged.
	 */
	private int mSourceLangId, mTargetLangId;
	
	private LanguageInfo mSourceLang, mTargetLang;
	
	public LanguageInfo getSourceLang() {
		return mSourceLang;
	}
	
	public int getSourceLangId() {
		return mSourceLangId;
	}
	
	public LanguageInfo getTargetLang() {
		return mTargetLang;
	}
	
	public int getTargetLangId() {
		return mTargetLangId;
	}
	
	public void setSourceLang(LanguageInfo sourceLang) {
		mSourceLang = sourceLang;
	}
	
	public void setSourceLangId(int langId) {
		mSourceLangId = langId;
	}
	
	public void setTargetLang(LanguageInfo targetLang) {
		mTargetLang = targetLang;
	}
	
	public void setTargetLangId(int langId) {
		mTargetLangId = langId;
	}

}
