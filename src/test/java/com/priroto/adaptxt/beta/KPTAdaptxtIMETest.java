/*
 * Runs the keyboard service end to end under Robolectric. Each test builds an Activity holding one
 * EditText and creates KPTAdaptxtIME, and showKeyboard repeats the system's binding, startInput
 * and window show so that the service writes into that EditText. Typing is done by dispatching
 * MotionEvents to mInputView at key centres and then advancing the main looper, so that repeat,
 * long-press and suggestion handlers get to run. Results are read from the EditText, from the
 * candidate strip's content description, and from dialogs, toasts, started activities and started
 * services. Helpers install text dictionaries through mCoreEngine, fake the Wi-Fi state, and run
 * the add-on upgrade task and then the package installer service in that order.
 */
package com.priroto.adaptxt.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard.Key;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.support.CustomGesturePreferences;
import app.support.DictionaryInfo;
import com.priroto.adaptxt.beta.packageinstaller.KPTPkgHandlerService;
import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;
import com.priroto.adaptxt.beta.settings.KPTAddonManager;
import local.server.AddonStore;

/** The keyboard service bound to an EditText the way the system binds it, typed on through its views. */
@RunWith(RobolectricTestRunner.class)
public class KPTAdaptxtIMETest {

    /**
     * The editor the keyboard types into; it sits alone in a resumed Activity so that it has a
     * window.
     */
    private EditText editText;
    /**
     * Kept so that destroyService can end the service after each test.
     */
    private ServiceController<KPTAdaptxtIME> controller;
    private KPTAdaptxtIME ime;
    /**
     * Set only by outdatedDictionary and stopped after each test when present.
     */
    private AddonStore store;

    @Before
    public void createService() {
        // Without this, runInstaller and the null checks on getNextStartedService would first meet
        // the start queued by the application's own launch.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's start asked GCM to register
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        activity.setContentView(editText);
        // Only created here; binding and input start happen in showKeyboard, after each test has
        // set up its preferences or editor text.
        controller = Robolectric.buildService(KPTAdaptxtIME.class).create();
        ime = controller.get();
    }

    @After
    public void destroyService() {
        controller.destroy();
        if (store != null) {
            store.stop();
        }
    }

