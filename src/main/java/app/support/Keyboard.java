/*
 * Custom keyboard view that draws a Layout's keys and turns touches into listener calls, with
 * glide strokes, popup panels, space-bar swipes and a key-swap editor. setKeyboard installs a
 * layout, applies any custom row height and saved swaps, and snapshots the first key codes twice:
 * mLayoutCodes before the saved swaps and mShownCodes after them. getSwapKeysMap and
 * finalSwappedKeys later compare the keys against these snapshots. onTouchEvent hands touches to
 * onSwapTouch in swap mode and to the more-keys panel while it is open; otherwise it collects
 * trace points and drives press and release. The customization setters only change fields that
 * onDraw reads on its next pass.
 */
package app.support;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.priroto.adaptxt.beta.KPTAdaptxtActivityKBCustomization;
import com.priroto.adaptxt.beta.KeysInfo;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTPrefsAdvSettings;
import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The keyboard view. It draws the keys of its layout in the theme's colours and turns touches into
 * key events for its listener: onPress when a key goes down, onKey then onRelease when it comes up.
 * Holding a key with popup characters opens them in a more-keys panel, and a sideways swipe on the
 * space bar is reported as swipeLeft or swipeRight. While the glide setting is on, a touch that
 * leaves its first key for another (the space bar: for another row) is a glide stroke: its trace is
 * drawn in the trace colour and, when it lifts, its points go to the GestureListener's
 * onGlideCompleted.
 *
 * The customization screen shows one as its preview: key shape, key height, label font and size,
 * key transparency and a background picture follow that screen, and in swap mode a key dragged onto
 * another changes places with it.
 */
public class Keyboard extends View implements MoreKeysPanel.PanelController {

    /**
     * Function keys have negative codes, while ENTER and SPACE use their character values 10 and
     * 32; none of these counts as a letter or digit, so isSwappable rejects them all.
     */
    public static final int KEYCODE_SHIFT = -1;
    public static final int KEYCODE_MODE_CHANGE = -2;
    public static final int KEYCODE_DELETE = -5;
    public static final int KEYCODE_LANGUAGE = -101;
    public static final int KEYCODE_ENTER = 10;
    public static final int KEYCODE_SPACE = 32;

    static final int LONG_PRESS_TIMEOUT = 400;

    /**
     * Of these methods, this view calls onPress, onKey, onRelease, swipeLeft and swipeRight; glide
     * strokes go to onGlideCompleted only when the listener is also a GestureListener.
     */
    public interface KeyboardActionListener {
        void onKey(int primaryCode, int[] keyCodes, boolean fromKeyboard);

        void onPress(int primaryCode);

        void onRelease(int primaryCode);

        void onHardKey(int keyCode, int[] keyCodes);

        void onText(CharSequence text);

        void launchSettings(Class settingsClass);

        void swipeLeft();

        void swipeRight();

        void swipeDown();

        void swipeUp();
    }

    /**
     * A layout read from res/xml (Keyboard, Row and Key elements of the framework format) whose keys
     * are KeyboardKeys, or a one-row layout of popup characters.
     */
    public static class Layout extends android.inputmethodservice.Keyboard {
        // Set while the framework parser builds the keys, before this class's initializers would run,
        // so they have none.
        private Row mLastRow;
        /**
         * Number of distinct Row objects seen so far; the current key's row number is this count
         * minus one.
         */
        private int mRows;
        /**
         * Position of the next key within the current row; it restarts at 0 whenever a new row
         * begins.
         */
        private int mIndexInRow;
        /**
         * Total height after setRowHeight; 0 means the framework's own height is used.
         */
        private int mHeight;

        public Layout(Context context, int xmlLayoutResId) {
            super(context, xmlLayoutResId);
        }

        /**
         * Builds a layout of popup characters on a template, with -1 columns so each row fits as
         * many keys as it can.
         */
        public Layout(Context context, int layoutTemplateResId, CharSequence characters) {
            super(context, layoutTemplateResId, characters, -1, 0);
        }

