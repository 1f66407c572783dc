/*
 * Click handler that empties the shortcut and substitution fields of the add-shortcut screen, then
 * opens the KPTATRListview activity from that screen.
 */
package app.support;

import android.content.Intent;
import android.view.View;

import com.priroto.adaptxt.beta.settings.KPTATRListview;
import com.priroto.adaptxt.beta.settings.KPTAddATRShortcut;

public final class OpenAtrListListener implements View.OnClickListener  {

    final KPTAddATRShortcut shortcut;

    public OpenAtrListListener(KPTAddATRShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void onClick(View v) {

        shortcut.shortcutEditText.setText(""); // Setting the Text buffer to empty.
        shortcut.substitutionEditText.setText(""); // Setting the Text buffer to empty.

        // The add-shortcut screen serves both as the Intent's context and as the activity that
        // starts it.
        final Intent intent = new Intent(shortcut,
                KPTATRListview.class);

        shortcut.startActivity(intent);
    }
}
