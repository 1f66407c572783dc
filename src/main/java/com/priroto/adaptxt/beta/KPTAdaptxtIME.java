/*
 * Input method service that turns key presses, glide strokes, multi-tap taps and voice results
 * into editor text while keeping the prediction engine's buffer in step with the editor. Letters
 * accumulate in mComposing and are shown as composing text; separators, suggestion picks, cursor
 * moves and the end of input settle that word through commitTyped. After each edit the engine is
 * told either the single change (insertText, removeChar) or the whole surrounding text (syncCore),
 * and delayed handler messages then refresh the shift state and the suggestion strip. The engine
 * can be null until the core service connects, so most engine calls are guarded.
 */
package com.priroto.adaptxt.beta;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.amazonaws.services.s3.transfer.TransferManager;
import com.facebook.Session;
import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;
import com.priroto.adaptxt.beta.settings.KPTATXLearnManagerService;
import com.priroto.adaptxt.beta.settings.KPTPersonalizeSuggestions;
import com.priroto.adaptxt.beta.settings.KPTSocialAccountManagerActivity;
import com.priroto.adaptxt.beta.util.AccountType;
import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;
import com.twitter.android.KPTTwitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.support.AppUtils;
import app.support.CandidateView;
import app.support.CandidateViewContainer;
import app.support.ClipboardController;
import app.support.ColoredItemAdapter;
import app.support.CoreEngine;
import app.support.CoreServiceCallback;
import app.support.CoreServiceHandler;
import app.support.CustomGesturePreferences;
import app.support.DictionaryInfo;
import app.support.DismissDialogClickListener;
import app.support.ExternalThemeMediaReceiver;
import app.support.GestureListener;
import app.support.HangulJamoTables;
import app.support.ImeDialogCancelListener;
import app.support.ImeMessageHandler;
import app.support.JamoStack;
import app.support.Keyboard;
import app.support.KeyboardSwitcher;
import app.support.KeymapActivation;
import app.support.KoreanSyllableComposer;
import app.support.KoreanTwoSetSyllableComposer;
import app.support.KptDatabase;
import app.support.LanguageSwitcher;
import app.support.MarketLinkClickListener;
import app.support.NetworkRetryListener;
import app.support.NoOpClickListener;
import app.support.NoOpDialogClickListener;
import app.support.OptionsDismissClickListener;
import app.support.PreferenceKeys;
import app.support.PremiumMarketClickListener;
import app.support.PrivateModeToggleListener;
import app.support.RingerModeReceiver;
import app.support.ScreenOnReceiver;
import app.support.ShareOptionsClickListener;
import app.support.SpeechRecognizerWrapper;
import app.support.SpeechResultsListener;
import app.support.Suggestion;

/**
 * The input method. It shows the keyboard and the candidate strip, sends what is typed through the
 * prediction engine and writes it to the editor: the word being typed stays composing text until a
 * separator or a chosen suggestion commits it. Timed work goes through ImeMessageHandler (mHandler).
 */
public class KPTAdaptxtIME extends InputMethodService implements GestureListener, CoreServiceCallback {

    /** Read by the learning service, which works only while the keyboard runs. */
    static final String PREF_IME_RUNNING = "kpt_ime_running";
    /** The Korean phone keypad the jamo keys are composed for: naratguel, chunjiin or sky; else two-set. */
    static final String PREF_KOREAN_KEYPAD = "korean_keypad";

    public static final int KEYCODE_OPTIONS = -100;
    public static final int KEYCODE_CLIPBOARD = -102;
    public static final int KEYCODE_VOICE = -103;
    public static final int KEYCODE_DISMISS = -104;

    /** Interval of the long-press delete repeats (message 11). */
    private static final int DELETE_REPEAT_INTERVAL = 100;
    /** Repeats of a long-press delete that remove one character; the later ones remove words. */
    private static final int DELETE_CHAR_REPEATS = 5;
    /**
     * Number of characters read on each side of the cursor when the engine buffer is rebuilt or a
     * word is searched for; text farther away is never seen by those steps.
     */
    private static final int SURROUNDING_TEXT = 256;
    /**
     * Delay in ms before message 0 refreshes the strip. Each new key removes the pending message
     * first, so fast typing gives a single refresh after the last key.
     */
    public static final int SUGGESTION_DELAY = 50;
    /** A pause this long keeps the multi-tap letter shown. */
    private static final int MULTITAP_INTERVAL = 800;

    /**
     * Static, so that other classes can read it without holding the service. It is set in
     * toggleLanguage from the current script's name.
     */
    public static boolean mIsThaiLanguage;
    /**
     * Filled only when toggleLanguage runs while the engine is present; it stays null until then.
     */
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
    /** Cleared when the clipboard panel closes, so that the next insets are computed anew. */
    public boolean isComputeInsetsDoneOnce;
    private ClipboardController mClipboardController;
    private SpeechRecognizerWrapper mSpeechRecognizer;
    private RingerModeReceiver mRingerModeReceiver;
    private ScreenOnReceiver mScreenOnReceiver;
    private ExternalThemeMediaReceiver mExternalThemeMediaReceiver;
    private boolean mIsKoreanLanguage;
    private boolean mKoreanPhoneKeypad;
    private final KoreanTwoSetSyllableComposer mKoreanComposer = new KoreanTwoSetSyllableComposer();
    private final KoreanSyllableComposer mKoreanPhoneComposer = new KoreanSyllableComposer();
    public KptDatabase mKptDB;
    public KPTQuickSettingManager mKPTQuickSettingManager;

    private KeyboardSwitcher mKeyboardSwitcher;
    private LanguageSwitcher mLanguageSwitcher;
    /**
     * The word currently shown as composing text in the editor. Its length is what gets deleted or
     * replaced when that span changes, so it must mirror the editor's composing span.
     */
    private final StringBuilder mComposing = new StringBuilder();
    private int mKeyboardMode = KeyboardSwitcher.MODE_TEXT;
    /**
     * True only for text-class fields that are not password, email, URI or filter fields. Without
     * it, letters are committed at once and the strip stays empty.
     */
    private boolean mPredictionOn;
    /**
     * True when the editor asked for auto-complete and the IME runs fullscreen; the completions
     * then arrive through onDisplayCompletions.
     */
    private boolean mCompletionOn;
    private CompletionInfo[] mCompletions;
    /** Hardware keyboard: the editor asks for a capital at the cursor. */
    private boolean mHKBShifted;
    private AlertDialog mSuggestionDelDialog;
    private boolean mLicenceAlertSent;
    /** The letters of the multi-tap key tapped last, and which of them shows until it settles. */
    private int[] mMultitapCodes;
    /**
     * Index into mMultitapCodes of the letter now shown; it wraps to 0 after the last letter.
     */
    private int mMultitapIndex;