        /**
         * Called once per key while the XML is parsed. For example, three keys in the first row
         * get rowNumber 0 and indexes 0, 1 and 2, and the first key of the next Row gets rowNumber
         * 1 and index 0.
         */
        @Override
        protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            KeyboardKey key = new KeyboardKey(res, parent, x, y, parser);
            // Rows are compared by identity: a different Row object from the parser means a new
            // row has begun.
            if (parent != mLastRow) {
                mLastRow = parent;
                mRows++;
                mIndexInRow = 0;
            }
            key.rowNumber = mRows - 1;
            key.keyIndexInRow = mIndexInRow++;
            // This is the number of keys already listed, which becomes this key's index in getKeys
            // once the parser appends it.
            key.actualKeyPosition = getKeys().size();
            return key;
        }

        /** Gives every row this height. */
        void setRowHeight(int height) {
            // Reset first so that a smaller height can also shrink the layout.
            mHeight = 0;
            for (Key key : getKeys()) {
                if (key instanceof KeyboardKey) {
                    // Rows are restacked from the top. For example, with height 50 and a vertical
                    // gap of 4, row 2 starts at y 108, and the layout height becomes 158 if that
                    // is the last row.
                    key.y = ((KeyboardKey) key).rowNumber * (height + getVerticalGap());
                    key.height = height;
                    mHeight = Math.max(mHeight, key.y + height);
                }
            }
        }