    /** What the system does when the editor gets focus: bind, start input, show the keyboard window. */
    private void showKeyboard() {
        EditorInfo info = new EditorInfo();
        // Filling the EditorInfo from the EditText passes its input type, for example
        // cap-sentences, on to the keyboard.
        InputConnection ic = editText.onCreateInputConnection(info);
        InputMethod inputMethod = (InputMethod) ime.onCreateInputMethodInterface();
        // attachToken needs a display area that Robolectric has not, so the window gets its token directly.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        // The binding comes before startInput, as the system orders them, so that startInput finds
        // a connection.
        inputMethod.bindInput(new InputBinding(ic, null, 0, 0));
        inputMethod.startInput(ic, info);
        ime.showWindow(true);
        ShadowLooper.idleMainLooper();
        // Marks the view root visible as the system would, and the idle that follows lets the
        // views lay out; taps and strip touches depend on real key and strip positions.
        ReflectionHelpers.callInstanceMethod(ime.getWindow().getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event whose down time and event time are both now; it is recycled once it
        // has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private Key key(int code) {
        // Searches whichever keyboard is current, so after shift or a layout change it looks in
        // the new one. Only a key's first code is matched.
        for (Key key : ime.mInputView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private void tap(int code) {
        Key key = key(code);
        // Up follows down at once, so no long-press timer can fire. The 100 ms idle afterwards
        // runs anything the key posted with a short delay.
        touch(ime.mInputView, MotionEvent.ACTION_DOWN, key.x + key.width / 2, key.y + key.height / 2);
        touch(ime.mInputView, MotionEvent.ACTION_UP, key.x + key.width / 2, key.y + key.height / 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void type(String text) {
        // Each char is used as a key code, so every character needs a key whose first code is that
        // char; a space needs a key coded ' '.
        for (char c : text.toCharArray()) {
            tap(c);
        }
    }

    private View strip() {
        // The strip's content description holds the suggestion on offer and is empty when there is
        // none, which is what the assertions compare.
        return ime.mCandidateViewContainer.findViewById(R.id.candidates);
    }

    @Test
    public void typingHelloCommitsHello() {
        showKeyboard();
        // Starting input must set kpt_ime_running in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ime).getBoolean("kpt_ime_running", false));
        type("hello");
        assertEquals("hello", editText.getText().toString());
        // A fresh install is in its trial: no licence alert opens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void engineSuggestionShowsInTheStripAndATapInsertsIt() {
        showKeyboard();
        // Typing "zorblax " teaches the engine the word, and "zo" then calls it up. Tapping the
        // strip's middle replaces "zo" with the word and a space, giving "zorblax zorblax ".
        type("zorblax ");
        type("zo");
        assertEquals("zorblax", strip().getContentDescription().toString());
        touch(strip(), MotionEvent.ACTION_DOWN, strip().getWidth() / 2, 5);
        touch(strip(), MotionEvent.ACTION_UP, strip().getWidth() / 2, 5);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("zorblax zorblax ", editText.getText().toString());
    }

    @Test
    public void holdingAPersonalWordOffersItsRemoval() {
        showKeyboard();
        type("zorblax zo");
        touch(strip(), MotionEvent.ACTION_DOWN, strip().getWidth() / 2, 5);
        // Holding for 600 ms opens the removal dialog while the finger is still down. Lifting
        // after the dialog is up keeps the tap from inserting the word.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        touch(strip(), MotionEvent.ACTION_UP, strip().getWidth() / 2, 5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Nothing was inserted, and the engine no longer knows the word.
        assertEquals("zorblax zo", editText.getText().toString());
        assertEquals("", strip().getContentDescription().toString());
    }

    @Test
    public void shiftFollowsTheEditorsCapitalsAndTheShiftKey() {
        // Cap-sentences capitalises the first letter. Shift applies to the next letter only, so
        // "hi", shift, "xy" gives "HiXy".
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        showKeyboard();
        type("hi");
        tap(app.support.Keyboard.KEYCODE_SHIFT);
        type("xy");
        assertEquals("HiXy", editText.getText().toString());
    }

    private void install(String language, String displayName, String word) throws Exception {
        // The file is named after the language and holds header lines, a "words" line, and then
        // one word per line. The word argument may itself span several lines.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), language + ".atp");
        FileWriter writer = new FileWriter(file);
        writer.write("filename=" + displayName + "\ndisplayname=" + displayName + "\nlanguage=" + language
                + "\nwords\n" + word + "\n");
        writer.close();
        // The engine installs the file from its path.
        ime.mCoreEngine.installAddOnPackage(file.getPath());
    }

    @Test
    public void languageKeyMovesToTheNextDictionary() throws Exception {
        install("en", "English", "hello");
        install("fr", "French", "bonjour");
        showKeyboard();
        // After installing en and then fr, fr is the active keymap. One press of the language key
        // must make only English active and store its display name as input_language.
        assertEquals("fr", ime.mCoreEngine.getActiveKeymap()[0].getLanguage().getLanguage());
        tap(app.support.Keyboard.KEYCODE_LANGUAGE);
        assertEquals("en", ime.mCoreEngine.getActiveKeymap()[0].getLanguage().getLanguage());
        for (DictionaryInfo dictionary : ime.mCoreEngine.getInstalledDictionaries()) {
            assertEquals(dictionary.getDictDisplayName().equals("English"), dictionary.isDictActive());
        }
        assertEquals("English",
                PreferenceManager.getDefaultSharedPreferences(ime).getString("input_language", null));
    }

    @Test
    public void holdingDeleteRemovesCharactersThenWords() {
        // The cursor goes to the end so that deletes work backwards from "world".
        editText.setText("hello big world");
        editText.setSelection(editText.length());
        showKeyboard();
        Key delete = key(app.support.Keyboard.KEYCODE_DELETE);
        // The touch lands 5 px inside the key's top-left corner, which is still within the key.
        touch(ime.mInputView, MotionEvent.ACTION_DOWN, delete.x + 5, delete.y + 5);
        // Holding for a second: the five single deletes take "world", leaving "hello big ", and
        // the word deletes then take "big ", leaving "hello ". The tap afterwards removes one more
        // character.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        touch(ime.mInputView, MotionEvent.ACTION_UP, delete.x + 5, delete.y + 5);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Five characters, then the word before them; letting go deletes nothing more.
        assertEquals("hello ", editText.getText().toString());
        tap(app.support.Keyboard.KEYCODE_DELETE);
        assertEquals("hello", editText.getText().toString());
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ime);
    }

    /** Holds e for ms; the panel's first character stands over the key, and the finger slides up to it and lifts. */
    private void holdESlideUp(int ms) {
        Key e = key('e');
        touch(ime.mInputView, MotionEvent.ACTION_DOWN, e.x + e.width / 2, e.y + e.height / 2);
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        // The finger moves up one full key height from the centre, ending half a key above the
        // key's top edge, where the panel's first character stands.
        touch(ime.mInputView, MotionEvent.ACTION_MOVE, e.x + e.width / 2, e.y - e.height / 2);
        touch(ime.mInputView, MotionEvent.ACTION_UP, e.x + e.width / 2, e.y - e.height / 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void holdingAKeyOffersItsAccentsInThePanelWhileAccentsAreOn() {
        showKeyboard();
        holdESlideUp(600);
        // With Display_Accents off, the same hold and slide types nothing at all.
        assertEquals("", editText.getText().toString());
        prefs().edit().putBoolean("Display_Accents", true).commit();
        holdESlideUp(600);
        assertEquals("é", editText.getText().toString());
    }

    @Test
    public void aHeldKeysPanelOpensAfterThePopupDuration() {
        // The popup duration is set to 300, so a 250 ms hold is too short and types nothing.
        // Lowering it to 200 without reopening the keyboard makes the next identical hold open the
        // panel.
        prefs().edit().putBoolean("Display_Accents", true).putInt("popup_duration", 300).commit();
        showKeyboard();
        holdESlideUp(250);
        assertEquals("", editText.getText().toString());
        prefs().edit().putInt("popup_duration", 200).commit();
        holdESlideUp(250);
        assertEquals("é", editText.getText().toString());
    }

    @Test
    public void shortcutExpansionsAreSuggestedWhileATRIsOn() {
        showKeyboard();
        // The shortcut is added straight to the engine, so typing its letters must offer the
        // expansion.
        ime.mCoreEngine.addATRShortcutAndExpansion("brb", "be right back");
        type("brb");
        assertEquals("be right back", strip().getContentDescription().toString());
        // The preference changes while the keyboard is up; after a delete and a retyped b, the
        // strip must offer nothing.
        prefs().edit().putBoolean("atr_feature", false).commit();
        tap(app.support.Keyboard.KEYCODE_DELETE);
        tap('b');
        assertEquals("", strip().getContentDescription().toString());
    }

    @Test
    public void phoneKeypadInPortraitTypesByMultiTapThroughTheEngine() {
        // "1" selects the phone keypad layout for portrait.
        prefs().edit().putString("layout_portrait", "1").commit();
        showKeyboard();
        // 4 4: h; a pause keeps it. 4 4 4: i; another key keeps it. 3: d. 0: space.
        tap('g');
        tap('g');
        // A one-second pause settles the multi-tap letter so that the next taps on the same key
        // start a new letter.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type("ggg");
        type("d ");
        assertEquals("hid ", editText.getText().toString());
        // The engine learnt the word, and suggests it once h settles.
        type("gg");
        // After the pause settles h, the strip offers the word the engine has just learnt.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("hid", strip().getContentDescription().toString());
        // Landscape keeps its own layout.
        ime.hideWindow();
        // The window is hidden and the qualifier changed before the window is shown again, so the
        // keyboard is rebuilt for landscape.
        RuntimeEnvironment.setQualifiers("+land");
        ime.showWindow(true);
        // key throws AssertionError unless the landscape keyboard has a key coded q.
        key('q');
    }

    @Test
    public void dismissKeyHidesTheKeyboard() throws Exception {
        showKeyboard();
        // The system's part: asked to hide the keyboard, it hides its window.
        Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mPrivOps"), "set",
                ClassParameter.from(ops, java.lang.reflect.Proxy.newProxyInstance(ops.getClassLoader(),
                        new Class<?>[] {ops}, (proxy, method, args) -> {
                            if (method.getName().equals("hideMySoftInput")) {
                                ime.hideWindow();
                                ((java.util.concurrent.CompletableFuture<Object>) args[args.length - 1]).complete(null);
                            }
                            return null;
                        })));
        assertTrue(ime.isInputViewShown());
        tap(KPTAdaptxtIME.KEYCODE_DISMISS);
        assertFalse(ime.isInputViewShown());
    }

    @Test
    public void anEndedTrialIsToldWhenTheKeyboardOpens() {
        // The trial-expired flag is set before showing the keyboard, because the alert is checked
        // when the keyboard opens.
        PreferenceManager.getDefaultSharedPreferences(ime).edit().putBoolean("adaptxt_trail_license_expired", true)
                .commit();
        showKeyboard();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Confirming the alert must start a view of the premium package's store page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.priroto.adaptxt.premium", store.getDataString());
    }

    private void click(int id) {
        ((View) ime.mInputView.getParent()).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clipboardPanelCopiesAWordAndPastesIt() {
        editText.setText("hello world");
        // The cursor at 6 sits just before "world". Select plus five moves right selects 6..11,
        // Copy takes "world", one more right collapses the selection to 11, and Paste gives "hello
        // worldworld".
        editText.setSelection(6);
        showKeyboard();
        tap(KPTAdaptxtIME.KEYCODE_CLIPBOARD);
        click(R.id.clip_select);
        for (int i = 0; i < 5; i++) {
            click(R.id.clip_right);
        }
        click(R.id.clip_copy);
        click(R.id.clip_right);
        click(R.id.clip_paste);
        assertEquals("hello worldworld", editText.getText().toString());
        // Up on the first line selects back to the text's start, and Copy takes that selection.
        click(R.id.clip_select);
        // The cursor is now at 16, so up selects 0..16, the whole text, and Copy puts it on the
        // clipboard.
        click(R.id.clip_up);
        click(R.id.clip_copy);
        assertEquals("hello worldworld", ((android.content.ClipboardManager) ime.getSystemService(
                Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.clip_keyboard_return);
        // The return button must hide the clipboard panel entirely (GONE), not just make it
        // invisible.
        assertEquals(View.GONE, ((View) ime.mInputView.getParent()).findViewById(R.id.clipboard_view).getVisibility());
    }

    @Test
    public void koreanJamoKeysComposeSyllables() throws Exception {
        // A Korean dictionary is installed so that the Korean keyboard holds the jamo key codes
        // tapped below.
        install("ko", "Korean", "간글");
        showKeyboard();
        // Two-set keys r k s r m f: the tail-less ㄱ after 간 starts the next syllable.
        for (int jamo : new int[] {12593, 12623, 12596, 12593, 12641, 12601}) {
            tap(jamo);
        }
        assertEquals("간글", editText.getText().toString());
        // Delete takes the last jamo off the syllable being composed instead of removing the whole
        // syllable.
        tap(app.support.Keyboard.KEYCODE_DELETE);
        assertEquals("간그", editText.getText().toString());
        // A vowel after 간 takes its tail: 가나.
        tap(app.support.Keyboard.KEYCODE_SPACE);
        for (int jamo : new int[] {12593, 12623, 12596, 12623}) {
            tap(jamo);
        }
        assertEquals("간그 가나", editText.getText().toString());
    }

    @Test
    public void koreanPhoneKeypadCombinesAVowelWithTheOneLeftByDelete() throws Exception {
        install("ko", "Korean", "간글");
        // Selects the chunjiin keypad.
        PreferenceManager.getDefaultSharedPreferences(ime).edit().putString("korean_keypad", "chunjiin").commit();
        showKeyboard();
        tap(12631);
        tap(12623);
        // The first two taps combine into one vowel. Delete takes off the second part, and a
        // third, different vowel then combines with what is left.
        assertEquals("ㅘ", editText.getText().toString());
        tap(app.support.Keyboard.KEYCODE_DELETE);
        assertEquals("ㅗ", editText.getText().toString());
        tap(12643);
        assertEquals("ㅚ", editText.getText().toString());
    }

    @Test
    public void ringerChangeRereadsTheVibrationSettings() {
        showKeyboard();
        // The settings are written after the keyboard is up, so only the ringer-change broadcast
        // can bring them in. The tap on a must then vibrate for 20 ms.
        PreferenceManager.getDefaultSharedPreferences(ime).edit().putBoolean("vibrate_on", true)
                .putInt("vibration_duration", 20).commit();
        ((AudioManager) ime.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        tap('a');
        Vibrator vibrator = (Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(20, org.robolectric.Shadows.shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void voiceKeyTypesWhatIsHeard() {
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(ime.getPackageManager());
        // Registering a service with the recognition intent filter gives SpeechRecognizer a
        // recognizer to use.
        pm.addServiceIfNotPresent(recognizer);
        pm.addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        showKeyboard();
        tap(KPTAdaptxtIME.KEYCODE_VOICE);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("hello")));
        SpeechRecognizer latest = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        ((ShadowSpeechRecognizer) org.robolectric.shadow.api.Shadow.extract(latest)).triggerOnResults(results);
        ShadowLooper.idleMainLooper();
        assertEquals("hello", editText.getText().toString());
    }

    @Test
    public void privateModeFromTheOptionsKeepsTypingOutOfSuggestions() {
        showKeyboard();
        tap(KPTAdaptxtIME.KEYCODE_OPTIONS);
        // Options item 0, followed by confirming the next dialog, must turn private_mode on. After
        // that, typing "zorblax zo" teaches nothing, so the strip stays empty.
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ime).getBoolean("private_mode", false));
        type("zorblax zo");
        assertEquals("", strip().getContentDescription().toString());
    }

    @Test
    public void screenOnBringsBackTheCustomizationScreen() {
        showKeyboard();
        ((AdaptxtApplication) RuntimeEnvironment.getApplication()).setCustDialogDisplayed(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KPTAdaptxtActivityKBCustomization.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareFromTheOptionsOpensTheShareScreenWithTheText() {
        editText.setText("hello there");
        showKeyboard();
        tap(KPTAdaptxtIME.KEYCODE_OPTIONS);
        // Options item 1 opens the share list. Its item 2 must start the share screen with the
        // editor's whole text as EXTRACTED_TEXT and close the list.
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        org.robolectric.Shadows.shadowOf(share).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.priroto.adaptxt.beta.settings.KPTShareDialog.class.getName(),
                started.getComponent().getClassName());
        assertEquals("hello there", started.getStringExtra("EXTRACTED_TEXT"));
        assertTrue(!share.isShowing());
    }

    @Test
    public void shareToFacebookFromTheOptionsHandsTheTextToTheAccountManager() {
        editText.setText("lanterns tonight");
        // The network is connected before the keyboard opens. Item 0 of the share list must then
        // start the social account manager with the editor's text in mpostfbdata.
        network(true);
        showKeyboard();
        tap(KPTAdaptxtIME.KEYCODE_OPTIONS);
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.priroto.adaptxt.beta.settings.KPTSocialAccountManagerActivity.class.getName(),
                started.getComponent().getClassName());
        assertEquals("lanterns tonight", started.getStringExtra("mpostfbdata"));
    }

    @Test
    public void unmountedStorageDropsExternalThemes() {
        app.support.KptDatabase.ThemeValues external = new app.support.KptDatabase.ThemeValues();
        external.name = "Stripes";
        external.type = app.support.KptDatabase.THEME_TYPE_EXTERNAL;
        external.packageName = "com.example.stripes";
        // An external theme row is stored and chosen through theme_mode, and updateTheme applies
        // it before the keyboard opens.
        int id = ime.mKptDB.insertTheme(external);
        PreferenceManager.getDefaultSharedPreferences(ime).edit().putString("theme_mode", String.valueOf(id))
                .commit();
        ime.updateTheme();
        showKeyboard();
        // Unmounting storage must delete the external theme rows, reset theme_mode to "1" and
        // switch the current theme type to 0.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_UNMOUNTED, android.net.Uri.parse("file:///sdcard")));
        ShadowLooper.idleMainLooper();
        assertTrue(ime.mKptDB.getAllExternalThemePackageNames().isEmpty());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(ime).getString("theme_mode", null));
        assertEquals(0, ime.mTheme.getCurrentThemeType());
    }

    @Test
    public void customizationFromTheOptionsOpensItsScreen() {
        showKeyboard();
        tap(KPTAdaptxtIME.KEYCODE_OPTIONS);
        // Options item 2 must start the customisation activity.
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KPTAdaptxtActivityKBCustomization.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Holds AsyncTask work until runAll, so a test decides when the upgrade task runs and what the
     * network looks like at that moment.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    /** Made-up Deutsch 1.0 installed by an earlier run; its 1.1 package, with another word, in the add-on store. */
    private void outdatedDictionary() throws Exception {
        // Installs a de_de dictionary holding one word and records it as version 1.0 in
        // versionInfo. The store gets a 1.1 zip at adaptxtaddons/1.1/DE_DE.zip whose single entry
        // has the installed file's name and a different word.
        File old = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DE_DE_Android_KPT_smartphone.atp");
        FileWriter writer = new FileWriter(old);
        writer.write("filename=de_de\ndisplayname=Deutsch\nlanguage=de\nwords\nstrasse\n");
        writer.close();
        ime.mCoreEngine.installAddOnPackage(old.getPath());
        ime.getSharedPreferences("versionInfo", 0).edit().putString("de_de", "1.0").commit();
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "store");
        File zip = new File(root, "adaptxtaddons/1.1/DE_DE.zip");
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry(old.getName()));
        out.write("filename=de_de\ndisplayname=Deutsch\nlanguage=de\nwords\nzwetschgenkuchen\n".getBytes("UTF-8"));
        out.close();
        store = new AddonStore(root);
        PreferenceManager.getDefaultSharedPreferences(ime).edit().putString("addon_store_endpoint", store.getEndpoint())
                .commit();
        // From here on, AsyncTasks queue on background instead of running.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** The device's Wi-Fi, connected or not, and no mobile data. */
    private void network(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) ime.getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] names = {"MOBILE", "WIFI"};
        // Covers TYPE_MOBILE and TYPE_WIFI, 0 and 1, which are also the indexes into names. Only
        // Wi-Fi can be connected; mobile is always disconnected.
        for (int type = ConnectivityManager.TYPE_MOBILE; type <= ConnectivityManager.TYPE_WIFI; type++) {
            boolean on = connected && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
            // Sets the type name by reflection so that getTypeName reports MOBILE or WIFI.
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            org.robolectric.Shadows.shadowOf(connectivity).setNetworkInfo(type, info);
        }
    }

    /** The package installer the app started last runs as Android runs it. */
    private static void runInstaller() throws Exception {
        Intent install = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service must be an install request; null or any other action fails here.
        assertEquals("download_install", install.getAction());
        KPTPkgHandlerService service = Robolectric.buildService(KPTPkgHandlerService.class, install).create()
                .startCommand(0, 1).get();
        // The service stops itself when done. Polling real time for up to 10 s (500 × 20 ms) lets
        // work running off the main looper finish. Running out of time fails nothing here, so the
        // assertions that follow catch it.
        for (int i = 0; i < 500 && !org.robolectric.Shadows.shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
    }

    /** The upgrade task runs, then the package installer it started, as Android runs them. */
    private void upgrade() throws Exception {
        // runAll runs the queued upgrade task, and the idle delivers its result on the main
        // thread, which starts the installer that runInstaller then takes.
        background.runAll();
        ShadowLooper.idleMainLooper();
        runInstaller();
        assertEquals("1.1", ime.getSharedPreferences("versionInfo", 0).getString("de_de", null));
        // The default of true makes a missing upgrading_old_dicts key fail too.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ime).getBoolean("upgrading_old_dicts", true));
        type("zwet");
        // The word found only in the 1.1 package must now be suggested.
        assertEquals("zwetschgenkuchen", strip().getContentDescription().toString());
    }

    @Test
    public void openingTheKeyboardUpgradesAnOutdatedDictionary() throws Exception {
        outdatedDictionary();
        network(true);
        showKeyboard();
        upgrade();
    }

    private static void retry() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutNetworkTheUpgradeOffersARetry() throws Exception {
        outdatedDictionary();
        // The network is down when the task runs, so the keyboard asks whether to retry.
        network(false);
        showKeyboard();
        background.runAll();
        ShadowLooper.idleMainLooper();
        retry();
        // Retrying without a network must show the toast and start no installer.
        assertEquals(ime.getString(R.string.no_network_connectivity), ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // The keyboard closes and opens again, and asks again; by then the network is back.
        ime.hideWindow();
        // Showing the keyboard again queues the upgrade task again. The network comes back only
        // after that task has run, so it is the retry that succeeds.
        ime.showWindow(true);
        background.runAll();
        ShadowLooper.idleMainLooper();
        network(true);
        retry();
        upgrade();
    }

    /** The add-on manager's dictionaries tab, started as its TabHost starts it. */
    private static AddonDownloadActivity openAddonManager() {
        // The dictionaries tab's content intent is read from the TabHost, and
        // AddonDownloadActivity is built with that intent.
        KPTAddonManager manager = Robolectric.buildActivity(KPTAddonManager.class).setup().get();
        Intent tab = org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(manager.mTabHost)
                .getCurrentTabSpec()).getContentAsIntent();
        return Robolectric.buildActivity(AddonDownloadActivity.class, tab).setup().get();
    }

    @Test
    public void aPreInstalledAddOnFoundOnMountingIsInstalledAndTheKeyboardStillOpens() throws Exception {
        // A package file is placed in the app's external Packages folder. The mount broadcast must
        // start the installer for it.
        File pkg = new File(ime.getExternalFilesDir(null), "Packages/SV_SE_Android_KPT_smartphone.atp");
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), "filename=sv_se\ndisplayname=Svenska\nlanguage=sv\nwords\nsmorgasbord\n".getBytes());
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///sdcard")));
        ShadowLooper.idleMainLooper();
        runInstaller();

        showKeyboard();
        type("smor");
        assertEquals("smorgasbord", strip().getContentDescription().toString());
        // The installed add-on must also show among the add-on manager's installed languages.
        AddonDownloadActivity addons = openAddonManager();
        assertTrue(addons.mInstalledLanguageAddonList.contains("Svenska"));

        // Unloaded in the add-on manager, it stays unloaded when storage is mounted again.
        ListView list = addons.mLanguageListView;
        int position = 0;
        while (!"Svenska".equals(list.getItemAtPosition(position))) {
            position++;
        }
        // Clicking the Svenska row, choosing dialog item 0 and confirming unloads the dictionary.
        // Index 0 assumes it is the only installed dictionary.
        list.performItemClick(list.getChildAt(position), position, position);
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ime.mCoreEngine.getInstalledDictionaries()[0].isDictLoaded());
        // A second mount must start no installer and must leave the dictionary unloaded.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///sdcard")));
        ShadowLooper.idleMainLooper();
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(ime.mCoreEngine.getInstalledDictionaries()[0].isDictLoaded());
    }

    @Test
    public void aNewerAddOnThatNeedsANewerAppIsToldOnceInTheAddOnManager() throws Exception {
        outdatedDictionary();
        // With 1.1 recorded as installed, the rewritten matrix lists 1.2 as current, needing base
        // version 3.1, and keeps 1.1 as an older version. It is written to the files dir for the
        // add-on manager to find.
        ime.getSharedPreferences("versionInfo", 0).edit().putString("de_de", "1.1").commit();
        String matrix = new String(ime.getAssets().open("addoncompatibiltiymatrix2.xml").readAllBytes(), "UTF-8");
        Files.write(new File(ime.getFilesDir(), "addoncompatibiltiymatrix2.xml").toPath(), matrix.replaceFirst(
                "<currentver no=\"1.1\" />", "<currentver no=\"1.2\" /><compatiblebasever>3.1</compatiblebasever>"
                + "<ver no=\"1.1\" />").getBytes("UTF-8"));
        showKeyboard();

        // reset clears the last dialog, so the null after the second open means no dialog was
        // shown that time.
        ShadowAlertDialog.reset();
        openAddonManager();
        assertEquals(ime.getString(R.string.base_incompatible_dialog_message),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        openAddonManager();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** One stroke over the centres of these keys, ten points between each two. */
    private void glide(int... codes) {
        // A stroke over h,e,l,o starts at h's centre, makes ten MOVE points toward each next key's
        // centre, and the tenth lands on that centre. For example, step 5 is halfway between the
        // two centres. The finger lifts at the last key's centre.
        Key from = key(codes[0]);
        touch(ime.mInputView, MotionEvent.ACTION_DOWN, from.x + from.width / 2, from.y + from.height / 2);
        for (int i = 1; i < codes.length; i++) {
            Key to = key(codes[i]);
            for (int step = 1; step <= 10; step++) {
                touch(ime.mInputView, MotionEvent.ACTION_MOVE, from.x + from.width / 2 + (to.x + to.width / 2
                        - from.x - from.width / 2) * step / 10f, from.y + from.height / 2 + (to.y - from.y) * step / 10f);
            }
            from = to;
        }
        touch(ime.mInputView, MotionEvent.ACTION_UP, from.x + from.width / 2, from.y + from.height / 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void glidingOverAWordsLettersTypesItAndOffersTheOtherWordsOnItsPath() throws Exception {
        // A word list for glide: hello and world, each with a following number, plus hero, word
        // and help.
        install("en", "English", "hello 5\nhero\nworld 5\nword\nhelp");
        showKeyboard();
        // Gliding over h,e,l,o types hello, with l doubled, and offers hero, the other word on
        // that path.
        glide('h', 'e', 'l', 'o');
        assertEquals("hello", editText.getText().toString());
        assertEquals("hero", strip().getContentDescription().toString());
        glide('w', 'o', 'r', 'l', 'd');
        // The second glided word is placed after a space that the test never types.
        assertEquals("hello world", editText.getText().toString());
        assertEquals("word", strip().getContentDescription().toString());
        // With glide off the keys follow the finger again: only the key it lifts from is typed.
        PreferenceManager.getDefaultSharedPreferences(ime).edit().putBoolean("glide", false).commit();
        glide('h', 'e', 'l', 'o');
        assertEquals("hello worldo", editText.getText().toString());
    }

    @Test
    public void glidingFromTheSpaceBarToALetterRunsItsGestureShortcut() {
        // The shortcut store is set up with the service and its defaults. A website shortcut and a
        // clipboard shortcut are saved, and the glides below end on w and a.
        CustomGesturePreferences shortcuts = CustomGesturePreferences.getCustomGesturePreferences();
        shortcuts.initializePreferences(ime);
        shortcuts.loadDefaultPreferences();
        shortcuts.saveWebsitePreference("119", "http://example.com", false);
        shortcuts.saveClipboardPreference("97", 3);
        editText.setText("hello");
        showKeyboard();
        // Gliding from space to w must start a view of the saved website.
        glide(' ', 'w');
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://example.com", started.getDataString());
        // Gliding to a must select the whole of "hello", from 0 to 5.
        glide(' ', 'a');
        assertEquals(0, editText.getSelectionStart());
        assertEquals(5, editText.getSelectionEnd());
        // z has no shortcut: nothing opens and nothing is typed.
        glide(' ', 'z');
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("hello", editText.getText().toString());
    }
}
