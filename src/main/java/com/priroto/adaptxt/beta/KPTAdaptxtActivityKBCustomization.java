/*
 * Runs a keyboard preview beside a customization panel, so the user can change key shape, fonts,
 * colors, transparency, heights, background pictures and key positions, and see each change at
 * once. onCreate connects the core engine and database, loads the theme and the language and
 * keyboard switchers, then builds the keyboard, candidate strip, panel and glide trace in that
 * order, because later steps read the theme and views made by earlier ones. The panel calls the
 * public methods here to apply each change to the preview. Background pictures are kept in the
 * theme as a landscape path and a portrait path joined by ";". Key swaps are written into the core
 * keymap for each language id, with the default key order recorded once so it can be restored, and
 * the swapped key geometry is serialized to a file for each language.
 */
package com.priroto.adaptxt.beta;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.support.CandidateView;
import app.support.CandidateViewContainer;
import app.support.CoreEngine;
import app.support.CoreServiceCallback;
import app.support.CoreServiceHandler;
import app.support.CustomizationDialog;
import app.support.DeviceLanguageInfo;
import app.support.GlideTraceView;
import app.support.Keyboard;
import app.support.Keyboard.KeyboardActionListener;
import app.support.KeyboardKey;
import app.support.KeyboardSwitcher;
import app.support.KeyItem;
import app.support.KeymapRecord;
import app.support.KptDatabase;
import app.support.LanguageSwitcher;
import app.support.Suggestion;

public class KPTAdaptxtActivityKBCustomization extends Activity implements CoreServiceCallback,KeyboardActionListener{
	