        @Override
        public int getHeight() {
            // Until setRowHeight has placed at least one KeyboardKey, the framework's height is
            // used.
            return mHeight > 0 ? mHeight : super.getHeight();
        }
    }

    /** Label sizes of the font sizes 0 (small), 1 (normal) and 2 (large). */
    private static final float[] FONT_SCALES = {0.8f, 1f, 1.25f};

    KPTAdaptxtTheme mTheme;
    LanguageSwitcher mLanguageSwitcher;
    KeyboardActionListener mKeyboardActionListener;
    Layout mLayout;

    /**
     * Key held by the current touch: press sets it (even to null when the finger is off the keys)
     * and release clears it.
     */
    android.inputmethodservice.Keyboard.Key mCurrentKey;
    /**
     * X coordinate of the last ACTION_DOWN; the space-bar swipe measures its distance from here,
     * and the popup panel is anchored at it.
     */
    private float mDownX;

    /**
     * Created on the first long press and then reused; while mMoreKeysShown is true, every touch
     * is forwarded to the panel.
     */
    private MoreKeysKeyboard mMoreKeysPanel;
    private PopupWindow mMoreKeysWindow;
    private boolean mMoreKeysShown;

    /**
     * Shared by key backgrounds, labels and hints; every use sets its own colour and size before
     * drawing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The points of the touch under way, and whether it is a glide stroke. */
    private final List<float[]> mTracePoints = new ArrayList<float[]>();
    private boolean mGliding;
    private final Paint mTracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Gives the trace its colour by the customization screen's rule. */
    private GlideTraceView mTraceColour;
    /**
     * Reused for each key in onDraw, and read by drawKeyShape as the key's inset bounds.
     */
    private final RectF mRect = new RectF();

    KPTAdaptxtActivityKBCustomization mActivity;
    KeyboardSwitcher mKeyboardSwitcher;
    int mBaseId = -1;
    /** Index into key_shapes_items, -1 for rounded keys. */
    int mKeyShape = -1;
    /**
     * Applied to key backgrounds only: the label's setColor that follows replaces this alpha with
     * the theme colour's own.
     */
    int mKeyAlpha = 255;
    Typeface mTypeface = Typeface.DEFAULT;
    float mFontScale = 1f;
    /** Height of every row, -1 for the layout's own. */
    int mKeyHeight = -1;
    /**
     * Decoded picture stretched over the whole view; when it is null, onDraw fills the view with
     * the theme's keyboard colour.
     */
    Bitmap mBackground;
    /** A picture shown for trying out (or none, when removed) stands over the theme's picture. */
    private boolean mTemporaryBackground;
    private String mTemporaryBackgroundPath;

    boolean mSwapMode;
    private KeyboardKey mSwapFrom;
    /**
     * Pairs of keys, one per swap, undone last-first; setKeyboard and resetSwapKeyMap clear the
     * stack.
     */
    private final Stack<KeyboardKey[]> mSwapSteps = new Stack<KeyboardKey[]>();
    /** First code of each key as its layout has it, and as it stood when the layout was shown. */
    private int[] mLayoutCodes;
    private int[] mShownCodes;
    /**
     * Swaps loaded by setActivity; the next setKeyboard applies them once and then drops them.
     */
    private List<KeysInfo> mSavedSwap;

    /**
     * Posted by press and removed by release, so the panel opens only if the key is still held
     * when the delay ends.
     */
    private final Runnable mLongPress = new Runnable() {
        public void run() {
            openMoreKeys();
        }
    };

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre alignment makes the x passed to drawText the middle of the key.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mTracePaint.setStyle(Paint.Style.STROKE);
        // The trace line is 6 density-independent pixels wide.
        mTracePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setTheme(KPTAdaptxtTheme theme) {
        mTheme = theme;
        invalidate();
    }

    public void setLanguageSwitcher(LanguageSwitcher languageSwitcher) {
        mLanguageSwitcher = languageSwitcher;
    }

    public void setOnKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public void setKeyboard(Layout layout) {
        // Any open panel belongs to the old layout, so it is closed first.
        dismissMoreKeysPanel();
        mLayout = layout;
        mCurrentKey = null;
        // A custom row height set before the layout is reapplied to every new layout.
        if (mKeyHeight > 0) {
            layout.setRowHeight(mKeyHeight);
        }
        // Snapshot taken before the saved swaps are applied, so finalSwappedKeys reports those
        // saved swaps too.
        mLayoutCodes = firstCodes();
        if (mSavedSwap != null) {
            for (KeysInfo info : mSavedSwap) {
                // Saved positions beyond this layout's key count are skipped, as when a saved swap
                // fits a different layout.
                if (info.actualListPosition < layout.getKeys().size()) {
                    KeyboardKey key = (KeyboardKey) layout.getKeys().get(info.actualListPosition);
                    key.codes = info.codes;
                    key.label = info.label;
                    key.label2 = info.label2;
                    key.popupCharacters = info.popupCharacters;
                }
            }
            // Consumed once: later layouts show the XML order unless setActivity loads the swaps
            // again.
            mSavedSwap = null;
        }
        // Snapshot taken after the saved swaps, so getSwapKeysMap reports only swaps made from
        // here on.
        mShownCodes = firstCodes();
        mSwapSteps.clear();
        // The new layout may have a different size, so the view is measured again before it is
        // redrawn.
        requestLayout();
        invalidate();
    }

    public Layout getKeyboard() {
        return mLayout;
    }

    public boolean setShifted(boolean shifted) {
        // Returns true only when the layout reports that its shift state changed, and only then
        // redraws.
        if (mLayout != null && mLayout.setShifted(shifted)) {
            invalidate();
            return true;
        }
        return false;
    }

    public boolean isShifted() {
        return mLayout != null && mLayout.isShifted();
    }

    public int getKeyboardHeight() {
        return (mLayout == null ? 0 : mLayout.getHeight()) + getPaddingTop() + getPaddingBottom();
    }

    public void invalidateAllKeys() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
            return;
        }
        // Width is the layout's minimum width plus padding, capped by any bounded spec. For
        // example, 1080 px inside an AT_MOST of 720 gives 720.
        int width = mLayout.getMinWidth() + getPaddingLeft() + getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        // Height always comes from the layout plus padding; the height spec is not consulted.
        setMeasuredDimension(width, getKeyboardHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both a layout and a theme are set.
        if (mLayout == null || mTheme == null) {
            return;
        }
        if (mBackground != null) {
            canvas.drawBitmap(mBackground, null, new Rect(0, 0, getWidth(), getHeight()), null);
        } else {
            canvas.drawColor(mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_KEYBOARD_BG));
        }
        float density = getResources().getDisplayMetrics().density;
        // Each key is shrunk by 2 dp on every side, which leaves visible gaps between neighbouring
        // keys.
        float inset = 2 * density;
        boolean shifted = mLayout.isShifted();
        boolean accents = accentsShown();
        for (android.inputmethodservice.Keyboard.Key key : mLayout.getKeys()) {
            float left = getPaddingLeft() + key.x;
            float top = getPaddingTop() + key.y;
            mRect.set(left + inset, top + inset, left + key.width - inset, top + key.height - inset);
            // Pressed keys, toggled keys and the key chosen as swap source are filled with the
            // secondary text colour instead of the key colour.
            mPaint.setColor(mTheme.getColorValueOf(key.pressed || key.on || key == mSwapFrom
                    ? KPTAdaptxtTheme.SLOT_SECONDARY_TEXT : KPTAdaptxtTheme.SLOT_KEY_BG));
            // Alpha must come after setColor, because setColor replaces the alpha.
            mPaint.setAlpha(mKeyAlpha);
            drawKeyShape(canvas, density);
            mPaint.setTypeface(mTypeface);

            CharSequence label = key.label;
            // The space bar shows the current language's name instead of its own label.
            if (key.codes[0] == KEYCODE_SPACE && mLanguageSwitcher != null) {
                label = mLanguageSwitcher.getCurrentLanguageDisplayName();
            }
            if (label != null) {
                String text = label.toString();
                // Only one-character labels are upper-cased when shifted; longer labels are drawn
                // as written.
                if (shifted && text.length() == 1) {
                    text = text.toUpperCase();
                }
                mPaint.setColor(mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_PRIMARY_TEXT));
                // Labels longer than one character use the smaller dimension; both sizes are
                // scaled by mFontScale.
                mPaint.setTextSize(mFontScale * getResources().getDimension(
                        text.length() > 1 ? R.dimen.key_label_small_text_size : R.dimen.key_label_text_size));
                // Subtracting half of descent plus ascent centres the text vertically on the key's
                // middle.
                canvas.drawText(text, mRect.centerX(),
                        mRect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
            }
            // The hint is the first popup character in the key's top-right corner; its size is not
            // scaled by mFontScale.
            if (accents && key.popupCharacters != null && key.popupCharacters.length() > 0) {
                mPaint.setColor(mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_SECONDARY_TEXT));
                mPaint.setTextSize(getResources().getDimension(R.dimen.key_hint_text_size));
                canvas.drawText(key.popupCharacters.subSequence(0, 1).toString(),
                        mRect.right - 6 * density, mRect.top - mPaint.ascent(), mPaint);
            }
        }
        // mGliding is set only after at least one point has been collected, so index 0 exists; the
        // trace is drawn over the keys in view coordinates.
        if (mGliding) {
            Path trace = new Path();
            trace.moveTo(mTracePoints.get(0)[0], mTracePoints.get(0)[1]);
            for (float[] point : mTracePoints) {
                trace.lineTo(point[0], point[1]);
            }
            canvas.drawPath(trace, mTracePaint);
        }
    }

    /** Keys offer their accented letters (popup characters) only while Display_Accents is on. */
    private boolean accentsShown() {
        // Read from preferences on every call, so a change takes effect on the next draw or press;
        // the default is off.
        return PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean(KPTPrefsAdvSettings.DISPLAY_ACCENTS, false);
    }

    /** The key background in mRect, in the chosen shape: 0 square, 1 round, 2 oval, 3 outline. */
    private void drawKeyShape(Canvas canvas, float density) {
        // Indexes -1 and anything above 3 both fall through to the default rounded rectangle.
        switch (mKeyShape) {
            case 0:
                canvas.drawRect(mRect, mPaint);
                break;
            case 1:
                canvas.drawRoundRect(mRect, 10 * density, 10 * density, mPaint);
                break;
            case 2:
                canvas.drawOval(mRect, mPaint);
                break;
            case 3:
                // The outline is stroked, and the paint is switched back to FILL because the same
                // paint then draws the label.
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(2 * density);
                canvas.drawRoundRect(mRect, 3 * density, 3 * density, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                break;
            default:
                canvas.drawRoundRect(mRect, 3 * density, 3 * density, mPaint);
        }
    }

    android.inputmethodservice.Keyboard.Key getKey(float x, float y) {
        if (mLayout == null) {
            return null;
        }
        // Converts view coordinates to layout coordinates by removing the padding.
        int kx = (int) x - getPaddingLeft();
        int ky = (int) y - getPaddingTop();
        List<android.inputmethodservice.Keyboard.Key> keys = mLayout.getKeys();
        // The first key whose isInside accepts the point wins, so list order decides overlapping
        // areas.
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).isInside(kx, ky)) {
                return keys.get(i);
            }
        }
        return null;
    }

    private void press(android.inputmethodservice.Keyboard.Key key) {
        mCurrentKey = key;
        if (key == null) {
            return;
        }
        key.pressed = true;
        if (mKeyboardActionListener != null) {
            // The listener only ever receives the key's first code.
            mKeyboardActionListener.onPress(key.codes[0]);
        }
        // The long press is scheduled only for keys with popup characters while accents are shown;
        // the delay comes from PREF_KEY_POPUP and defaults to 300 ms.
        if (key.popupCharacters != null && key.popupCharacters.length() > 0 && accentsShown()) {
            postDelayed(mLongPress, PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getInt(PreferenceKeys.PREF_KEY_POPUP, 300));
        }
        invalidate();
    }

    /** Lets go of the current key; with send, its code goes to the listener first. */
    private void release(boolean send) {
        // The pending long press is cancelled first, so the panel cannot open after the key is
        // released.
        removeCallbacks(mLongPress);
        android.inputmethodservice.Keyboard.Key key = mCurrentKey;
        mCurrentKey = null;
        if (key == null) {
            return;
        }
        key.pressed = false;
        invalidate();
        if (mKeyboardActionListener == null) {
            return;
        }
        if (send) {
            // With send, onKey comes before onRelease; without it the listener gets only
            // onRelease.
            mKeyboardActionListener.onKey(key.codes[0], key.codes, true);
        }
        mKeyboardActionListener.onRelease(key.codes[0]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (mSwapMode) {
            return onSwapTouch(me);
        }
        if (mMoreKeysShown) {
            // The finger that opened the panel goes on choosing in it.
            MotionEvent inPanel = MotionEvent.obtain(me);
            inPanel.setLocation(mMoreKeysPanel.translateX(me.getX(), true),
                    mMoreKeysPanel.translateY(me.getY(), true));
            mMoreKeysPanel.onTouchEvent(inPanel);
            inPanel.recycle();
            return true;
        }
        if (me.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch starts a new trace.
            mTracePoints.clear();
            mGliding = false;
        }
        // Batched samples are added too, so a fast stroke keeps every point it passed through.
        for (int i = 0; i < me.getHistorySize(); i++) {
            mTracePoints.add(new float[] {me.getHistoricalX(i), me.getHistoricalY(i)});
        }
        mTracePoints.add(new float[] {me.getX(), me.getY()});
        android.inputmethodservice.Keyboard.Key key = getKey(me.getX(), me.getY());
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = me.getX();
                press(key);
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the first key for another (the space bar: for another row) starts a glide.
                if (mCurrentKey != null && key != null && key != mCurrentKey
                        && (mCurrentKey.codes[0] != KEYCODE_SPACE || key.y != mCurrentKey.y)
                        && mKeyboardActionListener instanceof GestureListener && !(this instanceof MoreKeysPanel)
                        && PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("glide", true)) {
                    // Releases without onKey, so the first key of a glide types nothing;
                    // mCurrentKey is then null for the rest of the stroke.
                    release(false);
                    // Created on the first glide and used only to work out the trace colour from
                    // the theme.
                    if (mTraceColour == null) {
                        mTraceColour = new GlideTraceView(getContext(), null);
                    }
                    mTraceColour.setTheme(mTheme);
                    mTraceColour.updateTracePathColor();
                    mTracePaint.setColor(mTraceColour.getTracePathColor());
                    mGliding = true;
                }
                if (mGliding) {
                    invalidate();
                } else if ((mCurrentKey == null || mCurrentKey.codes[0] != KEYCODE_SPACE) && key != mCurrentKey) {
                    // Without a glide the space bar stays pressed while it is swiped; other keys follow the finger.
                    release(false);
                    press(key);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mGliding) {
                    // Clears mGliding but leaves the points, which are read just below.
                    resetGlideInputType();
                    float[] x = new float[mTracePoints.size()];
                    float[] y = new float[x.length];
                    for (int i = 0; i < x.length; i++) {
                        // Points are turned into layout coordinates before they are handed on.
                        x[i] = mTracePoints.get(i)[0] - getPaddingLeft();
                        y[i] = mTracePoints.get(i)[1] - getPaddingTop();
                    }
                    ((GestureListener) mKeyboardActionListener).onGlideCompleted(x, y);
                } else if (mCurrentKey != null && mCurrentKey.codes[0] == KEYCODE_SPACE
                        && Math.abs(me.getX() - mDownX) > mCurrentKey.width / 2
                        && mKeyboardActionListener != null) {
                    boolean right = me.getX() > mDownX;
                    // The swipe releases the space bar without onKey, so no space is typed.
                    release(false);
                    if (right) {
                        mKeyboardActionListener.swipeRight();
                    } else {
                        mKeyboardActionListener.swipeLeft();
                    }
                } else {
                    // A plain lift sends the held key, which is the last key pressed, even if the
                    // finger ends outside it.
                    release(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch sends no onKey and drops any glide trace.
                resetGlideInputType();
                release(false);
                break;
        }
        // Every touch is consumed, including touches that land on no key.
        return true;
    }

    /** Opens the popup characters of the held key above it, when the listener takes gestures. */
    void openMoreKeys() {
        android.inputmethodservice.Keyboard.Key key = mCurrentKey;
        // A popup window needs the view to be attached, and the panel reports its choice through a
        // GestureListener.
        if (key == null || getWindowToken() == null || !(mKeyboardActionListener instanceof GestureListener)) {
            return;
        }
        if (mMoreKeysPanel == null) {
            mMoreKeysPanel = new MoreKeysKeyboard(getContext());
            mMoreKeysWindow = new PopupWindow(getContext());
            mMoreKeysWindow.setBackgroundDrawable(null);
        }
        mMoreKeysPanel.setTheme(mTheme);
        // The panel gets a fresh layout built from this key's popup characters on each opening.
        mMoreKeysPanel.setKeyboard(new Layout(getContext(), R.xml.kbd_popup_template, key.popupCharacters));
        // Releases the held key without onKey; later touches go to the panel.
        release(false);
        int panelWidth = mMoreKeysPanel.getKeyboard().getMinWidth();
        // The first popup character stands over the held key, unless the panel would leave the keyboard.
        int x = Math.max(0, Math.min(getPaddingLeft() + key.x, getWidth() - panelWidth));
        // The panel's bottom edge sits on the top of the held key.
        int y = getPaddingTop() + key.y - mMoreKeysPanel.getKeyboardHeight();
        mMoreKeysShown = true;
        mMoreKeysPanel.showMoreKeysPanel(this, this, (int) mDownX, getPaddingTop() + key.y, mMoreKeysWindow,
                (GestureListener) mKeyboardActionListener, isShifted(), x, y);
    }

    public boolean dismissMoreKeysPanel() {
        // Returns false when no panel is open; mMoreKeysWindow exists whenever this flag is true.
        if (!mMoreKeysShown) {
            return false;
        }
        mMoreKeysShown = false;
        mMoreKeysWindow.dismiss();
        return true;
    }

    /** Drops the glide stroke under way, and its trace. */
    public void resetGlideInputType() {
        // The collected points stay until the next ACTION_DOWN but are no longer drawn.
        mGliding = false;
        invalidate();
    }

    public void setActivity(KPTAdaptxtActivityKBCustomization activity) {
        mActivity = activity;
        // The keys swapped and applied earlier for this language show again.
        mSavedSwap = activity.deserializeMap();
    }

    public void setKeyboardSwitcher(KeyboardSwitcher keyboardSwitcher) {
        mKeyboardSwitcher = keyboardSwitcher;
    }

    public void setBaseId(int baseId) {
        mBaseId = baseId;
    }

    /** Labels take the theme's font. */
    public void updateFontStyle() {
        // Needs the theme to be set already; the new font shows on the next draw.
        mTypeface = mTheme.getCustomFontTypeface();
        invalidate();
    }

    /** Labels take the saved font size (kb_cust_font_size). */
    public void updateCustomFonts() {
        updateFontSize(PreferenceManager.getDefaultSharedPreferences(getContext())
                .getInt("kb_cust_font_size", 1));
    }

    public void updateFontSize(int fontSize) {
        // The size is clamped to the table's range. For example, 5 gives 1.25 and -1 gives 0.8.
        mFontScale = FONT_SCALES[Math.max(0, Math.min(fontSize, FONT_SCALES.length - 1))];
        invalidate();
    }

    public boolean isCurrentLangSupportedForFontSize() {
        // Without a language switcher every language counts as supported.
        return mLanguageSwitcher == null || mLanguageSwitcher.isLatinScript();
    }

    /** Keys take the theme's shape. */
    public void updateCustomKeyShape() {
        updateCustomKeyShape(mTheme.getCurrentCustomThemeKeyShape());
    }

    public void updateCustomKeyShape(int keyShape) {
        mKeyShape = keyShape;
        invalidate();
    }

    /** Alpha of the keys, 0 to 255. */
    public void setKeyTransparency(int alpha) {
        // Does not redraw; the new alpha appears on the next draw.
        mKeyAlpha = alpha;
    }

    public void updateKeyHeight(int height) {
        // Stored even without a layout, so setKeyboard can apply it later.
        mKeyHeight = height;
        if (mLayout != null) {
            mLayout.setRowHeight(height);
        }
        requestLayout();
    }

    /** Shows this picture as the background (null: none) until changeKeyboardBG(-1). */
    public void changeKeyboardBGTemporary(String path) {
        mTemporaryBackground = true;
        mTemporaryBackgroundPath = path;
        // decodeFile returns null for an unreadable file, and the keyboard colour is then shown.
        mBackground = path == null ? null : BitmapFactory.decodeFile(path);
        invalidate();
    }

    /**
     * bgPreference 0 shows the picture (the one being tried out, or the theme's for this
     * orientation), any other value the keyboard colour; -1 also drops the picture tried out.
     */
    public void changeKeyboardBG(int bgPreference) {
        // For example, while a picture is being tried out, changeKeyboardBG(0) keeps showing it.
        // changeKeyboardBG(-1) forgets it and shows the colour, and a later changeKeyboardBG(0)
        // shows the theme's picture.
        if (bgPreference == -1) {
            mTemporaryBackground = false;
        }
        String path = null;
        if (bgPreference == 0) {
            path = mTemporaryBackground ? mTemporaryBackgroundPath : themeBackgroundPath();
        }
        mBackground = path == null ? null : BitmapFactory.decodeFile(path);
        invalidate();
    }

    private String themeBackgroundPath() {
        String paths = mTheme.getCurrentCustomBGPath();
        if (paths == null) {
            return null;
        }
        // The theme stores two paths separated by ";": the landscape one first, the portrait one
        // second; the text "null" or a missing entry means no picture.
        String[] path = paths.split(";");
        int index = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
        return index < path.length && !"null".equals(path[index]) ? path[index] : null;
    }

    /** In swap mode a key dragged onto another changes places with it and sends no key events. */
    public void startSwapFunction(boolean start) {
        // The swap source is cleared when swap mode is entered and also when it is left.
        mSwapMode = start;
        mSwapFrom = null;
        invalidate();
    }

    /**
     * One entry per key in layout order, so an index here matches a key's position in getKeys.
     */
    private int[] firstCodes() {
        List<android.inputmethodservice.Keyboard.Key> keys = mLayout.getKeys();
        int[] codes = new int[keys.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = keys.get(i).codes[0];
        }
        return codes;
    }

    private static boolean isSwappable(android.inputmethodservice.Keyboard.Key key) {
        // Only XML keys whose first code is a letter or digit can be swapped, so function keys,
        // space and enter stay in place.
        return key instanceof KeyboardKey && Character.isLetterOrDigit(key.codes[0]);
    }

    private boolean onSwapTouch(MotionEvent me) {
        android.inputmethodservice.Keyboard.Key key = getKey(me.getX(), me.getY());
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down and up points matter; no key is tracked in between.
                mSwapFrom = isSwappable(key) ? (KeyboardKey) key : null;
                break;
            case MotionEvent.ACTION_UP:
                if (mSwapFrom != null && key != mSwapFrom && isSwappable(key)) {
                    // A lift on the same key or on a key that cannot be swapped leaves the layout
                    // unchanged.
                    swap(mSwapFrom, (KeyboardKey) key);
                    // The pair is pushed after the swap, and undoLastStep swaps the same pair
                    // back.
                    mSwapSteps.push(new KeyboardKey[] {mSwapFrom, (KeyboardKey) key});
                    if (mActivity != null) {
                        mActivity.setSwapKeysChanged(true);
                        mActivity.enableSwapApply();
                        mActivity.enableUndo();
                        mActivity.enableDisableSaveOptions();
                    }
                }
                mSwapFrom = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mSwapFrom = null;
                break;
        }
        // Redraws after every event, so the swap-source highlight follows mSwapFrom.
        invalidate();
        return true;
    }

    /**
     * Exchanges the keys' contents, not their places: position, size and row fields stay with each
     * key, and the code arrays move by reference.
     */
    private static void swap(KeyboardKey a, KeyboardKey b) {
        int[] codes = a.codes;
        CharSequence label = a.label;
        CharSequence label2 = a.label2;
        CharSequence popup = a.popupCharacters;
        int popupResId = a.popupResId;
        a.codes = b.codes;
        a.label = b.label;
        a.label2 = b.label2;
        a.popupCharacters = b.popupCharacters;
        a.popupResId = b.popupResId;
        b.codes = codes;
        b.label = label;
        b.label2 = label2;
        b.popupCharacters = popup;
        b.popupResId = popupResId;
    }

    /** Puts the last two keys swapped back. */
    public void undoLastStep() {
        if (!mSwapSteps.isEmpty()) {
            KeyboardKey[] step = mSwapSteps.pop();
            // Swapping the same pair again restores both keys, because a swap is its own inverse.
            swap(step[0], step[1]);
            invalidate();
        }
    }

    /** Forgets the swap being dragged and the steps to undo. */
    public void resetSwapKeyMap() {
        mSwapFrom = null;
        // The keys keep their current contents, so getSwapKeysMap still reports these swaps.
        mSwapSteps.clear();
    }

    /**
     * The swaps made since the layout was shown: the first code each moved key had to the first
     * code it shows now, so {'a'->'s', 's'->'a'} when a and s changed places.
     */
    public Map<Character, Character> getSwapKeysMap() {
        // A LinkedHashMap keeps the entries in layout order.
        Map<Character, Character> map = new LinkedHashMap<Character, Character>();
        if (mLayout != null) {
            int[] codes = firstCodes();
            // The loop stops at the shorter of the two code lists.
            for (int i = 0; i < codes.length && i < mShownCodes.length; i++) {
                if (codes[i] != mShownCodes[i]) {
                    map.put((char) mShownCodes[i], (char) codes[i]);
                }
            }
        }
        return map;
    }

    /** The keys that stand where the layout has other keys. */
    public KeyboardKey[] finalSwappedKeys() {
        List<KeyboardKey> moved = new ArrayList<KeyboardKey>();
        if (mLayout != null) {
            List<android.inputmethodservice.Keyboard.Key> keys = mLayout.getKeys();
            // This compares against the codes from before the saved swaps were applied. For
            // example, if a and s were swapped and saved earlier, both keys are returned here even
            // though getSwapKeysMap is empty.
            for (int i = 0; i < keys.size() && i < mLayoutCodes.length; i++) {
                if (keys.get(i).codes[0] != mLayoutCodes[i]) {
                    moved.add((KeyboardKey) keys.get(i));
                }
            }
        }
        return moved.toArray(new KeyboardKey[moved.size()]);
    }
}
