package com.priroto.adaptxt.beta;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

import java.util.ArrayList;
import java.util.List;

import app.support.CandidateView;
import app.support.CandidateViewContainer;
import app.support.CoreEngine;
import app.support.CoreServiceCallback;
import app.support.CoreServiceHandler;
import app.support.DictionaryInfo;
import app.support.GestureListener;
import app.support.ImeDialogCancelListener;
import app.support.ImeMessageHandler;
import app.support.Keyboard;
import app.support.KeyboardSwitcher;
import app.support.KptDatabase;
import app.support.LanguageSwitcher;
import app.support.MarketLinkClickListener;
import app.support.PreferenceKeys;
import app.support.PremiumMarketClickListener;
import app.support.Suggestion;

/**
 * The input method. It shows the keyboard and the candidate strip, sends what is typed through the
 * prediction engine and writes it to the editor: the word being typed stays composing text until a
 * separator or a chosen suggestion commits it. Timed work goes through ImeMessageHandler (mHandler).
 */
public class KPTAdaptxtIME extends InputMethodService implements GestureListener, CoreServiceCallback {

    /** Read by the learning service, which works only while the keyboard runs. */
    static final String PREF_IME_RUNNING = "kpt_ime_running";

    /** Interval of the long-press delete repeats (message 11). */
    private static final int DELETE_REPEAT_INTERVAL = 100;
    /** Repeats of a long-press delete that remove one character; the later ones remove words. */
    private static final int DELETE_CHAR_REPEATS = 5;
    private static final int SURROUNDING_TEXT = 256;
    private static final int SUGGESTION_DELAY = 50;

    public static boolean mIsThaiLanguage;
    private static String[] sInstalledAddons;

    public SharedPreferences mSharedPreference;
    public CoreEngine mCoreEngine;
    private CoreServiceHandler mCoreServiceHandler;
    public InputConnection mInputConnection;
    public Handler mHandler;
    /** Repeats of the running long-press delete; 0 when none runs. */
    public int mCounter;
    public Keyboard mInputView;
    public CandidateViewContainer mCandidateViewContainer;
    private CandidateView mCandidateView;
    /** The strip shows the editor's own completions, which suggestions must not replace. */
    public boolean mShowApplicationCandidateBar;
    /** The last key came from the on-screen keyboard rather than a hardware one. */
    public boolean mIsSIPInput = true;
    public Dialog mOptionsDialog;
    public KPTAdaptxtTheme mTheme;
    public KptDatabase mKptDB;
    public KPTQuickSettingManager mKPTQuickSettingManager;

    private KeyboardSwitcher mKeyboardSwitcher;
    private LanguageSwitcher mLanguageSwitcher;
    private final StringBuilder mComposing = new StringBuilder();
    private int mKeyboardMode = KeyboardSwitcher.MODE_TEXT;
    private boolean mPredictionOn;
    private boolean mCompletionOn;
    private CompletionInfo[] mCompletions;
    /** Hardware keyboard: the editor asks for a capital at the cursor. */
    private boolean mHKBShifted;
    private AlertDialog mSuggestionDelDialog;
    private boolean mLicenceAlertSent;

