package app.support;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

import java.util.List;

/**
 * The keyboard view. It draws the keys of its layout in the theme's colours and turns touches into
 * key events for its listener: onPress when a key goes down, onKey then onRelease when it comes up.
 * Holding a key with popup characters opens them in a more-keys panel, and a sideways swipe on the
 * space bar is reported as swipeLeft or swipeRight.
 */
public class Keyboard extends View implements MoreKeysPanel.PanelController {

    public static final int KEYCODE_SHIFT = -1;
    public static final int KEYCODE_MODE_CHANGE = -2;
    public static final int KEYCODE_DELETE = -5;
    public static final int KEYCODE_LANGUAGE = -101;
    public static final int KEYCODE_ENTER = 10;
    public static final int KEYCODE_SPACE = 32;

    static final int LONG_PRESS_TIMEOUT = 400;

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
        private int mRows;
        private int mIndexInRow;

        public Layout(Context context, int xmlLayoutResId) {
            super(context, xmlLayoutResId);
        }

        public Layout(Context context, int layoutTemplateResId, CharSequence characters) {
            super(context, layoutTemplateResId, characters, -1, 0);
        }

        @Override
        protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            KeyboardKey key = new KeyboardKey(res, parent, x, y, parser);
            if (parent != mLastRow) {
                mLastRow = parent;
                mRows++;
                mIndexInRow = 0;
            }
            key.rowNumber = mRows - 1;
            key.keyIndexInRow = mIndexInRow++;
            key.actualKeyPosition = getKeys().size();
            return key;
        }
    }

    KPTAdaptxtTheme mTheme;
    LanguageSwitcher mLanguageSwitcher;
    KeyboardActionListener mKeyboardActionListener;
    Layout mLayout;

    android.inputmethodservice.Keyboard.Key mCurrentKey;
    private float mDownX;

    private KeyboardController mMoreKeysPanel;
    private PopupWindow mMoreKeysWindow;
    private boolean mMoreKeysShown;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private final Runnable mLongPress = new Runnable() {
        public void run() {
            openMoreKeys();
        }
    };

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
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
        dismissMoreKeysPanel();
        mLayout = layout;
        mCurrentKey = null;
        requestLayout();
        invalidate();
    }

    public Layout getKeyboard() {
        return mLayout;
    }

    public boolean setShifted(boolean shifted) {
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
        int width = mLayout.getMinWidth() + getPaddingLeft() + getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, getKeyboardHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLayout == null || mTheme == null) {
            return;
        }
        canvas.drawColor(mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_KEYBOARD_BG));
        float density = getResources().getDisplayMetrics().density;
        float inset = 2 * density;
        boolean shifted = mLayout.isShifted();
        for (android.inputmethodservice.Keyboard.Key key : mLayout.getKeys()) {
            float left = getPaddingLeft() + key.x;
            float top = getPaddingTop() + key.y;
            mRect.set(left + inset, top + inset, left + key.width - inset, top + key.height - inset);
            mPaint.setColor(mTheme.getColorValueOf(key.pressed || key.on
                    ? KPTAdaptxtTheme.SLOT_SECONDARY_TEXT : KPTAdaptxtTheme.SLOT_KEY_BG));
            canvas.drawRoundRect(mRect, 3 * density, 3 * density, mPaint);

            CharSequence label = key.label;
            if (key.codes[0] == KEYCODE_SPACE && mLanguageSwitcher != null) {
                label = mLanguageSwitcher.getCurrentLanguageDisplayName();
            }
            if (label != null) {
                String text = label.toString();
                if (shifted && text.length() == 1) {
                    text = text.toUpperCase();
                }
                mPaint.setColor(mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_PRIMARY_TEXT));
                mPaint.setTextSize(getResources().getDimension(
                        text.length() > 1 ? R.dimen.key_label_small_text_size : R.dimen.key_label_text_size));
                canvas.drawText(text, mRect.centerX(),
                        mRect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
            }
            if (key.popupCharacters != null && key.popupCharacters.length() > 0) {
                mPaint.setColor(mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_SECONDARY_TEXT));
                mPaint.setTextSize(getResources().getDimension(R.dimen.key_hint_text_size));
                canvas.drawText(key.popupCharacters.subSequence(0, 1).toString(),
                        mRect.right - 6 * density, mRect.top - mPaint.ascent(), mPaint);
            }
        }
    }

    android.inputmethodservice.Keyboard.Key getKey(float x, float y) {
        if (mLayout == null) {
            return null;
        }
        int kx = (int) x - getPaddingLeft();
        int ky = (int) y - getPaddingTop();
        List<android.inputmethodservice.Keyboard.Key> keys = mLayout.getKeys();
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
            mKeyboardActionListener.onPress(key.codes[0]);
        }
        if (key.popupCharacters != null && key.popupCharacters.length() > 0) {
            postDelayed(mLongPress, LONG_PRESS_TIMEOUT);
        }
        invalidate();
    }

    /** Lets go of the current key; with send, its code goes to the listener first. */
    private void release(boolean send) {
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
            mKeyboardActionListener.onKey(key.codes[0], key.codes, true);
        }
        mKeyboardActionListener.onRelease(key.codes[0]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (mMoreKeysShown) {
            // The finger that opened the panel goes on choosing in it.
            MotionEvent inPanel = MotionEvent.obtain(me);
            inPanel.setLocation(mMoreKeysPanel.translateX(me.getX(), true),
                    mMoreKeysPanel.translateY(me.getY(), true));
            mMoreKeysPanel.onTouchEvent(inPanel);
            inPanel.recycle();
            return true;
        }
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = me.getX();
                press(getKey(me.getX(), me.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                // The space bar stays pressed while it is swiped; other keys follow the finger.
                if (mCurrentKey == null || mCurrentKey.codes[0] != KEYCODE_SPACE) {
                    android.inputmethodservice.Keyboard.Key key = getKey(me.getX(), me.getY());
                    if (key != mCurrentKey) {
                        release(false);
                        press(key);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentKey != null && mCurrentKey.codes[0] == KEYCODE_SPACE
                        && Math.abs(me.getX() - mDownX) > mCurrentKey.width / 2
                        && mKeyboardActionListener != null) {
                    boolean right = me.getX() > mDownX;
                    release(false);
                    if (right) {
                        mKeyboardActionListener.swipeRight();
                    } else {
                        mKeyboardActionListener.swipeLeft();
                    }
                } else {
                    release(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                release(false);
                break;
        }
        return true;
    }

    /** Opens the popup characters of the held key above it, when the listener takes gestures. */
    void openMoreKeys() {
        android.inputmethodservice.Keyboard.Key key = mCurrentKey;
        if (key == null || getWindowToken() == null || !(mKeyboardActionListener instanceof GestureListener)) {
            return;
        }
        if (mMoreKeysPanel == null) {
            mMoreKeysPanel = new KeyboardController(getContext());
            mMoreKeysWindow = new PopupWindow(getContext());
            mMoreKeysWindow.setBackgroundDrawable(null);
        }
        mMoreKeysPanel.setTheme(mTheme);
        mMoreKeysPanel.setKeyboard(new Layout(getContext(), R.xml.kbd_popup_template, key.popupCharacters));
        release(false);
        int panelWidth = mMoreKeysPanel.getKeyboard().getMinWidth();
        // The first popup character stands over the held key, unless the panel would leave the keyboard.
        int x = Math.max(0, Math.min(getPaddingLeft() + key.x, getWidth() - panelWidth));
        int y = getPaddingTop() + key.y - mMoreKeysPanel.getKeyboardHeight();
        mMoreKeysShown = true;
        mMoreKeysPanel.showMoreKeysPanel(this, this, (int) mDownX, getPaddingTop() + key.y, mMoreKeysWindow,
                (GestureListener) mKeyboardActionListener, isShifted(), x, y);
    }

    public boolean dismissMoreKeysPanel() {
        if (!mMoreKeysShown) {
            return false;
        }
        mMoreKeysShown = false;
        mMoreKeysWindow.dismiss();
        return true;
    }

    public void resetGlideInputType() {
        // Keys are only tapped here; there is no glide stroke to reset.
    }
}