	private Keyboard mInputView;
	public GlideTraceView mActivityGlideView;
	public CandidateViewContainer mCandidateViewContainer;
	private CandidateView mCandidateView;
	/**
	 * Static and replaced on every createInputView call; the keyboard, candidate views, glide view
	 * and panel are all handed this instance.
	 */
	public static KPTAdaptxtTheme mTheme;
	private CoreEngine mCoreEngine;
	private CoreServiceHandler mCoreServiceHandler;
	private KeyboardSwitcher mKeyboardSwitcher;
	private LanguageSwitcher mLanguageSwitcher;
	/**
	 * Stays -1 until onCreate reads the base id from the database; createInputView then prefers it
	 * over the raw theme id.
	 */
	private int mCurrentThemeBaseID = -1;
	private SharedPreferences sPref;
	private LinearLayout mCustomizationLinearLayout,mHeaderLinear,mSuggestuicontainer;
	private CustomizationDialog mKeyboardCustomization;
	/**
	 * Last cropped picture path read from preferences in onResume; null when no new picture is
	 * waiting.
	 */
	private String selectedImagePath;
	/**
	 * Orientation read from preferences together with the picture path; it picks which of the two
	 * path fields the picture fills.
	 */
	private String orientation;
	public boolean isPictureCustomized;
	/**
	 * Starts from the theme's value and is set to 0 when a new picture arrives;
	 * changeKeyboardAndFontColors passes it to the keyboard background.
	 */
	private int customBgpreference;
	public static final String ORIENTATION_LS = "landscape";
	public static final String ORIENTATION_PR = "portrait";
	/**
	 * Null means no picture chosen for this orientation in this session, so setPictureBackground
	 * keeps the stored path unless the matching remove flag is set.
	 */
	private String selectedLandImgPath;
	private String selectedPortImgPath;
	private KptDatabase mKptDB;
	/**
	 * Set by removePictureBG so that setPictureBackground writes the null path into the stored
	 * slot instead of keeping the old one.
	 */
	private boolean removePictureLand;
	private boolean removePicturePort;
	private boolean isSwapKeys;
	/**
	 * Display height minus keyboard height minus 25dp of padding; setCandidateVisible subtracts
	 * the strip height from it when the strip is shown.
	 */
	private int mCustomizationDialogHeight;
	private Resources mResources;
	/**
	 * Language id to the first key code of each layout key, in layout order, as read before any
	 * swap this activity applies; only the first recording per language is kept.
	 */
	private HashMap<Integer, List<Character>> mDefaultKeyMaps = new HashMap<Integer, List<Character>>();
	/**
	 * Language id to the first key codes in layout order after the most recent onSwapKeys call.
	 */
	private HashMap<Integer, List<Character>> mCurrentKeyMaps = new HashMap<Integer, List<Character>>();	
	/**
	 * Suffix added to the language display name to form the swap file name under the app files
	 * directory.
	 */
	public static final String SER_FILE_NAME = ".ser";
	/**
	 * Reused by saveToMap, which clears it and refills it before every write.
	 */
	private List<KeysInfo> serList = new ArrayList<KeysInfo>();
	/**
	 * -1 until changeKeyboardHeight runs; updateHeaderViewHeight changes the header only after
	 * that.
	 */
	private int mKeyHeight = -1;
	int mDefaultSuggestionContainerHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customization_activity_layout);
		getIntent();

		mResources = getResources();
		final Configuration conf = mResources.getConfiguration();
		sPref = PreferenceManager.getDefaultSharedPreferences(this);

		// The engine may not be ready yet; when getCoreInterface returns null, the callback below
		// stores it later through serviceConnected. Until then createCandidateView shows default
		// words and onSwapKeys does nothing.
		if (mCoreServiceHandler == null) {
			mCoreServiceHandler = CoreServiceHandler.getCoreServiceInstance(getApplicationContext());
			mCoreEngine = mCoreServiceHandler.getCoreInterface();					
			if (mCoreEngine != null) {
				mCoreEngine.initializeCore(this);
			}
		}

		if(mCoreEngine == null)
			mCoreServiceHandler.registerCallback(this);

		mKptDB = new KptDatabase(this);
		mKptDB.open();

		// The theme id is stored as a string preference and defaults to "1"; the database row for
		// it supplies the base id.
		int ThemeID = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString("theme_mode",
						"1"));
		mCurrentThemeBaseID = mKptDB.getThemeValues(ThemeID).getBaseId();

		mLanguageSwitcher = new LanguageSwitcher(this);
		mLanguageSwitcher.setCoreServicehandler(mCoreServiceHandler);
		mLanguageSwitcher.loadLocales(this);
		mKeyboardSwitcher = new KeyboardSwitcher(this,null);
		mKeyboardSwitcher.setLanguageSwitcher(mLanguageSwitcher);
		// The system locale is set before the input language is read; when no input language is
		// set, the system locale string is used.
		mLanguageSwitcher.setSystemLocale(conf.locale);
		String locale = mLanguageSwitcher.getInputLanguage();
		if (locale == null) {
			locale = conf.locale.toString();
		}
		// createInputView sets mTheme and the keyboard, and createCandidateView sets the strip
		// container; createCustomizationView reads both, so this order is required.
		createInputView();
		createCandidateView();
		createCustomizationView();
		createGlideView();
		// Read only after createInputView, because mTheme is first created there.
		customBgpreference = mTheme.getmCustomBGPreffs();

		// Only a custom theme has stored picture paths to copy into the local fields.
		if (mTheme.getCurrentThemeType() == KptDatabase.THEME_TYPE_CUSTOM) {
			updatepictureBGLocalVariables();
		}
	}

	/**
	 * Splits the stored "landscape;portrait" value, so "a.png;b.png" gives landscape "a.png" and
	 * portrait "b.png". The value must have both parts; split drops a trailing empty part, and
	 * cutPath[1] is then out of range.
	 */
	public void updatepictureBGLocalVariables() {
		String currentpaths = mTheme.getCurrentCustomBGPath();
		String[] cutPath = currentpaths.split(";");
		selectedLandImgPath = cutPath[0];
		selectedPortImgPath = cutPath[1];
	}
	
	/**
	 * Builds a fresh theme from the preference and database, applies it to the keyboard view, then
	 * builds the keyboards and resets to the current language. Called from onCreate before
	 * mLanguageSwitcher font checks matter, so its null check guards the Latin font step.
	 */
	public Keyboard createInputView() {

		int theme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("theme_mode","1"));
		
		int baseId = theme;
		if (mCurrentThemeBaseID != -1) {
			baseId = mCurrentThemeBaseID;
		}
		mTheme = new KPTAdaptxtTheme(this, baseId, mKptDB);
		mTheme.loadCurrentThemeValues(theme);
		mKeyboardSwitcher.setTheme(mTheme);
		mCustomizationLinearLayout = (LinearLayout) findViewById(R.id.customization_parent);
		mInputView = (Keyboard) findViewById(R.id.rcubekeyboardView);
		mInputView.setTheme(mTheme);
		
		// The Latin font style is applied to Latin scripts other than Vietnamese (vi-VN); custom
		// fonts are applied in every case.
		if (mLanguageSwitcher != null && isLatin() && !"vi-VN".equalsIgnoreCase(getCurrentLanguageLocale()) ){
			mInputView.updateFontStyle();
		}
		mInputView.updateCustomFonts();
		mInputView.setBaseId(mCurrentThemeBaseID);
		// -1 means no custom transparency is stored, so keys are drawn fully opaque at 255.
		int alpha = mTheme.getCurrentCustomTransparency();
		if (alpha == -1) {
			alpha = 255;
		}
		mInputView.setKeyTransparency(alpha);
		mInputView.setActivity(this);
		mInputView.updateCustomKeyShape();
		
		mKeyboardSwitcher.setRCubeInputView(mInputView);
		mKeyboardSwitcher.makeKeyboards();
		mInputView.setLanguageSwitcher(mLanguageSwitcher);
		mInputView.setKeyboardSwitcher(mKeyboardSwitcher);
		mInputView.setOnKeyboardActionListener(this);
		// Resetting to the current language also rebuilds the keyboards and sets the keyboard
		// mode.
		toggleLanguage(true, false);		
		return mInputView;
	}

	/**
	 * Fills the preview strip with up to three real suggestions, each followed by ";"; with five
	 * suggestions "x", "y", "z" and two more, the string is "x;y;z;". When the engine is missing,
	 * returns nothing or throws, the exception is dropped and "The;I;a" is shown instead.
	 */
	private void createCandidateView() {
		int count = 0;
		StringBuffer str = new StringBuffer(); 
		
			if (mCoreEngine != null){
					mCoreEngine.setBlackListed(false);
				try {
					List<Suggestion> temp = mCoreEngine.getSuggestions();
					if (temp != null) {
						if(temp.size()<3)
							count = temp.size();
						else
							count = 3;
						for (int j = 0 ; j < count; j++) 
							str.append(temp.get(j).getsuggestionString()).append(";");
					}
				} catch (Exception e) {
				}
			}
				// Fall back to default words when no suggestions are available
				if(str == null || (str != null && str.length() < 1 ))
					str.append("The").append(";").append("I").append(";").append("a");
			
			// The container is inflated fresh on each call; removeAllViews below keeps repeated
			// calls from stacking strips.
			mCandidateViewContainer = (CandidateViewContainer) CandidateViewContainer.inflate(
				this, R.layout.candidates_activity, null);
			mCandidateViewContainer.setTheme(mTheme);
			mCandidateViewContainer.initViews();
			mCandidateView = (CandidateView)mCandidateViewContainer.findViewById(R.id.candidates);
			mCandidateView.setSuggString(str.toString());
			mCandidateView.setTheme(mTheme);
			mCandidateView.updateFontStyle();
			// A height saved in the preference replaces the layout's own strip height; -1 means
			// none was saved.
			int settingheight = sPref.getInt("kb_cust_suggestion_height", -1);
			mSuggestuicontainer = (LinearLayout) findViewById(R.id.suggestion_container1);
			mSuggestuicontainer.removeAllViews();

			mSuggestuicontainer.addView(mCandidateViewContainer);
			
			if(settingheight != -1) {
				changeSuggestionBarHeight(settingheight);
			}		
	}

	/**
	 * Sizes the panel to fill the space left above the keyboard and the strip. The strip has not
	 * been laid out during onCreate, so getHeight gives 0 and the saved preference, or else the
	 * candidate_strip_height dimension, is used. Example: display 1920, keyboard 800 and density 3
	 * give padding 75 and a dialog height of 1045; a strip of 150 leaves the panel 895.
	 */
	private void createCustomizationView() {
		mKeyboardCustomization = new CustomizationDialog(this, mTheme,mCustomizationLinearLayout, this, mInputView);
		mHeaderLinear = (LinearLayout)findViewById(R.id.header);
		mKeyboardCustomization.createDialogView(mHeaderLinear);
		
		int keyboardHeight = mInputView.getKeyboardHeight();
		int displayHeight = mResources.getDisplayMetrics().heightPixels;
		int suggestionStragHeight = mSuggestuicontainer.getHeight();
		int padding = (int) (mResources.getDisplayMetrics().density * 25.0f);
	
		if(suggestionStragHeight == 0){
			suggestionStragHeight = sPref.getInt("kb_cust_suggestion_height", -1);
			if(suggestionStragHeight == -1)
				suggestionStragHeight = (int)mResources.getDimension(R.dimen.candidate_strip_height);
		}
		
		mCustomizationDialogHeight = displayHeight - keyboardHeight - padding;
		ViewGroup.LayoutParams si1=mCustomizationLinearLayout.getLayoutParams();
		si1.height = mCustomizationDialogHeight - suggestionStragHeight;
		mCustomizationLinearLayout.setLayoutParams(si1);
	}

	private void createGlideView() {
		mActivityGlideView = (GlideTraceView)findViewById(R.id.activityglideview);
		mActivityGlideView.setKeyboard(mInputView);
		mActivityGlideView.setTheme(mTheme);
		mActivityGlideView.updateTracePathColor();
	}

	public void enableGlideView(boolean flag) {
		if(mActivityGlideView != null)
			mActivityGlideView.setVisibility(flag ? View.VISIBLE : View.GONE);
	}
		
	public void updateCustomizationDialogHeight() {
		int keyboardHeight = mInputView.getKeyboardHeight();
		int displayHeight = mResources.getDisplayMetrics().heightPixels;
		int suggestionStragHeight = mSuggestuicontainer.getHeight();
		int padding = (int) (mResources.getDisplayMetrics().density * 25.0f);
	
		if(suggestionStragHeight == 0){
			suggestionStragHeight = sPref.getInt("kb_cust_suggestion_height", -1);
			if(suggestionStragHeight == -1)
				suggestionStragHeight = (int)mResources.getDimension(R.dimen.candidate_strip_height);
		}
		
		mCustomizationDialogHeight = displayHeight - keyboardHeight - padding;
		ViewGroup.LayoutParams si1=mCustomizationLinearLayout.getLayoutParams();
		// Unlike createCustomizationView, the panel gets the full dialog height with no strip
		// subtracted; setCandidateVisible subtracts it when the strip is shown.
		si1.height = mCustomizationDialogHeight;
		mCustomizationLinearLayout.setLayoutParams(si1);
	}
			
	public void setKeyTransparency(int tvalue) {
		// Every key is redrawn so the new alpha shows at once.
		mInputView.setKeyTransparency(tvalue);
		mInputView.invalidateAllKeys();
	}
	/**
	 * reset keeps the current language; otherwise next or prev moves through the loaded locales.
	 * Every branch ends by rebuilding the keyboards.
	 */
	private void toggleLanguage(boolean reset, boolean next) {
	   if (reset) {
	       mLanguageSwitcher.reset();
	   } else {
	       if (next) {
	           mLanguageSwitcher.next();
	       } else {
	           mLanguageSwitcher.prev();
	       }
	   }
	    //Set the information belonging the current KeyboardSwicther.
	    mKeyboardSwitcher.makeKeyboards();
	    mKeyboardSwitcher.setKeyboardMode(1, 0,false);

	    // Reset after any kind of keyboard change
	    reloadKeyboards();
	}
	public boolean isLatin() {
		return mLanguageSwitcher.isLatinScript();
	}
	
	/**
	 * Creates a switcher only if none exists, then ties it to the language switcher and rebuilds
	 * the keyboards.
	 */
	private void reloadKeyboards() {
		   if (mKeyboardSwitcher == null) {
			   mKeyboardSwitcher = new KeyboardSwitcher(this);		
			}
		   mKeyboardSwitcher.setLanguageSwitcher(mLanguageSwitcher);
		   mKeyboardSwitcher.makeKeyboards();
	}
	
	public String getLandImagePath()
	{
		return this.selectedLandImgPath;
	}
	
	public String getPortImagePath()
	{
		return this.selectedPortImgPath;
	}
	

	
	/**
	 * Picks up a picture left in preferences by the crop step and applies it as a temporary
	 * background. Without a waiting picture, the save options are disabled.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		selectedImagePath = prefs.getString("croppicturepath", null);
		orientation = prefs.getString("orientation", null);
		if(selectedImagePath != null)
		{
			// When a path is present the orientation must be set, or equals throws; an unknown
			// orientation fills neither slot but the picture is still shown.
			if(orientation.equals(ORIENTATION_LS))
			{
				selectedLandImgPath = selectedImagePath;
			}
			else if(orientation.equals(ORIENTATION_PR))
			{
				selectedPortImgPath = selectedImagePath;
			}
			// 0 is the background preference used once a picture has been chosen here.
			customBgpreference = 0;
			mKeyboardCustomization.enableSeekbar();
			setPictureCustomizationDone(true);
			// The key is removed so the same picture is not applied again on the next resume;
			// commit writes it at once.
			prefs.edit().remove("croppicturepath").commit();
			mInputView.changeKeyboardBGTemporary(selectedImagePath);
			mKeyboardCustomization.updateTempThumbnailsDefault(selectedLandImgPath, selectedPortImgPath);
			mKeyboardCustomization.enableDisableOptions(true);
		} else {
			mKeyboardCustomization.enableDisableOptions(false);
		}
	}

	/**
	 * Records in preferences that the activity was closed this way before finishing; the back key
	 * path in onKeyDown does not write this flag.
	 */
	public void finishActivity() {
		if (sPref == null)
			sPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		sPref.edit().putBoolean("customization_activity_closed", true).commit();
		finish();
	}
	
	public void setPictureCustomizationDone(boolean flag) {
		isPictureCustomized = flag;		
	}
	
	public boolean getPictureCustomizationState(){		
		return isPictureCustomized;
	}
		
	public void undoLastSwap() {
		mInputView.undoLastStep();
	}
	
	public void enableUndo() {
		mKeyboardCustomization.enableUndoOption(true);
	}
	
	/**
	 * Only turns options on; when no swap changed, their state is left as it is.
	 */
	public void enableDisableSaveOptions() {		
		if (getSwapKeyChanged())
			mKeyboardCustomization.enableDisableOptions(true);
	}
	
	/**
	 * Sets the keyboard view height, remembers it for the header, then passes it to the keys and
	 * redraws them.
	 */
	public void changeKeyboardHeight(int height) {
		ViewGroup.LayoutParams vparams = mInputView.getLayoutParams();
		vparams.height = height;
		mInputView.setLayoutParams(vparams);
		mKeyHeight = height;
		updateHeaderViewHeight();
		mInputView.updateKeyHeight(height);
		mInputView.invalidateAllKeys();
	}

	public void updateHeaderViewHeight() {
		ViewGroup.LayoutParams headerViewParams = mHeaderLinear.getLayoutParams();
		// The header matches the keyboard height only after one has been set; otherwise its params
		// are set back unchanged.
		if(headerViewParams != null && mKeyHeight != -1)
			headerViewParams.height = mKeyHeight; 
		mHeaderLinear.setLayoutParams(headerViewParams);
	}

	public int getInstalledAddonsCount() {
		return mLanguageSwitcher.getLocaleCount();
	}

	/**
	 * Key input from the preview keyboard is ignored, as are the other listener callbacks below
	 * that have empty bodies.
	 */
	@Override
	public void onKey(int keyCode, int[] keycodes , boolean isInvalid) {
	}

	/**
	 * True only when a script is known and equals "Thai", ignoring case.
	 */
	public boolean isThaiLang() {		
		if(mLanguageSwitcher != null && mLanguageSwitcher.getScript() != null )			
			return "Thai".equalsIgnoreCase(mLanguageSwitcher.getScript());
		else
			return false;
	}

	public void setCandidateVisible(boolean flag) {
		// Builds the strip if it does not exist yet, so showing it always has a container.
		if(mSuggestuicontainer == null)
			createCandidateView();
		
		mSuggestuicontainer.setVisibility(flag ? View.VISIBLE : View.GONE);
		ViewGroup.LayoutParams si2=mCustomizationLinearLayout.getLayoutParams();
		// When shown, the panel shrinks by the strip height, found the same way as in
		// createCustomizationView; when hidden, it gets the full dialog height.
		if(flag) {
			int suggestionStragHeight = mSuggestuicontainer.getHeight();
			if(suggestionStragHeight == 0){
				suggestionStragHeight = sPref.getInt("kb_cust_suggestion_height", -1);
				if(suggestionStragHeight == -1)
					suggestionStragHeight = (int) mResources.getDimension(R.dimen.candidate_strip_height);
			}
			
			si2.height = mCustomizationDialogHeight - suggestionStragHeight;
		}
		else
			si2.height = mCustomizationDialogHeight;
		mCustomizationLinearLayout.setLayoutParams(si2);
	}	
	
	public void changeKeyShape(int position){
		mInputView.updateCustomKeyShape(position);
	}

	/**
	 * Keyboard and strip fonts are updated together so the preview stays consistent.
	 */
	public void changeFontStyle(){
		mInputView.updateFontStyle();
		mCandidateView.updateFontStyle();
	}
	
	public void changeKeyboardAndFontColors(){
		mKeyboardCustomization.enableSeekbar();
		mInputView.invalidateAllKeys();
		// The background is redrawn with the current preference, which onResume sets to 0 after a
		// new picture.
		mInputView.changeKeyboardBG(getBgpreference());
		mCandidateViewContainer.updateCandidateBar();
		mCandidateView.invalidate();			
	}

	public void changeGlideTraceColor(int color) {
		if(mActivityGlideView != null)
			mActivityGlideView.changeTracePathColor(color);
	}

	/**
	 * The outer container and the inflated strip get the same height so the strip fills its slot.
	 */
	public void changeSuggestionBarHeight(int height) {
		ViewGroup.LayoutParams si=mSuggestuicontainer.getLayoutParams();
		si.height = height;
		mSuggestuicontainer.setLayoutParams(si);
		ViewGroup.LayoutParams si1=mCandidateViewContainer.getLayoutParams();
		si1.height = height;
		mCandidateViewContainer.setLayoutParams(si1);
		
		mCandidateView.invalidate();
	}

	public void changeFontSize(int keyFontSize) {
		mInputView.updateFontSize(keyFontSize);
	}
	

	public void setSwapOptionsSelected(boolean isSelected) {
		mInputView.startSwapFunction(isSelected);
	}

	public int getBgpreference() {
		return customBgpreference;
	}

	public void setBgpreference(int customBgpreference) {
		this.customBgpreference = customBgpreference;
	}
	
	/**
	 * Clears both chosen paths; with neither remove flag set, setPictureBackground then keeps any
	 * stored paths.
	 */
	public void changeKeyboardPictureBG(){
		selectedPortImgPath = null;
		selectedLandImgPath = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Handle the back button for exit from Keyboard Customization dialog
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	// Only the first back press is handled; with unsaved changes the panel's exit dialog
	    	// runs, otherwise the activity finishes at once. Returning true stops the system
	    	// default.
	    	if(mKeyboardCustomization.anyCustomizationDone())
	    		mKeyboardCustomization.exitCustomizationDialog();
	    	else
	    		finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Drops the picture for one orientation from the preview and thumbnails, clears its path and
	 * sets its remove flag so setPictureBackground stores the removal. Any other orientation
	 * string does nothing.
	 */
	public void removePictureBG(String orientation) {
		if(orientation.equals(ORIENTATION_LS)){
			mInputView.changeKeyboardBGTemporary(null);
			mKeyboardCustomization.updateTempThumbnails(orientation,null);
			selectedLandImgPath = null;
			String tempBGPaths = mTheme.getCurrentCustomBGPath();
			if(tempBGPaths != null){
				String[] cutPath = tempBGPaths.split(";");
				StringBuffer tempPathStr=new StringBuffer();
				tempPathStr.append(selectedLandImgPath).append(";").append(cutPath[1]);
			}
			removePictureLand = true;
		}else if(orientation.equals(ORIENTATION_PR)){
			mInputView.changeKeyboardBGTemporary(null);
			mKeyboardCustomization.updateTempThumbnails(orientation,null);
			selectedPortImgPath = null;
			String tempBGPaths = mTheme.getCurrentCustomBGPath();
			if(tempBGPaths != null){
				String[] cutPath = tempBGPaths.split(";");
				StringBuffer tempPathStr=new StringBuffer();
				tempPathStr.append(cutPath[0]).append(";").append(selectedPortImgPath);
			}
			removePicturePort = true;
		}
	}
	
	/**
	 * Merges the session's choices into the stored "landscape;portrait" value. Example: stored
	 * "L1;P1", new landscape "L2", portrait not chosen and not removed gives "L2;P1". With no
	 * stored value, each orientation is set from its field directly.
	 */
	public void setPictureBackground(){
		
		String currentPaths = mTheme.getCurrentCustomBGPath();
		if(currentPaths != null && !currentPaths.equals("")){
			String[] cutPath = currentPaths.split(";");
			// Keep the stored path unless a new picture was chosen or the old one removed
			if(selectedLandImgPath != null || removePictureLand){
				cutPath[0] = selectedLandImgPath;	
			}
			if(selectedPortImgPath != null || removePicturePort){
				cutPath[1] = selectedPortImgPath;
			}
			StringBuffer pathBuffer = new StringBuffer();
			pathBuffer.append(cutPath[0]).append(";").append(cutPath[1]);
						
			mTheme.setCurrentCustomBGPath(pathBuffer.toString());
			mTheme.setCustomBGPaths(ORIENTATION_LS,cutPath[0]);
			mTheme.setCustomBGPaths(ORIENTATION_PR,cutPath[1]);
		}else{	
			mTheme.setCustomBGPaths(ORIENTATION_LS,selectedLandImgPath);
			mTheme.setCustomBGPaths(ORIENTATION_PR,selectedPortImgPath);
		}		
	}
	
	/**
	 * Called once the core service connects after onCreate found no engine; later calls that check
	 * the engine then see it.
	 */
	@Override
	public void serviceConnected(CoreEngine mCoreEngine) {
		this.mCoreEngine=mCoreEngine;	
	}
	
	public String getPicturePath() {
		return selectedImagePath;
	}

	public void setPicturePath(String selectedImagePath) {
		this.selectedImagePath = selectedImagePath;
	}
	
	public String getOrientation() {
		return orientation;
	}

	@Override
	public void onPress(int keyCode) {
	}

	@Override
	public void onRelease(int keyCode) {
	}

	@Override
	public void onHardKey(int keyCode, int[] intArray) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void launchSettings(Class c) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}

	public void enableSwapApply() {
		mKeyboardCustomization.enableApplySwapView(true);
	}

	/**
	 * Tears down the core and its service, then closes the database, dropping any error from
	 * close; the references are cleared afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCoreServiceHandler != null) {
			mCoreEngine = mCoreServiceHandler.getCoreInterface();
			if(mCoreEngine != null){
				mCoreEngine.destroyCore();
			}
			
			mCoreServiceHandler.destroyCoreService();
		}
		try {
			mKptDB.close();
		} catch (Exception e) {
		}
		
		mCoreEngine = null;
		mCoreServiceHandler = null;		
	}
	
	/**
	 * Writes the current swaps into the core keymap of the active language. The swapped geometry
	 * is saved to the file first, so the file is written even when the layout has no keys.
	 */
	public void onSwapKeys() {
		// Needs an engine and at least one active keymap; only the first active keymap is changed.
		if(mCoreEngine != null && mCoreEngine.getActiveKeymap().length > 0) {
			saveToMap();
			//Swapped key information from Keyboard
			Map<Character, Character> swappedKeysMap = mInputView.getSwapKeysMap();
			//Current keymap in use API -- Core API call
			DeviceLanguageInfo activeDeviceLangInfo = mCoreEngine.getActiveKeymap()[0];
			
			//Check for mCoreEngine and mCoreEngine.getActiveKeymap() for the NullPointerExceptions
			if(mCoreEngine != null && activeDeviceLangInfo != null && swappedKeysMap != null) {
				mCoreEngine.openKeymap(activeDeviceLangInfo );
				KeymapRecord keymapRecord = mCoreEngine.getLayoutForKeymap(activeDeviceLangInfo);
				KeyItem []layoutKeys = keymapRecord.getKeys();
				if (layoutKeys == null) 
					return;

				//For storing the clusters' information along with their unique physical code characters
				HashMap<Character, KeyMapEntry> currentKeyCodeMap = new HashMap<Character, KPTAdaptxtActivityKBCustomization.KeyMapEntry>();
				int keyCount = layoutKeys.length;				
				int langid = activeDeviceLangInfo.getLanguageId();
				
				// The partner entries are read from the keymap as it stands on every call. The
				// default order of first key codes is recorded once per language id, before any
				// swap is applied, so that resetKeyMap can restore it later. Later calls for the
				// same language keep the order recorded the first time.
				{
					List<Character> keymapEntriesList = new ArrayList<Character>(keyCount);
					for (int i = 0; i < keyCount; i++) {					
						KeyMapEntry entryItem = new KeyMapEntry();
						entryItem.attributes = layoutKeys[i].getKeyAttributes();
						entryItem.codes = layoutKeys[i].getKeyCodes();
						entryItem.itemCount = layoutKeys[i].getItemCount();
						// Keys are indexed by their first code; if two keys share one, the later
						// key replaces the earlier in the map.
						currentKeyCodeMap.put(layoutKeys[i].getKeyCodes()[0], entryItem);

						keymapEntriesList.add(layoutKeys[i].getKeyCodes()[0]);
					}

					if (!mDefaultKeyMaps.containsKey(langid))
						mDefaultKeyMaps.put(langid, keymapEntriesList);
				}

				// An empty layout writes nothing back to the engine.
				if(keyCount > 0){
					List<Character> keymapEntriesList = new ArrayList<Character>(keyCount); 
					mCurrentKeyMaps.remove(langid);
					for (int i = 0; i < keyCount; i++) {					
						// The recorded default list must be at least as long as the layout, or
						// get(i) throws.
						Character keyCode = mDefaultKeyMaps.get(langid).get(i);
						// swappedKeysMap maps the first code a key had when the keyboard was
						// shown (the recorded default) to the first code of the key whose content
						// it takes now, so swaps applied earlier in this session stay. For
						// example, {'a'->'s', 's'->'a'} gives the 'a' key the codes of 's' and the
						// reverse, and the recorded current list then has 's' where 'a' was. A
						// partner with no entry leaves the key unchanged.
						if (swappedKeysMap.containsKey(keyCode)) {
							KeyMapEntry entryItem = currentKeyCodeMap.get(swappedKeysMap.get(keyCode));
							if (entryItem != null) 
								layoutKeys[i].setCodeAttribMap(entryItem.codes, entryItem.attributes, entryItem.itemCount);		
						}
						keymapEntriesList.add(layoutKeys[i].getKeyCodes()[0]);
					}
					

					mCurrentKeyMaps.put(langid, keymapEntriesList);

					// The record is set, saved, then reopened and made active so the engine uses
					// the new layout.
					mCoreEngine.setLayoutForKeyMap(keymapRecord);
					// Write back updated keymap
					mCoreEngine.saveLayoutForKeyMap(keymapRecord);

					// Reopen the keymap & set as active
					mCoreEngine.openKeymap(activeDeviceLangInfo );
					mCoreEngine.setActiveKeymap(activeDeviceLangInfo );
				}
			}
		}
	}
	
	public void resetSwapMap() {
		mInputView.resetSwapKeyMap();
	}

	/**
	 * Copies each swapped key's position, size, row data, labels, codes, popup data, edge flags
	 * and gap into a KeysInfo and writes the list for the current language.
	 */
	public void saveToMap() {
		KeyboardKey []swappedKeyboardkeys = mInputView.finalSwappedKeys();
		serList.clear();
		Map<Object, KeysInfo> map = new HashMap<Object, KeysInfo>();
		
		for(int i = 0; i < swappedKeyboardkeys.length; i++) {
			KeyboardKey keyboardkey = swappedKeyboardkeys[i];
			KeysInfo info = new KeysInfo(keyboardkey.x, keyboardkey.y, keyboardkey.width, keyboardkey.height, keyboardkey.rowNumber
					, keyboardkey.keyIndexInRow, keyboardkey.actualKeyPosition,keyboardkey.label,keyboardkey.label2, keyboardkey.codes, keyboardkey.popupCharacters
					, keyboardkey.popupResId, keyboardkey.edgeFlags, keyboardkey.gap);
			map.put(swappedKeyboardkeys[i].actualKeyPosition, info);
			serList.add(info);
		}
		serializeMap(serList, mLanguageSwitcher.getCurrentLanguageDisplayName());
	}
	
	/**
	 * Writes the list to files dir + "/" + name + ".ser", so "English" gives ".../English.ser".
	 * Errors are printed and not passed to the caller.
	 */
	private void serializeMap(List<KeysInfo> map, String name) {
		try {
			String dir = getFilesDir()+"/"+name+SER_FILE_NAME;
			FileOutputStream fout = new FileOutputStream(dir);
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			oos.writeObject(map);
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getCurrentLanguageLocale() {
			return mLanguageSwitcher.getInputLanguageLocale();
	}

	/**
	 * Reads back the list saved by saveToMap for the current language; returns null when the file
	 * is missing or cannot be read.
	 */
	public List<KeysInfo> deserializeMap() {
		String dir = getFilesDir().getPath()+"/"+mLanguageSwitcher.getCurrentLanguageDisplayName()+SER_FILE_NAME;
		File file = new File(dir);
		
		if (!file.exists()) 
			return null;
		
		// The file stream is closed by the try-with-resources block on every path.
		try (FileInputStream fis = new FileInputStream(dir)) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			List<KeysInfo> swappedKeysList = (List<KeysInfo>) ois.readObject();
			ois.close();
			
			return swappedKeysList;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * With flag true, deletes the current language's swap file and restores the default keymap,
	 * but only if the file existed. The keyboards are then rebuilt, and a custom key height is
	 * applied again; -1 means none was set.
	 */
	public void resetSwapKeys(boolean flag) {
		if(flag) {
			String name = mLanguageSwitcher.getCurrentLanguageDisplayName();
			 String dir = getFilesDir()+"/"+name+SER_FILE_NAME;
			
			File file = new File(dir);
			if (file.exists()) {
				file.delete();
				resetKeyMap();
			}
		}
		toggleLanguage(true, false);
		if(mKeyboardCustomization.getCustomizedKeyHeight() != -1) {
			changeKeyboardHeight(mKeyboardCustomization.getCustomizedKeyHeight());
		}
	}
	
	/**
	 * Puts each key back to the codes recorded in mDefaultKeyMaps. Example: defaults ['q','w']
	 * with positions now holding 'w','q' gives position 0 the entry of 'q' and position 1 that of
	 * 'w'. The active keymap array must not be empty.
	 */
	public void resetKeyMap() {
		DeviceLanguageInfo activeDeviceLangInfo = mCoreEngine != null ? mCoreEngine.getActiveKeymap()[0] : null;
		//Check for mCoreEngine & activeDeviceLangInfo for the NullPointerException
		if(mCoreEngine != null && activeDeviceLangInfo != null) {
			mCoreEngine.openKeymap(activeDeviceLangInfo );
			KeymapRecord keymapRecord = mCoreEngine.getLayoutForKeymap(activeDeviceLangInfo);
			KeyItem []layoutKeys = keymapRecord.getKeys();
			int langid = activeDeviceLangInfo.getLanguageId();
			List<Character> keymapEntriesList = mDefaultKeyMaps.get(langid);			
			// No defaults exist if onSwapKeys never ran for this language in this activity; the
			// layout is then written back unchanged.
			if(keymapEntriesList != null) {
				// Each position takes back, whole, the codes, attributes and item count of the key
				// whose first code was recorded there. The layout must hold no more keys than were
				// recorded for this language, or get(i) throws.
				HashMap<Character, KeyMapEntry> currentKeyCodeMap = new HashMap<Character, KeyMapEntry>();
				for (KeyItem key : layoutKeys) {
					KeyMapEntry entryItem = new KeyMapEntry();
					entryItem.attributes = key.getKeyAttributes();
					entryItem.codes = key.getKeyCodes();
					entryItem.itemCount = key.getItemCount();
					currentKeyCodeMap.put(key.getKeyCodes()[0], entryItem);
				}
				for (int i = 0; i < layoutKeys.length; i++) {			
					KeyMapEntry entryItem = currentKeyCodeMap.get(keymapEntriesList.get(i));
					if (entryItem != null)
						layoutKeys[i].setCodeAttribMap(entryItem.codes, entryItem.attributes, entryItem.itemCount);
				}
			}
			mCoreEngine.setLayoutForKeyMap(keymapRecord);
			// Write back updated keymap
			mCoreEngine.saveLayoutForKeyMap(keymapRecord);

			// Reopen the keymap & set as active
			mCoreEngine.openKeymap(activeDeviceLangInfo );
			mCoreEngine.setActiveKeymap(activeDeviceLangInfo );
		}
	}

	/**
	 * Snapshot of one layout key's codes, attributes and item count, indexed by its first code so
	 * a position can take another key's content.
	 */
	static class KeyMapEntry {
		char codes[];
		int attributes[];
		int itemCount;
	};


	/**
	 * Set through setSwapKeysChanged; enableDisableSaveOptions reads it to decide whether to
	 * enable saving.
	 */
	public boolean getSwapKeyChanged() {
		return isSwapKeys;
	}

	public void setSwapKeysChanged(boolean isChanged) {
		isSwapKeys = isChanged;
	}

	/**
	 * False when the panel has not been created yet.
	 */
	public boolean isSwapResetSelected() {
		if(mKeyboardCustomization != null) {
			return mKeyboardCustomization.isSwapResetSelected();
		}
		return false;
	}
}
