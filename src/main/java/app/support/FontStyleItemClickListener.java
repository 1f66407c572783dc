/*
 * Handles a click on a font in the customization dialog's font list. It records the chosen font on
 * the dialog's undo stack, enables undo and save, stores the font in the dialog's theme, and asks
 * the customization activity to restyle its fonts.
 */
package app.support;

import android.view.View;
import android.widget.AdapterView;

final class FontStyleItemClickListener implements AdapterView.OnItemClickListener {
    final CustomizationDialog customizationDialog;
    /**
     * Starts as the saved font and is overwritten with each font that is picked.
     */
    String prevSelectedFont;

    final String savedFontStyle;

    FontStyleItemClickListener(CustomizationDialog dialog, String font) {
        this.customizationDialog = dialog;
        this.savedFontStyle = font;
        this.prevSelectedFont = this.savedFontStyle;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View fontView,
                            int position, long id)
    {
        this.customizationDialog.enableUndoOption(true);
        // The font name comes from the clicked view's content description, so every item view
        // needs one; a null description would throw on toString.
        this.customizationDialog.mCustomizedFontStyle = fontView.getContentDescription().toString();
        // Each pick is pushed, so repeated clicks on the same font stack duplicate entries.
        this.customizationDialog.mUndoStack.push(this.customizationDialog.mCustomizedFontStyle);
        this.customizationDialog.enableSaveOption(true);
        this.customizationDialog.mTheme.setUserSelectedFontTypeface(this.customizationDialog.mCustomizedFontStyle);
        this.customizationDialog.mCustomizationActivity.changeFontStyle();
        this.prevSelectedFont = this.customizationDialog.mCustomizedFontStyle;
    }

}
