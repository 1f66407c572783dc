package app.support;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Keeps a dialog's OK button enabled only while its EditText holds at least one character. Only
 * afterTextChanged acts, and it rereads the EditText instead of using the Editable passed to it.
 */
final class NonEmptyTextWatcher implements TextWatcher {

    final CustomizationDialog customization;
    final EditText editText;
    final Button okayButton;

    NonEmptyTextWatcher(final CustomizationDialog customization,
            final EditText editText, final Button okayButton) {
        this.customization = customization;
        this.editText = editText;
        this.okayButton = okayButton;
    }

    @Override
    public void onTextChanged(CharSequence charSquence, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSquence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged( Editable editable) {
        // A null or empty text, for example after the last character is deleted, disables the
        // button.
        if(editText.getText()!=null && editText.getText().length()>0 ) {
            okayButton.setEnabled(true);
        }
        else {
            okayButton.setEnabled(false);
        }
    }
}
