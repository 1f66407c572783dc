/*
 * Touch handler for the saturation/value picker of the theme customization dialog. Each down, move
 * or up event maps the touch point to saturation and value, moves the picker target, and applies
 * the resulting color to the selected theme slot, updating the keyboard preview. It also records
 * undo entries on the dialog's shared undo stack: the color before the first change in a tab, and
 * the new color on every touch release.
 */
package app.support;

import android.view.MotionEvent;
import android.view.View;

import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

final class SatValTouchListener implements View.OnTouchListener {
    /**
     * Reused scratch reference; each push gets a freshly allocated pair of slot index and color.
     */
    int[] tempUndoArr;
    final CustomizationDialog customizationDialog;

    SatValTouchListener(CustomizationDialog customizationDialog) {
        this.customizationDialog = customizationDialog;
    }
    public boolean onTouch(View v, MotionEvent event) {

        final int action = event.getAction();
        // Other actions, such as cancel, return false and change nothing.
        if ((action != MotionEvent.ACTION_MOVE) && (action != MotionEvent.ACTION_DOWN) && (action != MotionEvent.ACTION_UP))
        {
            return false;
        }

        customizationDialog.mTheme.setCustomizationStarted(true);
        customizationDialog.enableSaveOption(true);
        // First item touched of each tab generates undo
        if (!customizationDialog.mFirstChangeInTabFlag) {
            // 1. Save the current color of the selected item for undo.
            tempUndoArr = new int[2];
            tempUndoArr[0] = customizationDialog.mCurrentSelectedListItem;
            tempUndoArr[1] = customizationDialog.mTheme.getColorValueOf(customizationDialog.mCurrentSelectedListItem);
            customizationDialog.mUndoStack.push(tempUndoArr);
            // 2. Set the flag true
            customizationDialog.mFirstChangeInTabFlag = true;
        }
        float x = event.getX();
        float y = event.getY();
        // Clamping keeps a finger dragged outside the picker at its edge, so saturation and value
        // stay within 0 to 1.
        if (x < 0.0f) x = 0.0f;
        if (x > customizationDialog.mViewSatVal.getMeasuredWidth()) x = customizationDialog.mViewSatVal.getMeasuredWidth();
        if (y < 0.0f) y = 0.0f;
        if (y > customizationDialog.mViewSatVal.getMeasuredHeight()) y = customizationDialog.mViewSatVal.getMeasuredHeight();
        // Saturation grows left to right; with width 200 and x 50, saturation is 1/200 × 50 =
        // 0.25.
        customizationDialog.setSat( 1.0f / customizationDialog.mViewSatVal.getMeasuredWidth() * x);
        // Value is inverted so the top is brightest; with height 100 and y 25, value is 1 − 0.25 =
        // 0.75.
        customizationDialog.setVal( 1.0f - (1.0f / customizationDialog.mViewSatVal.getMeasuredHeight() * y));
        customizationDialog.moveTarget();

        // 1. Get the current color.
        int col = customizationDialog.getColor();
        // 2. Apply the current color to the theme
        customizationDialog.mTheme.setCustomThemeValues(col, customizationDialog.mCurrentSelectedListItem);
        // 3. Update the keyboard and font colors
        customizationDialog.mCustomizationActivity.changeKeyboardAndFontColors();
        // 4. Update the background preference for item 2
        if (customizationDialog.mCurrentSelectedListItem == KPTAdaptxtTheme.SLOT_KEYBOARD_BG) {
            customizationDialog.mCustomizationActivity.setBgpreference(1);
        } // 5. On touch up, push the new color for undo
        // Only the release pushes the final color, so a drag adds one undo entry instead of one
        // per move.
        if (action == MotionEvent.ACTION_UP) {
            tempUndoArr = new int[2];
            tempUndoArr[0] = customizationDialog.mCurrentSelectedListItem;
            tempUndoArr[1] = col;
            customizationDialog.mUndoStack.push(tempUndoArr);
            customizationDialog.enableUndoOption(true);
        }

        return true;
    }

}
