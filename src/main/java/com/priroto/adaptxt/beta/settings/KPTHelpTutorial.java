/*
 * Shows a seven-page help tutorial in a window with left and right arrows, a cancel button and a
 * page counter, and mHintCount holds the current page. Clicks, flings seen by SwipeGestureListener
 * and, with a hardware keyboard, D-pad keys in onKeyDown drive it. A page change always moves
 * mHintCount first and then calls flowOFRightArrow or flowOFLeftArrow, which redraw the image,
 * title, description and "(n/7)" counter and slide the page in. populateUI must run from onCreate
 * before any of these, because they use the views and gesture detector it sets up. Pressing
 * cancel, Back or losing window focus finishes the activity.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

import app.support.RightFlowScrollRunnable;
import app.support.TutorTouchListener;
import app.support.TutorialScrollResetRunnable;

/**
 * Acts as the click listener for both arrows and the cancel button, and onClick tells them apart
 * by view id.
 */
public class KPTHelpTutorial extends Activity implements View.OnClickListener {
    private TextView mDialogTitle;
    private RelativeLayout mainFooter;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private RelativeLayout bodyMain;
    private TextView mTutorTitle;
    private TextView mSubTitle;
    private ImageView mTitleImage;
    public ScrollView mTutorDescriptionScrollView;
    private Button cancelButton;
    /**
     * Current page, counted from 1; populateUI draws page 1 directly, and onClick and the fling
     * handler only step it within 1..maxHint.
     */
    int mHintCount = 1;
    private TextView mTutorDescription;
    /**
     * The flow methods only have cases 1..7, so raising this needs matching cases.
     */
    private int maxHint = 7;
    private LinearLayout page;
    public GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    /**
     * A fling must travel more than 60 px horizontally at over 100 px per second, and drift at
     * most 125 px vertically; GestureDetector reports velocity in pixels per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 60;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    private static final int SWIPE_MAX_OFF_PATH = 125;
    /**
     * Set by a fling and read by the flow methods so a swipe does not draw an arrow as pressed.
     * Each flow method clears it at its end, and so does a fling that turns no page.
     */
    private boolean onFling;
    private static final String ADAPTXT_HELP_PATH = "http://www.product.example/beta/faq_smartphone.html";