    private boolean mSilentMode;
    private boolean mSoundOn;
    private boolean mVibrateOn;
    private float mSoundVolume;
    private int mVibrationDuration;

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        mHandler = new ImeMessageHandler(this);
        mCoreServiceHandler = CoreServiceHandler.getCoreServiceInstance(getApplicationContext());
        mCoreEngine = mCoreServiceHandler.getCoreInterface();
        if (mCoreEngine != null) {
            mCoreEngine.initializeCore(this);
        } else {
            mCoreServiceHandler.registerCallback(this);
        }
        mKptDB = new KptDatabase(this).open();
        updateTheme();
        mKPTQuickSettingManager = new KPTQuickSettingManager(this);
        mLanguageSwitcher = new LanguageSwitcher(this);
        mLanguageSwitcher.setCoreServicehandler(mCoreServiceHandler);
        mLanguageSwitcher.setSystemLocale(getResources().getConfiguration().locale);
        mKeyboardSwitcher = new KeyboardSwitcher(this, this);
        mKeyboardSwitcher.setLanguageSwitcher(mLanguageSwitcher);
        mKeyboardSwitcher.setTheme(mTheme);
        updateRingerMode();
        updateAdaptxtSoundandVibrate();
        mSharedPreference.edit().putBoolean(PREF_IME_RUNNING, true).commit();
    }

    public void serviceConnected(CoreEngine coreEngine) {
        mCoreEngine = coreEngine;
        mCoreEngine.initializeCore(this);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mSharedPreference.edit().putBoolean(PREF_IME_RUNNING, false).commit();
        mKptDB.close();
        if (mCoreEngine != null) {
            mCoreEngine.destroyCore();
            mCoreEngine = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        mInputView = (Keyboard) getLayoutInflater().inflate(R.layout.input_view, null);
        mInputView.setOnKeyboardActionListener(this);
        mKeyboardSwitcher.setRCubeInputView(mInputView);
        toggleLanguage(true, false);
        applyCustomization();
        return mInputView;
    }

    /** Takes the theme theme_mode names for the keyboard and the suggestion strip. */
    public void updateTheme() {
        int themeId = Integer.parseInt(mSharedPreference.getString("theme_mode", "1"));
        int baseId = mKptDB.getThemeValues(themeId).getBaseId();
        mTheme = new KPTAdaptxtTheme(this, baseId != -1 ? baseId : themeId, mKptDB);
        mTheme.loadCurrentThemeValues(themeId);
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.setTheme(mTheme);
        }
        if (mInputView != null) {
            applyCustomization();
        }
        if (mCandidateViewContainer != null) {
            mCandidateViewContainer.setTheme(mTheme);
            mCandidateViewContainer.initViews();
        }
    }

    /** The keyboard shows the theme's shape, font, transparency and picture, and the saved sizes. */
    private void applyCustomization() {
        mInputView.setTheme(mTheme);
        if (mLanguageSwitcher.isLatinScript()) {
            mInputView.updateFontStyle();
        }
        mInputView.updateCustomFonts();
        mInputView.updateCustomKeyShape();
        int alpha = mTheme.getCurrentCustomTransparency();
        mInputView.setKeyTransparency(alpha == -1 ? 255 : alpha);
        mInputView.changeKeyboardBG(mTheme.getmCustomBGPreffs());
        int keyHeight = mSharedPreference.getInt(getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "cust_height_base_val_landscape" : "cust_height_base_val", -1);
        if (keyHeight != -1) {
            mInputView.updateKeyHeight(keyHeight);
        }
    }

    @Override
    public View onCreateCandidatesView() {
        mCandidateViewContainer = (CandidateViewContainer) getLayoutInflater().inflate(R.layout.candidates, null);
        mCandidateViewContainer.setTheme(mTheme);
        mCandidateViewContainer.initViews();
        mCandidateView = (CandidateView) mCandidateViewContainer.findViewById(R.id.candidates);
        mCandidateView.setService(this);
        return mCandidateViewContainer;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        mInputConnection = getCurrentInputConnection();
        mComposing.setLength(0);
        mCounter = 0;
        mCompletions = null;
        mCompletionOn = false;
        mShowApplicationCandidateBar = false;
        mPredictionOn = false;
        mKeyboardMode = KeyboardSwitcher.MODE_TEXT;
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                mKeyboardMode = KeyboardSwitcher.MODE_SYMBOLS;
                break;
            case InputType.TYPE_CLASS_PHONE:
                mKeyboardMode = KeyboardSwitcher.MODE_PHONE;
                break;
            case InputType.TYPE_CLASS_TEXT:
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                mPredictionOn = variation != InputType.TYPE_TEXT_VARIATION_PASSWORD
                        && variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        && variation != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                        && variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        && variation != InputType.TYPE_TEXT_VARIATION_URI
                        && variation != InputType.TYPE_TEXT_VARIATION_FILTER;
                mCompletionOn = (attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0
                        && isFullscreenMode();
                break;
        }
        if (mCoreEngine != null) {
            // Passwords and the like, and anything in private mode, are typed without suggestions or
            // learning.
            mCoreEngine.setBlackListed(!mPredictionOn || mSharedPreference.getBoolean("private_mode", false));
            syncCore(mInputConnection);
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        mInputConnection = getCurrentInputConnection();
        mIsSIPInput = true;
        updateAdaptxtSoundandVibrate();
        // Back from the customization screen, whose saved theme the keyboard takes.
        if (mSharedPreference.getBoolean("customization_activity_closed", false)) {
            mSharedPreference.edit().remove("customization_activity_closed").commit();
            updateTheme();
        }
        mKeyboardSwitcher.setKeyboardMode(mKeyboardMode, info.imeOptions, false);
        setSuggestionStripShown(mPredictionOn || mCompletionOn);
        postUpdateSuggestions(0);
        // The licence checks: an ended trial, or a premium bought elsewhere, is told once per run.
        if (!mLicenceAlertSent) {
            if (mSharedPreference.getBoolean("adaptxt_trail_license_expired", false)) {
                mLicenceAlertSent = true;
                mHandler.sendEmptyMessage(13);
            } else if (mSharedPreference.getBoolean("user_paid_already", false)) {
                mLicenceAlertSent = true;
                mHandler.sendEmptyMessage(12);
            }
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        commitTyped(getCurrentInputConnection());
        mHandler.removeMessages(0);
        mHandler.removeMessages(11);
        mHandler.removeMessages(12345);
        if (mCandidateView != null) {
            mCandidateView.clear();
        }
        if (mInputView != null) {
            mInputView.dismissMoreKeysPanel();
        }
        if (mCoreEngine != null) {
            mCoreEngine.saveUserContext();
            mCoreEngine.resetCoreString();
        }
        mInputConnection = null;
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        if (PreferenceKeys.mIsNavigationBackwar) {
            // The keyboard's own long-press delete moved the cursor and has told the engine.
            PreferenceKeys.mIsNavigationBackwar = false;
            return;
        }
        if (mComposing.length() > 0 && newSelStart == candidatesEnd && newSelEnd == candidatesEnd) {
            return;
        }
        // The user moved the cursor: the word typed so far stays as it is, the engine learns the
        // text around the new place, and once the cursor rests the word before it is taken up again.
        InputConnection ic = getCurrentInputConnection();
        if (mComposing.length() > 0 && ic != null) {
            ic.finishComposingText();
        }
        mComposing.setLength(0);
        syncCore(ic);
        mHandler.removeMessages(12345);
        mHandler.sendEmptyMessageDelayed(12345, 500);
        postUpdateSuggestions(SUGGESTION_DELAY);
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if (!mCompletionOn || mCandidateView == null) {
            return;
        }
        mCompletions = completions;
        List<Suggestion> list = new ArrayList<Suggestion>();
        for (int i = 0; completions != null && i < completions.length; i++) {
            if (completions[i] != null && completions[i].getText() != null) {
                Suggestion suggestion = new Suggestion();
                suggestion.setsuggestionId(i);
                suggestion.setsuggestionString(completions[i].getText().toString());
                list.add(suggestion);
            }
        }
        mShowApplicationCandidateBar = !list.isEmpty();
        mCandidateView.setSuggestions(list, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hardware keyboard types through the engine too.
        if (event.isPrintingKey() && getCurrentInputConnection() != null
                && (event.getMetaState() & (KeyEvent.META_ALT_ON | KeyEvent.META_CTRL_ON)) == 0) {
            int c = event.getUnicodeChar(mHKBShifted ? event.getMetaState() | KeyEvent.META_SHIFT_ON
                    : event.getMetaState());
            if (c != 0) {
                onHardKey(c, null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Keyboard events

    public void onKey(int primaryCode, int[] keyCodes, boolean fromKeyboard) {
        mIsSIPInput = true;
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // After a long-press delete, letting go deletes nothing more.
                if (mCounter == 0) {
                    handleBackspace();
                }
                break;
            case Keyboard.KEYCODE_SHIFT:
                handleShift();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                mKeyboardSwitcher.toggleSymbols();
                break;
            case Keyboard.KEYCODE_LANGUAGE:
                changeLanguage(true);
                break;
            default:
                handleUserInput(primaryCode, true);
                break;
        }
    }

    public void onHardKey(int keyCode, int[] keyCodes) {
        mIsSIPInput = false;
        handleUserInput(keyCode, false);
    }

    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        commitTyped(ic);
        ic.commitText(text, 1);
        if (mCoreEngine != null) {
            mCoreEngine.insertText(text.toString());
        }
        mHandler.sendEmptyMessage(2);
        postUpdateSuggestions(SUGGESTION_DELAY);
    }

    public void onPress(int primaryCode) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            mCounter = 0;
            mHandler.removeMessages(11);
            mHandler.sendEmptyMessageDelayed(11, 500);
        }
        if (mSoundOn && !mSilentMode) {
            int effect = primaryCode == Keyboard.KEYCODE_DELETE ? AudioManager.FX_KEYPRESS_DELETE
                    : primaryCode == Keyboard.KEYCODE_SPACE ? AudioManager.FX_KEYPRESS_SPACEBAR
                    : primaryCode == Keyboard.KEYCODE_ENTER ? AudioManager.FX_KEYPRESS_RETURN
                    : AudioManager.FX_KEYPRESS_STANDARD;
            ((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(effect, mSoundVolume / 10);
        }
        if (mVibrateOn) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(mVibrationDuration);
        }
    }

    public void onRelease(int primaryCode) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            mHandler.removeMessages(11);
            mCounter = 0;
        }
    }

    public void launchSettings(Class settingsClass) {
        startActivity(new Intent(this, settingsClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void swipeRight() {
        changeLanguage(true);
    }

    public void swipeLeft() {
        changeLanguage(false);
    }

    public void swipeDown() {
        // The keyboard view reports sideways swipes only.
    }

    public void swipeUp() {
        // The keyboard view reports sideways swipes only.
    }

    public void onGlideCompleted(float[] keyXCoords, float[] keyYCoords) {
        // The keyboard view takes taps only, so no glide stroke arrives.
    }

    // Typing

    /** Types one character: a letter or apostrophe extends the word, anything else ends it. */
    public void handleUserInput(int primaryCode, boolean isSIP) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        int code = primaryCode;
        if (isSIP && mInputView != null && mInputView.isShifted()) {
            code = Character.toUpperCase(code);
        }
        String text = String.valueOf((char) code);
        if (Character.isLetter(code) || code == '\'') {
            if (mPredictionOn) {
                mComposing.append(text);
                ic.setComposingText(mComposing, 1);
            } else {
                ic.commitText(text, 1);
            }
        } else {
            commitTyped(ic);
            if (code == Keyboard.KEYCODE_ENTER && performEnterAction(ic)) {
                return;
            }
            ic.commitText(text, 1);
        }
        if (mCoreEngine != null) {
            mCoreEngine.insertText(text);
        }
        mHandler.sendEmptyMessage(2);
        postUpdateSuggestions(SUGGESTION_DELAY);
    }

    /** The enter key runs the editor's action (Go, Send, Next...) when it has one. */
    private boolean performEnterAction(InputConnection ic) {
        EditorInfo info = getCurrentInputEditorInfo();
        if (info == null || (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return false;
        }
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (action == EditorInfo.IME_ACTION_UNSPECIFIED || action == EditorInfo.IME_ACTION_NONE) {
            return false;
        }
        ic.performEditorAction(action);
        return true;
    }

    private void commitTyped(InputConnection ic) {
        if (mComposing.length() > 0 && ic != null) {
            ic.finishComposingText();
        }
        mComposing.setLength(0);
    }

    private void handleBackspace() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        int length = mComposing.length();
        if (length > 0) {
            mComposing.setLength(length - 1);
            ic.setComposingText(mComposing, 1);
            if (mCoreEngine != null) {
                mCoreEngine.removeChar(true);
            }
        } else if (!TextUtils.isEmpty(ic.getSelectedText(0))) {
            ic.commitText("", 1);
            syncCore(ic);
        } else {
            ic.deleteSurroundingText(1, 0);
            if (mCoreEngine != null) {
                mCoreEngine.removeChar(true);
            }
        }
        mHandler.sendEmptyMessage(2);
        postUpdateSuggestions(SUGGESTION_DELAY);
    }

    /**
     * One repeat of a held delete key (message 11): the first repeats remove a character each, the
     * later ones the word before the cursor. On the soft keyboard it repeats until the key is let go.
     */
    public void handleDeleteOnLongPress(boolean isSIP) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        commitTyped(ic);
        mCounter++;
        int count = 1;
        if (mCounter > DELETE_CHAR_REPEATS) {
            CharSequence before = ic.getTextBeforeCursor(SURROUNDING_TEXT, 0);
            int start = before == null ? 0 : before.length();
            while (start > 0 && Character.isWhitespace(before.charAt(start - 1))) {
                start--;
            }
            while (start > 0 && !Character.isWhitespace(before.charAt(start - 1))) {
                start--;
            }
            count = Math.max(1, before == null ? 0 : before.length() - start);
        }
        ic.deleteSurroundingText(count, 0);
        syncCore(ic);
        if (isSIP) {
            mHandler.sendEmptyMessageDelayed(11, DELETE_REPEAT_INTERVAL);
        }
        postUpdateSuggestions(SUGGESTION_DELAY);
    }

    private void handleShift() {
        if (mInputView == null) {
            return;
        }
        if (mKeyboardSwitcher.isAlphabetMode()) {
            mInputView.setShifted(!mInputView.isShifted());
        } else {
            mKeyboardSwitcher.toggleShift();
        }
    }

    /** Message 2 on the soft keyboard: shifted where the editor asks for a capital. */
    public void updateShiftKeyState(EditorInfo attr) {
        if (attr != null && mInputView != null && mKeyboardSwitcher.isAlphabetMode()) {
            mInputView.setShifted(getCursorCapsMode(attr) != 0);
        }
    }

    /** Message 2 on a hardware keyboard. */
    public void updateHKBShiftKeyState(EditorInfo attr) {
        mHKBShifted = attr != null && getCursorCapsMode(attr) != 0;
    }

    private int getCursorCapsMode(EditorInfo attr) {
        InputConnection ic = getCurrentInputConnection();
        return ic != null && attr.inputType != InputType.TYPE_NULL ? ic.getCursorCapsMode(attr.inputType) : 0;
    }

    /** A multitap key's character, once its time is up, goes to the engine. */
    public void handleMultitapInputToCore(int primaryCode) {
        if (mCoreEngine != null) {
            mCoreEngine.insertText(String.valueOf((char) primaryCode));
        }
    }

    /** Tells the engine the text around the cursor. */
    private void syncCore(InputConnection ic) {
        if (mCoreEngine == null || ic == null) {
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(SURROUNDING_TEXT, 0);
        CharSequence after = ic.getTextAfterCursor(SURROUNDING_TEXT, 0);
        mCoreEngine.syncCoreBuffer(before == null ? "" : before.toString(), after == null ? "" : after.toString());
    }

    /**
     * Message 12345, once the cursor rests: a word that ends at the cursor becomes composing text
     * again, so that its suggestions can replace it.
     */
    public void setPreExistingTextToComposingMode(InputConnection ic) {
        if (!mPredictionOn || mComposing.length() > 0) {
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(SURROUNDING_TEXT, 0);
        CharSequence after = ic.getTextAfterCursor(1, 0);
        if (before == null || (after != null && after.length() > 0 && Character.isLetter(after.charAt(0)))) {
            return;
        }
        int start = before.length();
        while (start > 0 && (Character.isLetter(before.charAt(start - 1)) || before.charAt(start - 1) == '\'')) {
            start--;
        }
        if (start == before.length()) {
            return;
        }
        mComposing.append(before, start, before.length());
        ic.deleteSurroundingText(mComposing.length(), 0);
        ic.setComposingText(mComposing, 1);
        syncCore(ic);
        updateSuggestions();
    }

    // Suggestions

    /** Message 0 after delay: the strip shows the engine's suggestions. */
    public void postUpdateSuggestions(int delay) {
        mHandler.removeMessages(0);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(0, 0, 0), delay);
    }

    public void updateSuggestions() {
        if (mCandidateView == null) {
            return;
        }
        if (mCoreEngine == null || !mPredictionOn) {
            mCandidateView.clear();
            return;
        }
        mCandidateView.setSuggestions(mCoreEngine.getSuggestions(), false);
    }

    public void setSuggestionStripShown(boolean shown) {
        setCandidatesViewShown(shown);
    }

    /** A tapped suggestion replaces the word being typed and is followed by a space. */
    public void pickSuggestionManually(int index, Suggestion suggestion, boolean frameworkEditorSuggestion) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (frameworkEditorSuggestion) {
            if (mCompletions != null && index < mCompletions.length) {
                ic.commitCompletion(mCompletions[index]);
            }
            mComposing.setLength(0);
            return;
        }
        String word = suggestion.getsuggestionString();
        if (mComposing.length() > 0) {
            ic.setComposingText(word, 1);
            ic.finishComposingText();
        } else {
            // The word before the cursor is not composing text (the cursor came back to it): the
            // suggestion replaces it all the same, as it does in the engine.
            ic.deleteSurroundingText(mCoreEngine == null ? 0 : mCoreEngine.getCurrentWord().length(), 0);
            ic.commitText(word, 1);
        }
        mComposing.setLength(0);
        ic.commitText(" ", 1);
        if (mCoreEngine != null) {
            mCoreEngine.insertSuggestion(suggestion.getsuggestionId());
            mCoreEngine.insertText(" ");
        }
        mHandler.sendEmptyMessage(2);
        postUpdateSuggestions(SUGGESTION_DELAY);
    }

    /**
     * A held suggestion from the user's own dictionary offers its removal. Other words cannot be
     * removed, so no dialog opens for them.
     */
    public void removeWordDialog(Suggestion suggestion, int index, boolean fromStrip) {
        if (suggestion == null || !suggestion.getsuggestionIsUserDicWord() || mCoreEngine == null) {
            return;
        }
        final String word = suggestion.getsuggestionString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remove_word_title);
        builder.setMessage(getString(R.string.remove_word_message, word));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mCoreEngine != null) {
                    mCoreEngine.removeUserDictionaryWords(new String[] { word });
                }
                updateSuggestions();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new ImeDialogCancelListener(this));
        mSuggestionDelDialog = builder.create();
        mSuggestionDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (mCandidateView != null) {
                    mCandidateView.registerOnTouchEvent();
                }
            }
        });
        showImeDialog(mSuggestionDelDialog);
    }

    public boolean isSuggestionDelDialogShown() {
        return mSuggestionDelDialog != null && mSuggestionDelDialog.isShowing();
    }

    /** Private mode: what is typed is neither suggested nor learnt. */
    public void setPrivateMode(boolean on) {
        if (mCoreEngine != null) {
            mCoreEngine.setBlackListed(on || !mPredictionOn);
        }
        updateSuggestions();
    }

    // Languages

    /** The language key and sideways swipes on the space bar: the next or previous language. */
    private void changeLanguage(boolean next) {
        if (mLanguageSwitcher.getLocaleCount() < 2) {
            return;
        }
        commitTyped(getCurrentInputConnection());
        if (next) {
            mLanguageSwitcher.next();
        } else {
            mLanguageSwitcher.prev();
        }
        mLanguageSwitcher.persist();
        mHandler.sendEmptyMessage(5);
    }

    /** Takes up the stored language (reset) or the next or previous one, and rebuilds the keyboards. */
    public void toggleLanguage(boolean reset, boolean next) {
        if (reset) {
            mLanguageSwitcher.reset();
        } else if (next) {
            mLanguageSwitcher.next();
        } else {
            mLanguageSwitcher.prev();
        }
        mLanguageSwitcher.persist();
        DictionaryInfo current = mLanguageSwitcher.getCurrentDictionary();
        if (mCoreEngine != null && current != null) {
            mCoreEngine.activateDictionaryKeymap(current.getComponentId());
        }
        mIsThaiLanguage = "Thai".equalsIgnoreCase(mLanguageSwitcher.getScript());
        if (mCoreEngine != null) {
            DictionaryInfo[] installed = mCoreEngine.getInstalledDictionaries();
            sInstalledAddons = new String[installed.length];
            for (int i = 0; i < installed.length; i++) {
                sInstalledAddons[i] = installed[i].getDictDisplayName();
            }
        }
        EditorInfo info = getCurrentInputEditorInfo();
        mKeyboardSwitcher.makeKeyboards();
        mKeyboardSwitcher.setKeyboardMode(mKeyboardMode, info == null ? 0 : info.imeOptions, false);
    }

    /** Display names of the installed dictionaries, as the keyboard last read them. */
    public static String[] getInstalledAddons() {
        return sInstalledAddons;
    }

    // Feedback

    public void updateRingerMode() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mSilentMode = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public void updateAdaptxtSoundandVibrate() {
        mSoundOn = mSharedPreference.getBoolean("sound_on", false);
        mVibrateOn = mSharedPreference.getBoolean("vibrate_on", false);
        mSoundVolume = mSharedPreference.getFloat(PreferenceKeys.PREF_KEY_SOUND, 3.0f);
        mVibrationDuration = mSharedPreference.getInt(PreferenceKeys.PREF_KEY_VIBRATION, 3);
    }

    // Dialogs

    /** Message 13: the trial is over; the store button opens the premium listing. */
    public void showTrialAlertDialog() {
        showImeDialog(new AlertDialog.Builder(this).setTitle(R.string.trial_alert_title)
                .setMessage(R.string.trial_alert_message)
                .setPositiveButton(R.string.store_button, new MarketLinkClickListener(this))
                .setNegativeButton(android.R.string.cancel, new ImeDialogCancelListener(this)).create());
    }

    /** Message 12: premium was bought; the store button opens its listing. */
    public void showPaidAlertDialog() {
        showImeDialog(new AlertDialog.Builder(this).setTitle(R.string.paid_alert_title)
                .setMessage(R.string.paid_alert_message)
                .setPositiveButton(R.string.store_button, new PremiumMarketClickListener(this))
                .setNegativeButton(android.R.string.cancel, new ImeDialogCancelListener(this)).create());
    }

    /** Shows a dialog over the keyboard's window. */
    private void showImeDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = mInputView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }
}
