/*
 * Handles a tap on a key-shape cell in the customization dialog: it reads the shape id from the
 * tapped view and records it for undo. It then stores the id in the theme and applies it to the
 * keyboard preview.
 */
package app.support;

import android.view.View;
import android.widget.AdapterView;

final class KeyShapeClickListener implements AdapterView.OnItemClickListener{
    final CustomizationDialog customizationDialog;
    /**
     * Starts at -1, meaning no shape picked yet, and afterwards holds the last shape applied.
     */
    int prevSelectedKeyShape;

    KeyShapeClickListener(CustomizationDialog customizationDialog) {
        this.customizationDialog = customizationDialog;
        this.prevSelectedKeyShape = -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any tap counts as a change, so saving and undo are enabled even if the same shape is
        // picked again.
        this.customizationDialog.mTheme.setCustomizationStarted(true);
        this.customizationDialog.enableSaveOption(true);
        this.customizationDialog.enableUndoOption(true);
        // The cell's content description must be a decimal integer such as "2"; other text makes
        // parseInt throw NumberFormatException before any state is changed.
        this.customizationDialog.mCustomizedKeyShape = Integer.parseInt(view.getContentDescription().toString());
        // Each tap pushes one entry, so tapping shape 2 twice leaves two entries.
        this.customizationDialog.mUndoStack.push(this.customizationDialog.mCustomizedKeyShape);
        this.customizationDialog.mTheme.setUserSelectKeyShape(this.customizationDialog.mCustomizedKeyShape);
        this.customizationDialog.mCustomizationActivity.changeKeyShape(this.customizationDialog.mCustomizedKeyShape);
        this.prevSelectedKeyShape = this.customizationDialog.mCustomizedKeyShape;
    }
}