    private boolean mSilentMode;
    private boolean mSoundOn;
    private boolean mVibrateOn;
    /**
     * Divided by 10 when passed to playSoundEffect, so the default 3.0 plays at 0.3.
     */
    private float mSoundVolume;
    /**
     * Length in ms passed straight to Vibrator.vibrate; the default is 3.
     */
    private int mVibrationDuration;

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        mHandler = new ImeMessageHandler(this);
        // The core service may not be bound yet. A null engine now means serviceConnected delivers
        // and initializes it later, so initializeCore runs on one path or the other.
        mCoreServiceHandler = CoreServiceHandler.getCoreServiceInstance(getApplicationContext());
        mCoreEngine = mCoreServiceHandler.getCoreInterface();
        if (mCoreEngine != null) {
            mCoreEngine.initializeCore(this);
        } else {
            mCoreServiceHandler.registerCallback(this);
        }
        // The database must be open before updateTheme, which reads theme values from it.
        mKptDB = new KptDatabase(this).open();
        // The switcher, the clipboard controller and the views are still null here, so updateTheme
        // only builds mTheme; the switcher receives the theme a few lines later.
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
        // Written true here and false in onDestroy, so the flag tracks whether this service is
        // alive.
        mSharedPreference.edit().putBoolean(PREF_IME_RUNNING, true).commit();
        mRingerModeReceiver = new RingerModeReceiver(this);
        registerReceiver(mRingerModeReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
        mScreenOnReceiver = new ScreenOnReceiver(this);
        registerReceiver(mScreenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        IntentFilter media = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        media.addAction(Intent.ACTION_MEDIA_MOUNTED);
        media.addAction(Intent.ACTION_MEDIA_REMOVED);
        media.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        media.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        media.addAction(Intent.ACTION_MEDIA_SHARED);
        media.addAction(Intent.ACTION_MEDIA_EJECT);
        // The media actions carry file: URIs; without this data scheme the filter would match none
        // of them.
        media.addDataScheme("file");
        mExternalThemeMediaReceiver = new ExternalThemeMediaReceiver(this);
        registerReceiver(mExternalThemeMediaReceiver, media);
    }

    /**
     * Called by the core service handler when onCreate found no engine. Engine calls elsewhere
     * take effect from this point on.
     */
    public void serviceConnected(CoreEngine coreEngine) {
        mCoreEngine = coreEngine;
        mCoreEngine.initializeCore(this);
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped first, so no delayed delete, suggestion or licence message
        // runs against a service being torn down.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mRingerModeReceiver);
        unregisterReceiver(mScreenOnReceiver);
        unregisterReceiver(mExternalThemeMediaReceiver);
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        mSharedPreference.edit().putBoolean(PREF_IME_RUNNING, false).commit();
        mKptDB.close();
        // destroyCore runs before super.onDestroy and the field is cleared, so the null checks
        // elsewhere skip the engine afterwards.
        if (mCoreEngine != null) {
            mCoreEngine.destroyCore();
            mCoreEngine = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        View container = getLayoutInflater().inflate(R.layout.input_container, null);
        mInputView = (Keyboard) container.findViewById(R.id.keyboard_view);
        mInputView.setOnKeyboardActionListener(this);
        mKeyboardSwitcher.setRCubeInputView(mInputView);
        mClipboardController = new ClipboardController(this);
        mClipboardController.setKPTAdaptxtIME(this);
        mClipboardController.setTheme(mTheme);
        mClipboardController.setView((LinearLayout) container.findViewById(R.id.clipboard_view));
        // The candidates container may still be null here if that view has not been created yet;
        // the controller receives whatever the field holds now.
        mClipboardController.setCandidateViewContainer(mCandidateViewContainer);
        // reset=true takes the stored language, so a recreated input view keeps the language the
        // user last chose, and the keyboards are rebuilt for the new view.
        toggleLanguage(true, false);
        // applyCustomization needs mInputView, which is set above, and it runs after the keyboards
        // have been rebuilt.
        applyCustomization();
        return container;
    }

    /** Takes the theme theme_mode names for the keyboard and the suggestion strip. */
    public void updateTheme() {
        // theme_mode is stored as a string. The default "1" gives theme 1, and a non-numeric value
        // throws NumberFormatException here.
        int themeId = Integer.parseInt(mSharedPreference.getString("theme_mode", "1"));
        int baseId = mKptDB.getThemeValues(themeId).getBaseId();
        // A derived theme is built on its base: theme 7 with base 3 builds on 3 and then loads
        // theme 7's own values, while a baseId of -1 builds on 7 itself.
        mTheme = new KPTAdaptxtTheme(this, baseId != -1 ? baseId : themeId, mKptDB);
        mTheme.loadCurrentThemeValues(themeId);
        // Each consumer is updated only once it exists, so the same method works in onCreate,
        // before any view exists, and later when the saved theme changes.
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.setTheme(mTheme);
        }
        if (mClipboardController != null) {
            mClipboardController.setTheme(mTheme);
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
        // Font style is applied only for Latin-script languages; the custom fonts and key shape
        // below apply to every script.
        if (mLanguageSwitcher.isLatinScript()) {
            mInputView.updateFontStyle();
        }
        mInputView.updateCustomFonts();
        mInputView.updateCustomKeyShape();
        int alpha = mTheme.getCurrentCustomTransparency();
        // -1 means no custom transparency is saved, which gives fully opaque keys (255).
        mInputView.setKeyTransparency(alpha == -1 ? 255 : alpha);
        mInputView.changeKeyboardBG(mTheme.getmCustomBGPreffs());
        // Key heights are saved separately per orientation. -1 means none is saved for the current
        // orientation, so the layout's own height stays.
        int keyHeight = mSharedPreference.getInt(getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "cust_height_base_val_landscape" : "cust_height_base_val", -1);
        if (keyHeight != -1) {
            mInputView.updateKeyHeight(keyHeight);
        }
    }

    @Override
    public View onCreateCandidatesView() {
        mCandidateViewContainer = (CandidateViewContainer) getLayoutInflater().inflate(R.layout.candidates, null);
        // The container gets the theme before initViews builds its children, the same order
        // updateTheme uses.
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
        // All per-field state is reset before the new field's type is read, so nothing from the
        // previous editor (composing word, completions, delete repeat count) carries over.
        mComposing.setLength(0);
        // The composers are cleared together with mComposing, since a half-built syllable belongs
        // to the previous field.
        dissolveKorean();
        mCounter = 0;
        mCompletions = null;
        mCompletionOn = false;
        mShowApplicationCandidateBar = false;
        mPredictionOn = false;
        mKeyboardMode = KeyboardSwitcher.MODE_TEXT;
        // Only the class bits choose the keyboard. For example, TYPE_CLASS_NUMBER with a password
        // variation still gives MODE_SYMBOLS and leaves prediction off.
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
                // The listed variations are compared exactly, so any other text variation, such as
                // a person name or a short message, keeps prediction on.
                mPredictionOn = variation != InputType.TYPE_TEXT_VARIATION_PASSWORD
                        && variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        && variation != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                        && variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        && variation != InputType.TYPE_TEXT_VARIATION_URI
                        && variation != InputType.TYPE_TEXT_VARIATION_FILTER;
                // App completions are taken only when the editor sets the auto-complete flag and
                // the IME runs fullscreen; otherwise onDisplayCompletions returns at once.
                mCompletionOn = (attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0
                        && isFullscreenMode();
                break;
        }
        if (mCoreEngine != null) {
            // Passwords and the like, and anything in private mode, are typed without suggestions or
            // learning.
            mCoreEngine.setBlackListed(!mPredictionOn || mSharedPreference.getBoolean("private_mode", false));
            // The engine starts from the text already in the field around the cursor, read through
            // the connection obtained above.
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
        // mKeyboardMode was chosen in onStartInput, which the framework calls before this method
        // for the same editor.
        mKeyboardSwitcher.setKeyboardMode(mKeyboardMode, info.imeOptions, false);
        setSuggestionStripShown(mPredictionOn || mCompletionOn);
        // Installed dictionaries older than the newest compatible version are brought up to date.
        if (!mSharedPreference.getBoolean("upgrading_old_dicts", false) && !getDictionaryUpdates().isEmpty()) {
            // The flag is set before the task starts, so the next onStartInputView does not launch
            // a second upgrade while one is running; UpgradeTask clears the flag when it is done.
            mSharedPreference.edit().putBoolean("upgrading_old_dicts", true).commit();
            new UpgradeTask().execute();
        }
        // Even a delay of 0 goes through the handler, so the strip refreshes only after this
        // method returns.
        postUpdateSuggestions(0);
        // The licence checks: an ended trial, or a premium bought elsewhere, is told once per run.
        if (!mLicenceAlertSent) {
            if (mSharedPreference.getBoolean("adaptxt_trail_license_expired", false)) {
                mLicenceAlertSent = true;
                // Trial expiry takes precedence: when both flags are set, only message 13 is sent.
                mHandler.sendEmptyMessage(13);
            } else if (mSharedPreference.getBoolean("user_paid_already", false)) {
                mLicenceAlertSent = true;
                mHandler.sendEmptyMessage(12);
            }
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        // The clipboard panel closes whenever the keyboard hides, so its pending messages cannot
        // act on a later editor.
        if (mClipboardController != null && !mClipboardController.isHidden()) {
            mClipboardController.removeMessages();
            mClipboardController.hideClipboard();
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // The word in progress is settled in the editor before the pending messages are removed;
        // mComposing is cleared here either way.
        commitTyped(getCurrentInputConnection());
        // Messages 0, 11 and 12345 all act on the current editor, so they must not run after that
        // editor is gone.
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
            // The context is saved and the engine string reset, so the next field starts with an
            // empty buffer that onStartInput then syncs.
            mCoreEngine.saveUserContext();
            mCoreEngine.resetCoreString();
        }
        // Cleared so that later code does not use the finished field's connection.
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
        // When the cursor sits at the end of the composing span, for example composing "hel" at
        // 10..13 with the cursor at 13, the update is only the echo of this IME's own typing and
        // is ignored.
        if (mComposing.length() > 0 && newSelStart == candidatesEnd && newSelEnd == candidatesEnd) {
            return;
        }
        // The user moved the cursor: the word typed so far stays as it is, the engine learns the
        // text around the new place, and once the cursor rests the word before it is taken up again.
        InputConnection ic = getCurrentInputConnection();
        commitTyped(ic);
        syncCore(ic);
        mHandler.removeMessages(12345);
        // Each cursor move removes the previous 12345 message first, so quick successive moves
        // recompose only once, 500 ms after the last move.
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
        // A null array yields an empty list. Entries that are null or have no text are skipped,
        // but the others keep their original index as the suggestion id.
        for (int i = 0; completions != null && i < completions.length; i++) {
            if (completions[i] != null && completions[i].getText() != null) {
                Suggestion suggestion = new Suggestion();
                suggestion.setsuggestionId(i);
                suggestion.setsuggestionString(completions[i].getText().toString());
                list.add(suggestion);
            }
        }
        // An empty list leaves the flag false, so engine suggestions may fill the strip again.
        mShowApplicationCandidateBar = !list.isEmpty();
        mCandidateView.setSuggestions(list, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hardware keyboard types through the engine too.
        if (event.isPrintingKey() && getCurrentInputConnection() != null
                && (event.getMetaState() & (KeyEvent.META_ALT_ON | KeyEvent.META_CTRL_ON)) == 0) {
            // mHKBShifted, set by message 2 from the editor's caps mode, adds shift here, so the
            // first letter of a sentence comes out as a capital without the shift key.
            int c = event.getUnicodeChar(mHKBShifted ? event.getMetaState() | KeyEvent.META_SHIFT_ON
                    : event.getMetaState());
            // getUnicodeChar gives 0 for keys that map to no character; those keys, and keys
            // pressed with Alt or Ctrl held, fall through to the default handling.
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
        // More than one code marks a phone keypad key, which is handled by multi-tap alone; any
        // other key first settles a letter that is still cycling.
        if (keyCodes != null && keyCodes.length > 1) {
            handleMultitap(keyCodes);
            return;
        }
        settleMultitap();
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
            case KEYCODE_OPTIONS:
                showOptionsDialog();
                break;
            case KEYCODE_CLIPBOARD:
                // The word is committed before the panel opens, so the panel edits settled text;
                // showClipboard is told whether the editor returns extracted text.
                commitTyped(getCurrentInputConnection());
                mClipboardController.showClipboard(getEditorText() != null);
                break;
            case KEYCODE_VOICE:
                startVoiceInput();
                break;
            case KEYCODE_DISMISS:
                requestHideSelf(0);
                break;
            default:
                handleUserInput(primaryCode, true);
                break;
        }
    }

    public void onHardKey(int keyCode, int[] keyCodes) {
        mIsSIPInput = false;
        settleMultitap();
        handleUserInput(keyCode, false);
    }

    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        commitTyped(ic);
        // Text from a multi-character key is committed in one piece after the settled word, and
        // the engine receives it as a single insertion.
        ic.commitText(text, 1);
        if (mCoreEngine != null) {
            mCoreEngine.insertText(text.toString());
        }
        mHandler.sendEmptyMessage(2);
        postUpdateSuggestions(SUGGESTION_DELAY);
    }

    public void onPress(int primaryCode) {
        // The long-press delete is armed on press: if the key is still down after 500 ms, message
        // 11 starts the repeats, and onRelease removes it.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            mCounter = 0;
            mHandler.removeMessages(11);
            mHandler.sendEmptyMessageDelayed(11, 500);
        }
        // Sound plays only in normal ringer mode (see updateRingerMode) and with the sound
        // preference on.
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
        // Stops further repeats; putting mCounter back to 0 lets the next tap delete again.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            mHandler.removeMessages(11);
            mCounter = 0;
        }
    }

    public void launchSettings(Class settingsClass) {
        // A service has no task of its own, so the activity needs FLAG_ACTIVITY_NEW_TASK to start.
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

    /**
     * A glide stroke, by its points in the layout's coordinates. From the space bar it runs the
     * gesture shortcut of the key it ends on; else the engine's best word for it is typed (after a
     * space where a word ends at the cursor) and its other words fill the strip.
     */
    public void onGlideCompleted(float[] keyXCoords, float[] keyYCoords) {
        InputConnection ic = getCurrentInputConnection();
        // Index 0 is the point where the stroke started and last is the point where it ended.
        int last = keyXCoords.length - 1;
        if (keyCodeAt(keyXCoords[0], keyYCoords[0]) == Keyboard.KEYCODE_SPACE) {
            // The end key's code is passed as a decimal string; for example, a stroke ending on
            // 'a' looks up "97".
            runGestureShortcut(String.valueOf(keyCodeAt(keyXCoords[last], keyYCoords[last])));
            return;
        }
        List<Suggestion> words = mCoreEngine == null ? null
                : mCoreEngine.getGlideSuggestions(mInputView.getKeyboard(), keyXCoords, keyYCoords);
        if (ic == null || words == null || words.isEmpty()) {
            return;
        }
        commitTyped(ic);
        // The batch groups the optional space and the word into one editor update.
        ic.beginBatchEdit();
        CharSequence before = ic.getTextBeforeCursor(1, 0);
        // A space goes in only after a letter: "hello|" becomes "hello word", while "hello |" or
        // an empty field gets no extra space.
        if (!TextUtils.isEmpty(before) && Character.isLetter(before.charAt(0))) {
            ic.commitText(" ", 1);
            mCoreEngine.insertText(" ");
        }
        mComposing.append(words.get(0).getsuggestionString());
        ic.setComposingText(mComposing, 1);
        ic.endBatchEdit();
        // The engine is told about the space and then about the chosen word by its id, in the same
        // order as the editor.
        mCoreEngine.insertSuggestion(words.get(0).getsuggestionId());
        // The pending refresh is dropped so that it does not overwrite the alternatives set on the
        // next line.
        mHandler.removeMessages(0);
        mCandidateView.setSuggestions(words.subList(1, words.size()), false);
        mHandler.sendEmptyMessage(2);
    }

    /** The code of the key at the point of the layout, or 0. */
    private int keyCodeAt(float x, float y) {
        // Keys are tested in list order and the first one that contains the point wins. A point on
        // no key gives 0, which runGestureShortcut then looks up as "0".
        for (android.inputmethodservice.Keyboard.Key key : mInputView.getKeyboard().getKeys()) {
            if (key.isInside((int) x, (int) y)) {
                return key.codes[0];
            }
        }
        return 0;
    }

    /**
     * The gesture shortcut saved for the letter of that decimal code: opens its app or website, or
     * does its clipboard action (copy, cut, paste, select all) on the editor.
     */
    private void runGestureShortcut(String letter) {
        CustomGesturePreferences shortcuts = CustomGesturePreferences.getCustomGesturePreferences();
        shortcuts.initializePreferences(this);
        shortcuts.loadDefaultPreferences();
        // The three maps (app, website, clipboard action) are keyed by the same decimal code
        // string and checked in that order, so an app shortcut wins over a website for the same
        // letter.
        String app = (String) shortcuts.getShortcuts(0).get(letter);
        String website = (String) shortcuts.getShortcuts(1).get(letter);
        Integer action = (Integer) shortcuts.getShortcuts(2).get(letter);
        Intent intent = null;
        if (app != null) {
            // Only the part before the first '/' is used as the package name;
            // getLaunchIntentForPackage returns null for a package that is not installed, and then
            // nothing starts.
            intent = getPackageManager().getLaunchIntentForPackage(app.substring(0, app.indexOf('/')));
        } else if (website != null) {
            Uri uri = Uri.parse(website);
            intent = new Intent(Intent.ACTION_VIEW, uri.getScheme() == null ? Uri.parse("http://" + website) : uri);
        } else if (action == null) {
            return;
        } else if (action == 0) {
            clipboardCopy();
        } else if (action == 1) {
            clipboardCut();
        } else if (action == 2) {
            clipboardPaste();
        } else {
            clipboardSelectAll();
        }
        if (intent != null) {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    // Typing

    /** Types one character: a letter or apostrophe extends the word, anything else ends it. */
    public void handleUserInput(int primaryCode, boolean isSIP) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        int code = primaryCode;
        // Shift on the soft keyboard upper-cases the code here; hardware keys already arrive
        // shifted from onKeyDown.
        if (isSIP && mInputView != null && mInputView.isShifted()) {
            code = Character.toUpperCase(code);
        }
        // Codes U+3131 to U+318E are the Hangul compatibility jamo. With a Korean keymap they go
        // to the syllable composer instead of the word path below.
        if (mIsKoreanLanguage && code >= 0x3131 && code <= 0x318E) {
            handleKoreanInput(ic, code);
            mHandler.sendEmptyMessage(2);
            postUpdateSuggestions(SUGGESTION_DELAY);
            return;
        }
        String text = String.valueOf((char) code);
        // The apostrophe counts as part of a word, so "don't" stays one composing word.
        if (Character.isLetter(code) || code == '\'') {
            if (mPredictionOn) {
                mComposing.append(text);
                ic.setComposingText(mComposing, 1);
            } else {
                // Without prediction, letters are committed at once, so such fields never hold
                // composing text.
                ic.commitText(text, 1);
            }
        } else {
            // Any other character ends the word first: composing "cat" and then typing ',' commits
            // "cat" and then ",".
            commitTyped(ic);
            // When the editor action runs, nothing is committed and the engine is not told; the
            // method returns before the shift and suggestion updates.
            if (code == Keyboard.KEYCODE_ENTER && performEnterAction(ic)) {
                return;
            }
            ic.commitText(text, 1);
        }
        // The engine receives the same text the editor got, letter or separator, so its buffer
        // stays aligned with the editor.
        if (mCoreEngine != null) {
            mCoreEngine.insertText(text);
        }
        mHandler.sendEmptyMessage(2);
        postUpdateSuggestions(SUGGESTION_DELAY);
    }

    /** The enter key runs the editor's action (Go, Send, Next...) when it has one. */
    private boolean performEnterAction(InputConnection ic) {
        EditorInfo info = getCurrentInputEditorInfo();
        // IME_FLAG_NO_ENTER_ACTION asks for a plain newline even when an action is set.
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

    /**
     * A jamo key with a Korean keymap: the composer builds the syllable, which replaces the one being
     * composed (2), the two before (3), or follows them.
     */
    private void handleKoreanInput(InputConnection ic, int code) {
        // The phone keypad composer and the two-set composer keep separate state; toggleLanguage
        // chose between them through mKoreanPhoneKeypad.
        int result = mKoreanPhoneKeypad ? mKoreanPhoneComposer.computeKoreanSyllable(code)
                : mKoreanComposer.computeKoreanSyllable(code);
        char current = mKoreanPhoneKeypad ? mKoreanPhoneComposer.getCurrentKoreanChar()
                : mKoreanComposer.getCurrentKoreanChar();
        char previous = mKoreanPhoneKeypad ? mKoreanPhoneComposer.getPreviousKoreanChar()
                : mKoreanComposer.getPreviousKoreanChar();
        int length = mComposing.length();
        // For example, ㄱ then ㅏ: the composer replaces the composed ㄱ with 가, so one character is
        // cut before 가 is appended.
        if (result == HangulJamoTables.COMPUTE_REPLACE_CHAR) {
            mComposing.setLength(Math.max(0, length - 1));
        } else if (result == HangulJamoTables.COMPUTE_REPLACE_PREV_CHAR) {
            mComposing.setLength(Math.max(0, length - 2));
        } else if (length > 0 && current >= 0xAC00 && current <= 0xD7A3) {
            // A new syllable that took the tail of the one before (간 + ㅏ: 가나) leaves that one without it.
            mComposing.setCharAt(length - 1, previous);
        }
        mComposing.append(current);
        ic.setComposingText(mComposing, 1);
        // The engine receives the whole surrounding text rather than one character, because a
        // syllable can change characters that were already sent.
        syncCore(ic);
    }

    private void dissolveKorean() {
        mKoreanComposer.dissolveJamo();
        mKoreanPhoneComposer.dissolveJamo();
    }

    private void commitTyped(InputConnection ic) {
        // finishComposingText leaves the text in place and drops only the span. The call is
        // skipped when nothing is composed, but mComposing and the composers are cleared even when
        // ic is null.
        if (mComposing.length() > 0 && ic != null) {
            ic.finishComposingText();
        }
        mComposing.setLength(0);
        dissolveKorean();
    }

    private void handleBackspace() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        int length = mComposing.length();
        // JamoStack holds the jamo of the syllable in progress; when it is empty, a Korean
        // backspace takes the plain composing path below.
        if (length > 0 && mIsKoreanLanguage && JamoStack.getInstance().length() > 0) {
            // The last jamo leaves the syllable being composed.
            int result = mKoreanPhoneKeypad ? mKoreanPhoneComposer.deletePhoneKoreanSyllable()
                    : mKoreanComposer.deleteKoreanSyllable();
            mComposing.setLength(length - 1);
            // The reduced syllable is appended only when jamo remain; otherwise the character
            // stays removed.
            if (result == HangulJamoTables.COMPUTE_REPLACE_CHAR) {
                mComposing.append(mKoreanPhoneKeypad ? mKoreanPhoneComposer.getCurrentKoreanChar()
                        : mKoreanComposer.getCurrentKoreanChar());
            }
            ic.setComposingText(mComposing, 1);
            syncCore(ic);
        } else if (length > 0) {
            // A plain composing word loses its last letter in both the editor and the engine, so
            // "cats" becomes "cat".
            mComposing.setLength(length - 1);
            ic.setComposingText(mComposing, 1);
            if (mCoreEngine != null) {
                mCoreEngine.removeChar(true);
            }
        } else if (!TextUtils.isEmpty(ic.getSelectedText(0))) {
            // Committing an empty string replaces the selection. The engine is then resynced,
            // because any amount of text may be gone.
            ic.commitText("", 1);
            syncCore(ic);
        } else {
            // With nothing composed or selected, one character before the cursor goes, and the
            // engine drops one too, so the two stay in step.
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
        // The composing word is settled first, because the word deletions below act on plain
        // editor text.
        commitTyped(ic);
        mCounter++;
        int count = 1;
        // Repeats 1 to 5 remove one character each. From the 6th repeat, with "one two  " before
        // the cursor, the trailing spaces are skipped and then "two  " (5 characters) is deleted.
        if (mCounter > DELETE_CHAR_REPEATS) {
            CharSequence before = ic.getTextBeforeCursor(SURROUNDING_TEXT, 0);
            int start = before == null ? 0 : before.length();
            while (start > 0 && Character.isWhitespace(before.charAt(start - 1))) {
                start--;
            }
            while (start > 0 && !Character.isWhitespace(before.charAt(start - 1))) {
                start--;
            }
            // Math.max keeps the count at 1 when the connection returns no text.
            count = Math.max(1, before == null ? 0 : before.length() - start);
        }
        ic.deleteSurroundingText(count, 0);
        syncCore(ic);
        if (isSIP) {
            // Hardware callers get a single step; only the soft key reschedules itself every 100
            // ms until onRelease removes message 11.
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
        // TYPE_NULL editors and a missing connection give 0, meaning no capital; otherwise the
        // editor reports caps for its input type at the cursor, for example nonzero right after ".
        // ".
        return ic != null && attr.inputType != InputType.TYPE_NULL ? ic.getCursorCapsMode(attr.inputType) : 0;
    }

    /**
     * A phone keypad key (its codes are its letters): tapped again before its letter settles, it steps
     * to its next letter; else its first letter follows. The letter shown is composing text until a
     * pause (message 0, arg1 the letter) or another key settles it.
     */
    private void handleMultitap(int[] codes) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // A pending message 0 whose object is this same codes array means the same key was tapped
        // again within 800 ms. hasMessages compares the object by identity, so the keyboard must
        // pass the same array on each tap of a key.
        boolean again = mHandler.hasMessages(0, codes);
        if (again) {
            // The letter shown is removed so that the next one replaces it.
            mComposing.setLength(mComposing.length() - 1);
        } else {
            settleMultitap();
        }
        mMultitapCodes = codes;
        // With codes {a, b, c}, successive taps give a, b, c and then a again, as the index wraps
        // with % 3.
        mMultitapIndex = again ? (mMultitapIndex + 1) % codes.length : 0;
        int code = codes[mMultitapIndex];
        if (mInputView != null && mInputView.isShifted()) {
            code = Character.toUpperCase(code);
        }
        mComposing.append((char) code);
        ic.setComposingText(mComposing, 1);
        // Message 0 is shared with the suggestion refresh: this line drops a pending refresh, and
        // any later postUpdateSuggestions drops this letter's message in turn.
        mHandler.removeMessages(0);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(0, code, 0, codes), MULTITAP_INTERVAL);
    }

    /** Another key keeps the multi-tap letter shown: it settles at once. */
    private void settleMultitap() {
        if (mMultitapCodes != null && mHandler.hasMessages(0, mMultitapCodes)) {
            mHandler.removeMessages(0);
            // The letter still shown is the last character of mComposing; it goes to the engine
            // now instead of at the timeout.
            handleMultitapInputToCore(mComposing.charAt(mComposing.length() - 1));
        }
    }

    /** A multitap key's character, once its time is up, goes to the engine; the shift follows the editor again. */
    public void handleMultitapInputToCore(int primaryCode) {
        // Without prediction, the letter is committed to the editor at once; with prediction, it
        // stays part of the composing word.
        if (!mPredictionOn) {
            commitTyped(getCurrentInputConnection());
        }
        if (mCoreEngine != null) {
            mCoreEngine.insertText(String.valueOf((char) primaryCode));
        }
        updateShiftKeyState(getCurrentInputEditorInfo());
    }

    /** Tells the engine the text around the cursor. */
    private void syncCore(InputConnection ic) {
        if (mCoreEngine == null || ic == null) {
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(SURROUNDING_TEXT, 0);
        CharSequence after = ic.getTextAfterCursor(SURROUNDING_TEXT, 0);
        // Null text from the connection is sent as an empty string, so the engine always receives
        // two strings of at most 256 characters each.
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
        // A letter right after the cursor means the cursor sits inside a word, which is left
        // alone.
        if (before == null || (after != null && after.length() > 0 && Character.isLetter(after.charAt(0)))) {
            return;
        }
        int start = before.length();
        // "see you|" stops at the start of "you", so "you" (3 characters) is deleted and set again
        // as composing text.
        while (start > 0 && (Character.isLetter(before.charAt(start - 1)) || before.charAt(start - 1) == '\'')) {
            start--;
        }
        // No letters before the cursor, for example just after a space, leaves nothing to
        // recompose.
        if (start == before.length()) {
            return;
        }
        mComposing.append(before, start, before.length());
        // Deleting the word and setting it again as composing text leaves the editor's text
        // unchanged while adding the span.
        ic.deleteSurroundingText(mComposing.length(), 0);
        ic.setComposingText(mComposing, 1);
        syncCore(ic);
        updateSuggestions();
    }

    // Suggestions

    /** Message 0 after delay: the strip shows the engine's suggestions. */
    public void postUpdateSuggestions(int delay) {
        mHandler.removeMessages(0);
        // Removing first leaves at most one message 0 queued, which also drops a multi-tap letter
        // still waiting to settle.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(0, 0, 0), delay);
    }

    public void updateSuggestions() {
        if (mCandidateView == null) {
            return;
        }
        // Fields without prediction get an empty strip, and so does every field before the engine
        // connects.
        if (mCoreEngine == null || !mPredictionOn) {
            mCandidateView.clear();
            return;
        }
        List<Suggestion> suggestions = mCoreEngine.getSuggestions();
        // ATR_FEATURE defaults to true, so expansions show until the user turns the option off.
        if (!mSharedPreference.getBoolean(KPTPersonalizeSuggestions.ATR_FEATURE, true)) {
            // Shortcut expansions are offered only while the personalize screen's ATR is on.
            suggestions.removeIf(suggestion -> suggestion.getsuggestionType() == Suggestion.KPT_SUGGS_TYPE_ATR);
        }
        mCandidateView.setSuggestions(suggestions, false);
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
        // Editor completions are committed through the editor's own mechanism, and the engine is
        // not told about them.
        if (frameworkEditorSuggestion) {
            if (mCompletions != null && index < mCompletions.length) {
                ic.commitCompletion(mCompletions[index]);
            }
            mComposing.setLength(0);
            return;
        }
        String word = suggestion.getsuggestionString();
        dissolveKorean();
        if (mComposing.length() > 0) {
            // Composing "teh" and picking "the" turns the span's text into "the" and settles it; a
            // space follows.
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
            // The engine is told the chosen id and then the space, in the same order as the
            // editor.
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
        // The strip's touch handling is registered again whenever the dialog goes away, whether by
        // OK, cancel or back.
        mSuggestionDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (mCandidateView != null) {
                    mCandidateView.registerOnTouchEvent();
                }
            }
        });
        // showImeDialog attaches the dialog to the keyboard's window, since a service has no
        // activity window of its own.
        showImeDialog(mSuggestionDelDialog);
    }

    public boolean isSuggestionDelDialogShown() {
        return mSuggestionDelDialog != null && mSuggestionDelDialog.isShowing();
    }

    /** Private mode: what is typed is neither suggested nor learnt. */
    public void setPrivateMode(boolean on) {
        if (mCoreEngine != null) {
            // Private mode only adds to the blacklist, so a field without prediction stays
            // blacklisted when private mode is turned off.
            mCoreEngine.setBlackListed(on || !mPredictionOn);
        }
        updateSuggestions();
    }

    // Languages

    /** The language key and sideways swipes on the space bar: the next or previous language. */
    private void changeLanguage(boolean next) {
        // With fewer than two languages there is nothing to switch to, and the current word is
        // left composing.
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
        // The switch is only persisted here; the rest is left to the handler's message 5.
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
        if (mCoreEngine != null && current != null && !mCoreEngine.activateDictionaryKeymap(current.getComponentId())) {
            // The chosen language has no keymap of its own: the top-priority dictionary's serves.
            new KeymapActivation(this).activate();
        }
        // Thai is detected by script name and Korean by language code. Both are read after
        // persist, so they describe the language just chosen.
        mIsThaiLanguage = "Thai".equalsIgnoreCase(mLanguageSwitcher.getScript());
        mIsKoreanLanguage = "ko".equals(mLanguageSwitcher.getInputLanguage());
        String keypad = mSharedPreference.getString(PREF_KOREAN_KEYPAD, "");
        mKoreanPhoneComposer.setPhonekeyboardType("naratguel".equals(keypad), "chunjiin".equals(keypad),
                "sky".equals(keypad));
        mKoreanPhoneKeypad = mKoreanPhoneComposer.mbNaratguel || mKoreanPhoneComposer.mbChunjiin
                || mKoreanPhoneComposer.mbSky;
        // Jamo state is dropped, because a half-built syllable from the old language or keypad
        // cannot continue.
        dissolveKorean();
        if (mCoreEngine != null) {
            DictionaryInfo[] installed = mCoreEngine.getInstalledDictionaries();
            // The array is rebuilt in full each time, in the engine's order of installed
            // dictionaries.
            sInstalledAddons = new String[installed.length];
            for (int i = 0; i < installed.length; i++) {
                sInstalledAddons[i] = installed[i].getDictDisplayName();
            }
        }
        EditorInfo info = getCurrentInputEditorInfo();
        mKeyboardSwitcher.makeKeyboards();
        // With no current editor, the IME options count as 0, so no action flags apply.
        mKeyboardSwitcher.setKeyboardMode(mKeyboardMode, info == null ? 0 : info.imeOptions, false);
    }

    /**
     * The installed dictionaries with a newer version for this base version, by display name. One whose
     * newest version needs a newer app sets the add-on manager's notice (UpdateNoticeHandler).
     */
    private Map<String, AddonDownloadActivity.AddonInfo> getDictionaryUpdates() {
        Map<String, AddonDownloadActivity.AddonInfo> addons = AddonDownloadActivity.readAddons(this);
        // Without an engine the loop checks nothing, and getUpdates receives an empty array.
        DictionaryInfo[] installed = mCoreEngine == null ? new DictionaryInfo[0] : mCoreEngine.getInstalledDictionaries();
        SharedPreferences versions = getSharedPreferences("versionInfo", MODE_PRIVATE);
        for (DictionaryInfo dict : installed) {
            AddonDownloadActivity.AddonInfo info = addons.get(dict.getDictDisplayName());
            String newest = info == null ? null : info.getToBeDownloadedAddonLatestVersion();
            // Installed versions come from the versionInfo preferences, keyed by dictionary file
            // name; a dictionary with no stored version is skipped.
            String version = versions.getString(dict.getDictFileName(), null);
            // Stored A and newest B with isCompatible false sets the notice flag; this method only
            // ever sets that flag and never clears it.
            if (version != null && newest != null && !newest.equals(version)
                    && !info.isCompatible(getString(R.string.version_number), newest)) {
                mSharedPreference.edit().putBoolean("base_update_incomaptible_dialog", true).commit();
            }
        }
        return AddonDownloadActivity.getUpdates(this, addons, installed);
    }

    /**
     * Downloads each installed dictionary that has a newer compatible version and has the package
     * installer install it; then clears "upgrading_old_dicts". Without network the dialog offers to
     * retry (NetworkRetryListener).
     */
    public class UpgradeTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The update list is taken when the task is constructed, on the calling thread, so later
         * changes are not seen by this run.
         */
        private final Collection<AddonDownloadActivity.AddonInfo> mUpdates = getDictionaryUpdates().values();
        private final List<AddonDownloadActivity.AddonInfo> mDownloaded = new ArrayList<AddonDownloadActivity.AddonInfo>();

        @Override
        protected Boolean doInBackground(Void... params) {
            // false here means offline, which makes onPostExecute show the retry dialog; a single
            // failed download still returns true.
            if (!new AppUtils(KPTAdaptxtIME.this).checkNetworkConnection()) {
                return false;
            }
            TransferManager store = AddonDownloadActivity.getTransferManager(KPTAdaptxtIME.this);
            for (AddonDownloadActivity.AddonInfo info : mUpdates) {
                // Downloads run one after another on the background thread, and only the
                // successful ones are installed later.
                if (AddonDownloadActivity.downloadPackage(KPTAdaptxtIME.this, store, info, null)) {
                    mDownloaded.add(info);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean online) {
            // Installs start from the main thread once every download has finished.
            for (AddonDownloadActivity.AddonInfo info : mDownloaded) {
                AddonDownloadActivity.installPackage(KPTAdaptxtIME.this, info);
            }
            // The flag is cleared even when offline, so the next onStartInputView may try again.
            mSharedPreference.edit().putBoolean("upgrading_old_dicts", false).commit();
            updateSuggestions();
            if (!online) {
                showImeDialog(new AlertDialog.Builder(KPTAdaptxtIME.this).setTitle(R.string.addon_update_title)
                        .setMessage(R.string.upgrade_dicts_no_network)
                        .setPositiveButton(R.string.retry, new NetworkRetryListener(KPTAdaptxtIME.this))
                        .setNegativeButton(android.R.string.cancel, new DismissDialogClickListener(KPTAdaptxtIME.this))
                        .create());
            }
        }
    }

    /** Display names of the installed dictionaries, as the keyboard last read them. */
    public static String[] getInstalledAddons() {
        // Null until toggleLanguage has run with an engine present.
        return sInstalledAddons;
    }

    // Feedback

    public void updateRingerMode() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Vibrate mode counts as silent too, so key sounds play only in normal ringer mode.
        mSilentMode = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public void updateAdaptxtSoundandVibrate() {
        // Read on create and on every onStartInputView, so changed settings apply from the next
        // field on.
        mSoundOn = mSharedPreference.getBoolean("sound_on", false);
        mVibrateOn = mSharedPreference.getBoolean("vibrate_on", false);
        mSoundVolume = mSharedPreference.getFloat(PreferenceKeys.PREF_KEY_SOUND, 3.0f);
        mVibrationDuration = mSharedPreference.getInt(PreferenceKeys.PREF_KEY_VIBRATION, 3);
    }

    // Clipboard panel: its keys edit the editor's text around the cursor

    private ExtractedText getEditorText() {
        InputConnection ic = getCurrentInputConnection();
        return ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0);
    }

    /** Puts the cursor at focus; while the panel selects, the selection's anchor stays where it is. */
    private void moveCursor(ExtractedText et, int focus) {
        // focus is an absolute editor offset, clamped to 0..startOffset + text length; for
        // example, 205 in a 200-character text that starts at 0 becomes 200.
        focus = Math.max(0, Math.min(focus, et.startOffset + et.text.length()));
        boolean selecting = mClipboardController != null && mClipboardController.mSelectionON;
        // In selection mode, the anchor is the selection start made absolute, so repeated moves
        // grow or shrink one selection.
        getCurrentInputConnection().setSelection(selecting ? et.startOffset + et.selectionStart : focus, focus);
    }

    /**
     * Skips spaces, then non-spaces: from the end of "ab cd " it returns 3, the start of "cd".
     */
    private static int wordBefore(CharSequence text, int pos) {
        while (pos > 0 && Character.isWhitespace(text.charAt(pos - 1))) {
            pos--;
        }
        while (pos > 0 && !Character.isWhitespace(text.charAt(pos - 1))) {
            pos--;
        }
        return pos;
    }

    /**
     * Mirror of wordBefore: from 0 in " ab cd" it returns 3, the end of "ab".
     */
    private static int wordAfter(CharSequence text, int pos) {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        while (pos < text.length() && !Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    /**
     * One character to the left, or one word while the key is held long. Out of selection mode a
     * selection closes to its left end.
     */
    public void clipboardLeft(boolean byWord) {
        ExtractedText et = getEditorText();
        if (et == null || et.text == null) {
            return;
        }
        // ExtractedText offsets are relative to startOffset, so every target is made absolute
        // before moveCursor.
        if (!mClipboardController.mSelectionON && et.selectionStart != et.selectionEnd) {
            moveCursor(et, et.startOffset + Math.min(et.selectionStart, et.selectionEnd));
        } else {
            // The move starts from selectionEnd, the moving end; at the very start of the text,
            // moveCursor clamps the result to 0.
            moveCursor(et, et.startOffset + (byWord ? wordBefore(et.text, et.selectionEnd) : et.selectionEnd - 1));
        }
    }

    public void clipboardRight(boolean byWord) {
        ExtractedText et = getEditorText();
        if (et == null || et.text == null) {
            return;
        }
        if (!mClipboardController.mSelectionON && et.selectionStart != et.selectionEnd) {
            moveCursor(et, et.startOffset + Math.max(et.selectionStart, et.selectionEnd));
        } else {
            // One character past the end is clamped to the text's end by moveCursor.
            moveCursor(et, et.startOffset + (byWord ? wordAfter(et.text, et.selectionEnd) : et.selectionEnd + 1));
        }
    }

    /** The same column on the line above, or the start of the text on the first line. */
    public void clipboardUp() {
        ExtractedText et = getEditorText();
        if (et == null || et.text == null) {
            return;
        }
        String text = et.text.toString();
        // Searching back from selectionEnd - 1 finds the newline that ends the line above; +1
        // gives this line's start, which is 0 on the first line.
        int lineStart = text.lastIndexOf('\n', et.selectionEnd - 1) + 1;
        int target = 0;
        if (lineStart > 0) {
            int aboveStart = text.lastIndexOf('\n', lineStart - 2) + 1;
            // The column is kept but capped at the newline of the line above: in "ab\nxyz" with
            // the cursor at 5, the line start is 3, the column is 2, and the target is min(0 + 2,
            // 2) = 2, the end of "ab".
            target = Math.min(aboveStart + et.selectionEnd - lineStart, lineStart - 1);
        }
        moveCursor(et, et.startOffset + target);
    }

    /** The same column on the line below, or the end of the text on the last line. */
    public void clipboardDown() {
        ExtractedText et = getEditorText();
        if (et == null || et.text == null) {
            return;
        }
        String text = et.text.toString();
        int lineStart = text.lastIndexOf('\n', et.selectionEnd - 1) + 1;
        int lineEnd = text.indexOf('\n', et.selectionEnd);
        int target = text.length();
        if (lineEnd >= 0) {
            int belowEnd = text.indexOf('\n', lineEnd + 1);
            // In "ab\nxyz" with the cursor at 1, lineEnd is 2 and there is no newline below, so
            // the target is min(3 + 1, 6) = 4, just after 'x'.
            target = Math.min(lineEnd + 1 + et.selectionEnd - lineStart, belowEnd < 0 ? text.length() : belowEnd);
        }
        moveCursor(et, et.startOffset + target);
    }

    /** Deletes the selection, else the character (or, held long, the word) before the cursor. */
    public void clipboardDelete(boolean byWord) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        commitTyped(ic);
        if (isAnySelectedText()) {
            ic.commitText("", 1);
        } else if (byWord) {
            CharSequence before = ic.getTextBeforeCursor(SURROUNDING_TEXT, 0);
            // With "say hi " before the cursor, "hi " (3 characters) is deleted.
            ic.deleteSurroundingText(before == null ? 0 : before.length() - wordBefore(before, before.length()), 0);
        } else {
            ic.deleteSurroundingText(1, 0);
        }
        // The engine is resynced, because the panel's edits bypass the character-by-character
        // engine updates.
        syncCore(ic);
    }

    /** Selection starts at the cursor. */
    public void clipboardSelectOperation() {
        ExtractedText et = getEditorText();
        if (et != null) {
            int cursor = et.startOffset + et.selectionEnd;
            // Collapses any selection to its moving end; the left, right, up and down moves then
            // grow a selection from there while mSelectionON is set.
            getCurrentInputConnection().setSelection(cursor, cursor);
        }
    }

    public void clipboardSelectAll() {
        ExtractedText et = getEditorText();
        if (et != null && et.text != null) {
            // The range from 0 to startOffset + length covers everything up to the end of the
            // extracted text, including text before its start.
            getCurrentInputConnection().setSelection(0, et.startOffset + et.text.length());
        }
    }

    public void clipboardCopy() {
        InputConnection ic = getCurrentInputConnection();
        CharSequence selected = ic == null ? null : ic.getSelectedText(0);
        // Nothing is copied when there is no selection, so the clipboard keeps its earlier
        // content.
        if (!TextUtils.isEmpty(selected)) {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText(null, selected));
        }
    }

    public void clipboardCut() {
        if (isAnySelectedText()) {
            clipboardCopy();
            // A copy followed by a plain delete, which removes the selection because one exists.
            clipboardDelete(false);
        }
    }

    public void clipboardPaste() {
        InputConnection ic = getCurrentInputConnection();
        CharSequence text = getClipboardText();
        if (ic != null && !TextUtils.isEmpty(text)) {
            commitTyped(ic);
            ic.commitText(text, 1);
            syncCore(ic);
        }
    }

    private CharSequence getClipboardText() {
        ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
        // coerceToText also turns a URI or intent item into text, so clips that are not plain text
        // can still paste.
        return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(this);
    }

    public boolean isClipBoardHasText() {
        return !TextUtils.isEmpty(getClipboardText());
    }

    public boolean isAnySelectedText() {
        InputConnection ic = getCurrentInputConnection();
        return ic != null && !TextUtils.isEmpty(ic.getSelectedText(0));
    }

    public boolean isPasswordField() {
        EditorInfo info = getCurrentInputEditorInfo();
        // Class and variation are compared together, so a number field carrying the text password
        // variation value is not matched by the text cases.
        int type = info == null ? 0 : info.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /** The panel is about to edit the text: the word being typed is settled and the strip follows. */
    public void updateQuickAccessSuggestions() {
        commitTyped(getCurrentInputConnection());
        postUpdateSuggestions(SUGGESTION_DELAY);
    }

    /** The keyboard is back from the panel: its space bar shows the language again. */
    public void updateSpaceKeyHighlight() {
        if (mInputView != null) {
            mInputView.invalidateAllKeys();
        }
    }

    /** The suggestion strip stays hidden for this editor. */
    public boolean getIsHideCV() {
        // Matches the rule onStartInputView uses to decide whether the strip is shown.
        return !mPredictionOn && !mCompletionOn;
    }

    // Voice

    /** The voice key: what the recognizer hears is typed (SpeechResultsListener). */
    private void startVoiceInput() {
        if (!SpeechRecognizerWrapper.isRecognitionAvailable(this)) {
            showImeDialog(new AlertDialog.Builder(this).setTitle(R.string.voice_unavailable_title)
                    .setMessage(R.string.voice_unavailable_message)
                    .setPositiveButton(android.R.string.ok, new DismissDialogClickListener(this)).create());
            return;
        }
        commitTyped(getCurrentInputConnection());
        // The recognizer and its listener are created once and reused; onDestroy destroys the
        // recognizer.
        if (mSpeechRecognizer == null) {
            mSpeechRecognizer = new SpeechRecognizerWrapper(this);
            mSpeechRecognizer.setRecognitionListener(new SpeechResultsListener(this));
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Without a known input language, the recognizer's default language is used.
        if (mLanguageSwitcher.getInputLanguage() != null) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mLanguageSwitcher.getInputLanguage());
        }
        mSpeechRecognizer.startListening(intent);
    }

    // Dialogs

    /** A row of the options list: its text, with the icon on its left. */
    public static class DialogItem {
        public final String text;
        public final int icon;

        DialogItem(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }

        @Override
        public String toString() {
            // toString gives the text, for code that displays items by their string form.
            return text;
        }
    }

    /** The options key. */
    private void showOptionsDialog() {
        DialogItem[] items = {
                new DialogItem(getString(R.string.options_private_mode), R.drawable.options_private_mode),
                new DialogItem(getString(R.string.options_share), R.drawable.options_share),
                new DialogItem(getString(R.string.settings_customization), R.drawable.options_customization)};
        mOptionsDialog = new AlertDialog.Builder(this).setTitle(R.string.options_title)
                .setAdapter(new ColoredItemAdapter(this, this, R.layout.options_dialog_item,
                        R.id.select_dialog_item_textview, items, getResources().getColor(R.color.options_item_text),
                        items),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which follows the order of items: 0 is private mode, 1 is share,
                                // and any other value opens customization.
                                if (which == 0) {
                                    showPrivateModeDialog();
                                } else if (which == 1) {
                                    showShareDialog();
                                } else {
                                    mKPTQuickSettingManager.displayCustomizationDialog();
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel, new OptionsDismissClickListener(this)).create();
        showImeDialog(mOptionsDialog);
    }

    /** Shares the editor's text: to Facebook, to Twitter, or through the share screen. */
    private void showShareDialog() {
        ExtractedText et = getEditorText();
        // The whole extracted text is shared, not just a selection; with no text, an empty message
        // is passed.
        String message = et == null || et.text == null ? "" : et.text.toString();
        mOptionsDialog = new AlertDialog.Builder(this).setTitle(R.string.options_share)
                .setItems(new CharSequence[] {getString(R.string.account_type_facebook),
                        getString(R.string.account_type_twitter), getString(R.string.share_more)},
                        new ShareOptionsClickListener(this, new AppUtils(this), message))
                .setNegativeButton(android.R.string.cancel, new NoOpClickListener(this)).create();
        showImeDialog(mOptionsDialog);
    }

    /** The learning service posts to the signed-in account; else the account screen signs in and posts. */
    public void postToFacebook(String message) {
        Session session = Session.getActiveSession();
        // A session opened with read permissions only still takes the account screen path.
        if (session != null && session.isOpened()
                && session.getPermissions().containsAll(PreferenceKeys.FB_PUBLISH_PERMISSIONS)) {
            startService(postIntent(AccountType.eFACEBOOK.learnId).putExtra(KPTATXLearnManagerService.MPOSTFBDATA,
                    message));
        } else {
            startActivity(new Intent(this, KPTSocialAccountManagerActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(KPTATXLearnManagerService.MPOSTFBDATA, message));
        }
    }

    public void postToTwitter(String message) {
        // A new KPTTwitter is built only for this check; a stored access token decides the path.
        if (new KPTTwitter(this, null, null).hasAccessToken()) {
            startService(postIntent(AccountType.eTWITTER.learnId).putExtra(KPTATXLearnManagerService.MPOSTTWITTERDATA,
                    message));
        } else {
            startActivity(new Intent(this, KPTSocialAccountManagerActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(KPTATXLearnManagerService.MPOSTTWITTERDATA, message));
        }
    }

    private Intent postIntent(int account) {
        String action = KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_POST.name();
        // The action name doubles as the extra's key for the account id.
        return new Intent(this, KPTATXLearnManagerService.class).setAction(action).putExtra(action, account);
    }

    private void showPrivateModeDialog() {
        boolean on = mSharedPreference.getBoolean("private_mode", false);
        showImeDialog(new AlertDialog.Builder(this).setTitle(R.string.options_private_mode)
                .setMessage(on ? R.string.private_mode_off_message : R.string.private_mode_on_message)
                .setPositiveButton(android.R.string.ok, new PrivateModeToggleListener(this, mSharedPreference.edit()))
                .setNegativeButton(android.R.string.cancel, new NoOpDialogClickListener(this)).create());
    }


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
    public void showImeDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A service has no activity token. The keyboard view's window token attaches the dialog to
        // the input window, so this needs mInputView created and attached.
        lp.token = mInputView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // FLAG_ALT_FOCUSABLE_IM keeps the dialog from taking the input method away from the
        // editor.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }
}
