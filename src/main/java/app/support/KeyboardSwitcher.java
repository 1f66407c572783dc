/*
 * Keeps three keyboard layouts (letters, symbols, shifted symbols), built together by
 * makeKeyboards, and shows one at a time on the view given through setRCubeInputView.
 * setKeyboardMode picks a page from the editor's mode. toggleSymbols and toggleShift move between
 * pages. isAlphabetMode checks by object identity which page is on the view. makeKeyboards hands
 * the theme and language switcher to the view only when a view is set, so those setters take
 * effect on the view at the next build.
 */
package app.support;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

/**
 * Builds the keyboard's layouts (letters, symbols, shifted symbols) and puts the one the editor and
 * the mode key ask for on the keyboard view.
 */
public class KeyboardSwitcher {

    /**
     * setKeyboardMode shows the symbols for MODE_SYMBOLS and MODE_PHONE, while MODE_TEXT and any
     * other value show the letters.
     */
    public static final int MODE_TEXT = 1;
    public static final int MODE_SYMBOLS = 2;
    public static final int MODE_PHONE = 3;

    private final Context mContext;
    private final KPTAdaptxtIME mIme;
    private LanguageSwitcher mLanguageSwitcher;
    private KPTAdaptxtTheme mTheme;
    private Keyboard mInputView;

    private Keyboard.Layout mQwerty;
    /**
     * The letters' resource id that the current mQwerty was built from. setKeyboardMode compares
     * it with lettersId() to notice a change of language or of the layout setting for the current
     * orientation.
     */
    private int mLettersId;
    private Keyboard.Layout mSymbols;
    private Keyboard.Layout mSymbolsShifted;

    public KeyboardSwitcher(Context context) {
        this(context, null);
    }

    /** ime, when given, is asked to refresh the shift state each time the letters come back. */
    public KeyboardSwitcher(Context context, KPTAdaptxtIME ime) {
        mContext = context;
        mIme = ime;
    }

    public void setLanguageSwitcher(LanguageSwitcher languageSwitcher) {
        mLanguageSwitcher = languageSwitcher;
    }

    public void setTheme(KPTAdaptxtTheme theme) {
        mTheme = theme;
    }

    public void setRCubeInputView(Keyboard inputView) {
        mInputView = inputView;
    }

    /**
     * The letters' layout: Korean has its jamo letters; else the one layout_portrait or layout_landscape
     * names for this orientation, "1" the phone keypad and "0" QWERTY.
     */
    private int lettersId() {
        if (mLanguageSwitcher != null && "ko".equals(mLanguageSwitcher.getInputLanguage())) {
            return R.xml.kbd_korean;
        }
        boolean landscape = mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        return "1".equals(PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(landscape ? "layout_landscape" : "layout_portrait", "0"))
                ? R.xml.kbd_twelve_key : R.xml.kbd_qwerty;
    }

    /** Reads the layouts anew, so that a change of language or of screen size shows. */
    public void makeKeyboards() {
        mLettersId = lettersId();
        // New layout objects replace the old ones, so the page on the view matches no field until
        // show runs again. Meanwhile isAlphabetMode is false, and the symbol pages start with no
        // shift flag set here.
        mQwerty = new Keyboard.Layout(mContext, mLettersId);
        mSymbols = new Keyboard.Layout(mContext, R.xml.kbd_symbols);
        mSymbolsShifted = new Keyboard.Layout(mContext, R.xml.kbd_symbols_shift);
        if (mInputView != null) {
            mInputView.setTheme(mTheme);
            mInputView.setLanguageSwitcher(mLanguageSwitcher);
        }
    }

    /**
     * Shows the letters for text modes and the symbols for MODE_SYMBOLS and MODE_PHONE. imeOptions
     * and the voice flag change nothing in these layouts. A change of the letters' layout setting shows.
     */
    public void setKeyboardMode(int mode, int imeOptions, boolean enableVoice) {
        // mQwerty is null before the first build. For example, switching the input language to
        // "ko" changes lettersId() and forces a rebuild here.
        if (mQwerty == null || mLettersId != lettersId()) {
            makeKeyboards();
        }
        show(mode == MODE_SYMBOLS || mode == MODE_PHONE ? mSymbols : mQwerty);
    }

    public boolean isAlphabetMode() {
        return mInputView != null && mInputView.getKeyboard() == mQwerty;
    }

    /** The mode key: letters to symbols and back. */
    public void toggleSymbols() {
        // From either symbol page, shifted or not, this returns to the letters.
        show(isAlphabetMode() ? mSymbols : mQwerty);
    }

    /** The shift key on the symbols: symbols to shifted symbols and back. */
    public void toggleShift() {
        if (mInputView == null) {
            return;
        }
        // On the letters page nothing happens. After each toggle both symbol layouts carry the
        // same shift flag: true while the shifted page shows, and false once the plain page is
        // back.
        if (mInputView.getKeyboard() == mSymbols) {
            mSymbols.setShifted(true);
            show(mSymbolsShifted);
            mSymbolsShifted.setShifted(true);
        } else if (mInputView.getKeyboard() == mSymbolsShifted) {
            mSymbolsShifted.setShifted(false);
            show(mSymbols);
            mSymbols.setShifted(false);
        }
    }

    private void show(Keyboard.Layout layout) {
        if (mInputView == null) {
            return;
        }
        mInputView.setKeyboard(layout);
        // Message 2 is sent only when the letters page is shown and both the input method and its
        // handler exist. The symbol pages send nothing.
        if (layout == mQwerty && mIme != null && mIme.mHandler != null) {
            mIme.mHandler.sendEmptyMessage(2);
        }
    }
}
