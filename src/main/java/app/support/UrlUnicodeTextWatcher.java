/*
 * Checks the custom-gesture dialog after every edit and enables its OK button only when the letter
 * field holds a character that no gesture uses yet. For shortcut type 1, the URL field must also
 * be non-empty. Both fields, the warning label and the dialog belong to the owner, and this
 * watcher reads them directly rather than the Editable it is passed.
 */
package app.support;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priroto.adaptxt.beta.glide.KPTGlideCustomGesturesActivity;

public final class UrlUnicodeTextWatcher implements TextWatcher
{
    final EditText urlEditText;
    final KPTGlideCustomGesturesActivity owner;
    final EditText unicodeEditText;
    final TextView alreadyUsedText;

    public UrlUnicodeTextWatcher(KPTGlideCustomGesturesActivity owner, EditText urlEditText, TextView alreadyUsedText, EditText unicodeEditText) {
        this.owner = owner;
        this.urlEditText = urlEditText;
        this.alreadyUsedText = alreadyUsedText;
        this.unicodeEditText = unicodeEditText;
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        Editable urlText = urlEditText.getText();
        // An empty letter field always disables OK and hides the warning. The URL field's edits
        // come here too, so the letter field is tested, not the edited text.
        if (unicodeEditText.getText().length() == 0) {
            alreadyUsedText.setVisibility(View.GONE);
            owner.mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else {
            // The key is the first character's numeric char value written as a decimal string, so
            // typing "A" checks "65".
            if (owner.mCustomGesturePreference.checkIfThisUnicodeIsAlreadyUsed("" + (int)unicodeEditText.getText().charAt(0))) {
                alreadyUsedText.setVisibility(View.VISIBLE);
                owner.mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            } else {
                alreadyUsedText.setVisibility(View.GONE);
                owner.mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        }
        // This check runs after the letter check, so an empty URL overrides an OK button the
        // letter check just enabled; in the reverse order, a free letter would turn OK back on
        // with no URL.
        if (owner.mCurrentSelectedShortcutType == 1) {
            if (urlText != null) {
                if (urlText.toString().length() == 0) {
                    owner.mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        }
    }
}