    /**
     * Normal view dispatch runs first so the arrows and button still get their clicks, then the
     * same event goes to gestureDetector. The return value is the detector's, so an event it does
     * not consume reports false even when a child view handled it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * Turns horizontal flings into page turns. Example: a swipe from x=300 to x=200 (distance 100
     * > 60) at velocityX -400 goes to the next page unless already on page 7, and the mirror swipe
     * goes back unless on page 1.
     */
    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Too much vertical drift means this is not a swipe; returning here, before
                // onFling is set, leaves the arrows untouched.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // Raised before the flow method runs, so that method skips drawing the arrow in
                // the travel direction as pressed.
                onFling = true;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if (mHintCount < maxHint) {
                        mHintCount++;
                        flowOFRightArrow();
                    }
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if (mHintCount > 1) {
                        mHintCount--;
                        flowOFLeftArrow();
                    }
                }
            } catch (Exception e) {
            }
            onFling = false;
            // Returning false means the detector does not report the fling as consumed.
            return false;
        }
    }

    /**
     * The no-title feature is requested before setContentView, as Android requires window features
     * before content is set. The method then binds the views, wires the listeners, draws page 1
     * and sets up keyboard focus.
     */
    private void populateUI() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_tutorialpage);
        page = (LinearLayout) findViewById(R.id.page);
        mDialogTitle = (TextView) findViewById(R.id.help_title);
        mSubTitle = (TextView) findViewById(R.id.help_sub_title);
        mTutorTitle = (TextView) findViewById(R.id.tutor_title);
        mTitleImage = (ImageView) findViewById(R.id.help_body_image);
        mainFooter = (RelativeLayout) findViewById(R.id.help_main_footer);
        mTutorDescription = (TextView) findViewById(R.id.tutor_description);
        mTutorDescription.setMovementMethod(new ScrollingMovementMethod());
        mTutorDescriptionScrollView = (ScrollView) findViewById(R.id.tutor_description_scrollview);
        mDialogTitle.setText(R.string.UI_STRING_TUTORIAL_HEADER_1_300);
        // dispatchTouchEvent and onTouchEvent both call this detector, so it has to exist before
        // the first touch arrives; onCreate sees to that.
        gestureDetector = new GestureDetector(new SwipeGestureListener());
        gestureListener = new TutorTouchListener(this);
        leftArrow = (ImageView) findViewById(R.id.help_left_arrow_button);
        cancelButton = (Button) findViewById(R.id.help_cancel_button);
        rightArrow = (ImageView) findViewById(R.id.help_right_arrow_button);
        leftArrow.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        // Draws page 1 as case 1 of flowOFRightArrow does, but without the slide-in animation. The
        // left arrow starts disabled because there is no earlier page.
        if (mHintCount == 1) {
            leftArrow.setEnabled(false);
            leftArrow.setPressed(false);
            rightArrow.setEnabled(true);
            rightArrow.setPressed(false);
            mTitleImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.location_based_suggestions));
            mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_1_300);
            mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_1_300);
            mTutorTitle.scrollTo(0, 0);
            mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
        }
        // Configuration.keyboard gives the hardware keyboard type; KEYBOARD_NOKEYS means no
        // hardware keys, and then the focus setup below is skipped.
        int configuration = getResources().getConfiguration().keyboard;
        if (configuration != Configuration.KEYBOARD_NOKEYS) {
            // a hardware keyboard is present: start focus on the right arrow
            mTutorTitle.setFocusable(false);
            rightArrow.requestFocus();
            rightArrow.setFocusable(true);
        }
    }

    /**
     * Checks the left arrow, then the right arrow, then cancel, and returns the id of the first
     * one with focus. It returns -1 when none has focus, which sends onKeyDown to its default
     * branch.
     */
    private int currentFocusedViewId() {
        if (leftArrow.isFocused())
            return leftArrow.getId();
        if (rightArrow.isFocused())
            return rightArrow.getId();
        if (cancelButton.isFocused())
            return cancelButton.getId();

        return -1;
    }

    /**
     * Moves a hand-drawn highlight among the three controls with the D-pad. An arrow only steps to
     * cancel, and cancel steps to whichever arrow can still turn a page. Back finishes the
     * activity, but the method keeps going, so that key is still routed by focus. Each
     * focused-control branch returns true, so every key it receives counts as handled, even ones
     * it ignores. Only when no control has focus does the key reach Activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        int resid = currentFocusedViewId();

        switch (resid) {

            case R.id.help_left_arrow_button:
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

                    // Both arrows are made unfocusable so that cancel alone can take focus, and
                    // the pressed background marks it as the current control.
                    leftArrow.setFocusable(false);
                    rightArrow.setFocusable(false);
                    leftArrow.setBackgroundResource(0);
                    cancelButton.setFocusable(true);
                    cancelButton.requestFocus();
                    cancelButton.setBackgroundResource(R.drawable.list_selector_background_pressed);

                }

                return true;
            case R.id.help_cancel_button:

                switch (keyCode) {

                    case KeyEvent.KEYCODE_DPAD_LEFT:

                        // On page 1 the left arrow is disabled, so focus stays on cancel.
                        if (mHintCount != 1) {
                            cancelButton.setFocusable(false);
                            cancelButton.setBackgroundResource(0);
                            // Clearing the resource first removes the highlight drawable; the gray
                            // colour then becomes cancel's plain background.
                            cancelButton.setBackgroundColor(Color.GRAY);
                            leftArrow.setFocusable(true);
                            leftArrow.requestFocus();
                            leftArrow.setBackgroundResource(R.drawable.list_selector_background_pressed);
                            rightArrow.setBackgroundResource(0);
                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:

                        // On the last page the right arrow has no page to open, so focus stays on
                        // cancel.
                        if (mHintCount != maxHint) {
                            cancelButton.setFocusable(false);
                            cancelButton.setBackgroundResource(0);
                            cancelButton.setBackgroundColor(Color.GRAY);
                            rightArrow.setFocusable(true);
                            rightArrow.requestFocus();
                            rightArrow.setBackgroundResource(R.drawable.list_selector_background_pressed);
                            leftArrow.setBackgroundResource(0);
                        }

                        break;

                }

                return true;

            case R.id.help_right_arrow_button:
                // Only D-pad left is acted on here; it moves focus from the right arrow to cancel
                // in the same way as the left-arrow branch.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

                    leftArrow.setFocusable(false);
                    rightArrow.setFocusable(false);
                    rightArrow.setBackgroundResource(0);
                    cancelButton.setFocusable(true);
                    cancelButton.requestFocus();
                    cancelButton.setBackgroundResource(R.drawable.list_selector_background_pressed);
                }
                return true;

            default:
                // not handled -> event will be forwarded to superclass
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateUI();
    }

    /**
     * Draws the page in mHintCount after a forward step; callers raise mHintCount first, capped at
     * maxHint. The left arrow is enabled except on page 1. The right arrow is disabled on the last
     * page and otherwise shown pressed, unless a fling caused the step. Example: a click on page 6
     * sets mHintCount to 7, so the right arrow is disabled, the page animation is cleared, and
     * case 7 draws "(7/7)" and starts the slide.
     */
    private void flowOFRightArrow() {
        android.view.animation.Animation rightIn = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
        // Replaces the duration from the animation resource, so each slide takes 500 ms.
        rightIn.setDuration(500);
        mTitleImage.setVisibility(View.VISIBLE);
        // post queues the runnable on the UI thread, so it runs after this method returns and the
        // new description text is already set.
        mTutorDescriptionScrollView.post(new RightFlowScrollRunnable(this));
        if (mHintCount == 1) {
            leftArrow.setEnabled(false);
            leftArrow.setPressed(false);
        } else {
            leftArrow.setEnabled(true);
            leftArrow.setPressed(false);
        }
        if (mHintCount == maxHint) {
            rightArrow.setPressed(false);
            rightArrow.setEnabled(false);
            page.clearAnimation();
        } else {
            if (!onFling) {
                rightArrow.setEnabled(true);
                rightArrow.setPressed(true);
            }
        }
        // Each case sets the image, title, description and counter and then starts the slide; a
        // value outside 1..7 draws nothing.
        switch (mHintCount) {

            case 1:
                mTitleImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.location_based_suggestions));
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_1_300);
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_1_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(rightIn);
                break;
            case 2:
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.application_based_suggestion));
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_2_300);
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_2_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(rightIn);
                break;
            case 3:
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.dismiss_key));
                mTutorTitle.setText(R.string.UI_STRING_SETTINGS_ITEM_1_300);
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_3_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(rightIn);
                break;
            case 4:
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_custumisation));
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_4_300);
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_4_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(rightIn);
                break;
            case 5:
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_5_300);
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.atr));
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_5_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(rightIn);
                break;
            case 6:
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_6_300);
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.gesture_shortcuts));
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_6_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(rightIn);
                break;
            case 7:
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_7_300);
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.twelve_key));
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_7_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(rightIn);
                break;

            default:
                break;
        }
        onFling = false;
    }

    /**
     * Mirrors flowOFRightArrow for a backward step, and callers lower mHintCount first, never
     * below 1. The right arrow is always enabled again, because a step back always leaves a later
     * page. The left arrow is disabled on page 1 and otherwise shown pressed, unless a fling
     * caused the step.
     */
    private void flowOFLeftArrow() {
        android.view.animation.Animation leftIn =
                AnimationUtils.loadAnimation(this, R.anim.in_from_left);
        leftIn.setDuration(500);
        mTitleImage.setVisibility(View.VISIBLE);
        rightArrow.setEnabled(true);
        rightArrow.setPressed(false);
        if (mHintCount == 1) {
            leftArrow.setEnabled(false);
            leftArrow.setPressed(false);
        } else {
            if (!onFling) {
                leftArrow.setEnabled(true);
                leftArrow.setPressed(true);
            }
        }
        // Queued after the arrow updates and run after the switch below has set the new text.
        mTutorDescriptionScrollView.post(new TutorialScrollResetRunnable(this));
        switch (mHintCount) {

            case 1:
                mTutorTitle.setText(R.string.UI_STRING_MENU_ITEM_7_300);
                mTitleImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.location_based_suggestions));
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_1_300);
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_1_300);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                mTutorTitle.scrollTo(0, 0);
                page.startAnimation(leftIn);
                break;
            case 2:
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.application_based_suggestion));
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_2_300);
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_2_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(leftIn);
                break;
            case 3:
                mTutorTitle.setText(R.string.UI_STRING_SETTINGS_ITEM_1_300);
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.dismiss_key));
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_3_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(leftIn);
                break;
            case 4:
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_4_300);
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_custumisation));
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_4_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(leftIn);
                break;
            case 5:
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_5_300);
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.atr));
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_5_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(leftIn);
                break;
            case 6:
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_6_300);
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.gesture_shortcuts));
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_6_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(leftIn);
                break;
            case 7:
                mTutorTitle.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_7_300);
                mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.twelve_key));
                mTutorDescription.setText(R.string.UI_STRING_TUTORIAL_DIALOG_HEADER_DESC_7_300);
                mTutorTitle.scrollTo(0, 0);
                mSubTitle.setText("(" + mHintCount + "/" + maxHint + ")");
                page.startAnimation(leftIn);
                break;

            default:
                break;
        }
        onFling = false;
    }

    /**
     * Any loss of window focus ends the tutorial, for example when another window or dialog comes
     * to the front, not only a press of cancel.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // this will close dialog box, current focus changed means user current
        // period on window lost focus
        if (!hasFocus) {
            finish();
        }
    }

    /**
     * The arrows keep mHintCount within 1..maxHint, but the flow method runs even when the count
     * did not change, and then it redraws and slides in the same page.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_left_arrow_button:
                if (mHintCount > 1)
                    mHintCount--;
                flowOFLeftArrow();
                break;
            case R.id.help_cancel_button:
                finish();
                break;
            case R.id.help_right_arrow_button:
                if (mHintCount < maxHint) {
                    mHintCount++;
                }
                flowOFRightArrow();
                break;
            default:
                break;
        }
    }

    /**
     * Touches that no view consumed reach the activity here and go to the same detector; the
     * result is true only when the detector consumes them.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
