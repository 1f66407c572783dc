/*
 * Layout that holds the candidate strip. setTheme stores the theme; initViews then finds the strip
 * by id, passes the theme on and paints; updateCandidateBar repaints later.
 */
package app.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

/**
 * The suggestion bar: the row that holds the candidate strip, painted in the theme's colours.
 */
public class CandidateViewContainer extends LinearLayout {

    private KPTAdaptxtTheme mTheme;
    private CandidateView mCandidateView;

    public CandidateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTheme(KPTAdaptxtTheme theme) {
        mTheme = theme;
    }

    /** Finds the strip and gives it the theme; call after setTheme. */
    public void initViews() {
        // Must run after inflation, since the strip is looked up among this layout's children; if
        // the id is missing, the next line throws.
        mCandidateView = (CandidateView) findViewById(R.id.candidates);
        mCandidateView.setTheme(mTheme);
        updateCandidateBar();
    }

    /** Repaints the bar and its strip after the theme or the language changed. */
    public void updateCandidateBar() {
        // Both null checks let updateCandidateBar run before setTheme or initViews without
        // failing.
        if (mTheme != null) {
            setBackgroundColor(mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_SUGGESTION_BG));
        }
        if (mCandidateView != null) {
            mCandidateView.invalidate();
        }
    }
}
