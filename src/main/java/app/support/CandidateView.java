/*
 * Draws up to three suggestions in equal slots and turns touches into picks. A DOWN selects the
 * slot under the finger, marks it and posts a long-press message. Sliding sideways past touch
 * slop, lifting or cancelling removes that message. A lift while the mark is still on inserts the
 * suggestion through the service's pickSuggestionManually. setSuggestions resets the selection and
 * any pending press whenever the list changes.
 */
package app.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate strip: the first suggestions side by side, each in an equal share of the width. A tap
 * inserts the suggestion; holding it hands it to SuggestionHandler (message 3), which opens the
 * remove-word dialog for engine words and inserts framework editor completions.
 */
public class CandidateView extends View implements View.OnTouchListener {

    /**
     * Cap on the suggestions kept; setSuggestions drops the rest, and the strip width is divided
     * among those kept.
     */
    static final int MAX_SUGGESTIONS = 3;

    KPTAdaptxtIME mService;
    private KPTAdaptxtTheme mTheme;
    private final List<Suggestion> mSuggestions = new ArrayList<Suggestion>();

    /** The suggestions shown are the editor's own completions, not the engine's words. */
    boolean mIsFrameWorkEditorSuggestion;
    /** Set by a long press, so that lifting the finger inserts nothing. */
    boolean mStopInsertSuggestion;
    /** Where the touch went down; -1 when none is under way. */
    float startX = -1;
    Suggestion mSelectedSuggestion;
    int mSelectedIndex = -1;
    /** The touched suggestion is marked; lifting the finger inserts it. */
    private boolean mHighlight;

    private final SuggestionHandler mHandler;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels a finger may drift sideways before the press counts as a slide and is cancelled.
     */
    private final int mTouchSlop;

    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new SuggestionHandler(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getResources().getDimension(R.dimen.candidate_text_size));
        registerOnTouchEvent();
    }

    public void setService(KPTAdaptxtIME service) {
        mService = service;
    }

    public void setTheme(KPTAdaptxtTheme theme) {
        mTheme = theme;
        invalidate();
    }

    /** Suggestions take the theme's font. */
    public void updateFontStyle() {
        // mTheme must be set first; before setTheme this call would throw.
        mPaint.setTypeface(mTheme.getCustomFontTypeface());
        invalidate();
    }

    public void setSuggestions(List<Suggestion> suggestions, boolean frameworkEditorSuggestions) {
        mSuggestions.clear();
        if (suggestions != null) {
            // A list of five keeps its first three, a list of two keeps both, and a null list
            // leaves the strip empty.
            mSuggestions.addAll(suggestions.subList(0, Math.min(MAX_SUGGESTIONS, suggestions.size())));
        }
        mIsFrameWorkEditorSuggestion = frameworkEditorSuggestions;
        // A pending long press belongs to the old list, so it is dropped along with the selection;
        // otherwise a held finger could act on a word no longer shown.
        mHandler.removeMessages(3);
        mHighlight = false;
        mSelectedSuggestion = null;
        mSelectedIndex = -1;
        List<String> words = new ArrayList<String>();
        for (Suggestion suggestion : mSuggestions) {
            words.add(suggestion.getsuggestionString());
        }
        // Accessibility services then read out the shown words, such as "the then they".
        setContentDescription(TextUtils.join(" ", words));
        invalidate();
    }

    /** Shows the ";"-separated words, as a preview does. */
    public void setSuggString(String suggestions) {
        List<Suggestion> list = new ArrayList<Suggestion>();
        // Ids follow position, so "a;b;c" gives ids 0, 1 and 2; an empty string still yields one
        // empty suggestion.
        for (String word : suggestions.split(";")) {
            Suggestion suggestion = new Suggestion();
            suggestion.setsuggestionId(list.size());
            suggestion.setsuggestionType(Suggestion.KPT_SUGGS_TYPE_WORD);
            suggestion.setsuggestionString(word);
            suggestion.setsuggestionLength(word.length());
            list.add(suggestion);
        }
        setSuggestions(list, false);
    }

    public void clear() {
        setSuggestions(null, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both colours come from the theme, so nothing is drawn before setTheme.
        if (mTheme == null) {
            return;
        }
        canvas.drawColor(mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_SUGGESTION_BG));
        int count = mSuggestions.size();
        if (count == 0) {
            return;
        }
        // On a 300-pixel strip with three suggestions, each slot is 100 wide and the second word
        // is centred at 150.
        float slot = (float) getWidth() / count;
        int textColor = mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_SUGGESTION_TEXT);
        for (int i = 0; i < count; i++) {
            if (i == mSelectedIndex && mHighlight) {
                mPaint.setColor(textColor);
                // The mark is the text colour at alpha 0x40 over the whole slot; the setColor
                // below restores the colour's own alpha for the text.
                mPaint.setAlpha(0x40);
                canvas.drawRect(i * slot, 0, (i + 1) * slot, getHeight(), mPaint);
            }
            mPaint.setColor(textColor);
            String word = TextUtils.ellipsize(mSuggestions.get(i).getsuggestionString(),
                    new android.text.TextPaint(mPaint), slot, TextUtils.TruncateAt.END).toString();
            canvas.drawText(word, (i + 0.5f) * slot, getHeight() / 2 - (mPaint.descent() + mPaint.ascent()) / 2,
                    mPaint);
        }
    }

    public boolean onTouch(View v, MotionEvent me) {
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = me.getX();
                mStopInsertSuggestion = false;
                if (!mSuggestions.isEmpty() && getWidth() > 0) {
                    // x at 250 on a 300-wide strip with three suggestions gives 250*3/300, index
                    // 2; the clamp keeps a touch at the very edge within the list.
                    int index = (int) (me.getX() * mSuggestions.size() / getWidth());
                    mSelectedIndex = Math.max(0, Math.min(index, mSuggestions.size() - 1));
                    mSelectedSuggestion = mSuggestions.get(mSelectedIndex);
                    mHighlight = true;
                    mHandler.sendEmptyMessageDelayed(3, Keyboard.LONG_PRESS_TIMEOUT);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal drift counts, and only once a DOWN has set startX.
                if (startX != -1 && Math.abs(me.getX() - startX) > mTouchSlop) {
                    mHandler.removeMessages(3);
                    removeHighlight();
                }
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeMessages(3);
                // A long press sets mStopInsertSuggestion and a slide clears mHighlight, so after
                // either one the lift inserts nothing.
                if (!mStopInsertSuggestion && mHighlight) {
                    insertSuggestion();
                }
                mStopInsertSuggestion = false;
                removeHighlight();
                startX = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeMessages(3);
                removeHighlight();
                startX = -1;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view after the DOWN.
        return true;
    }

    /** Unmarks the touched suggestion; lifting the finger then inserts nothing. */
    void removeHighlight() {
        mHighlight = false;
        invalidate();
    }

    void dismissExpandedSuggWindow() {
        // The strip shows its suggestions in one row; there is no expanded window to close.
    }

    public void registerOnTouchEvent() {
        setOnTouchListener(this);
    }

    /** Inserts the touched suggestion, once. */
    void insertSuggestion() {
        // The slot index goes with the suggestion; without a service or a selection, nothing is
        // inserted.
        Suggestion suggestion = mSelectedSuggestion;
        removeHighlight();
        if (suggestion != null && mService != null) {
            mService.pickSuggestionManually(mSelectedIndex, suggestion, mIsFrameWorkEditorSuggestion);
        }
    }
}
