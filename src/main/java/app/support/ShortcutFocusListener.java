/*
 * Mirrors one view's focus into a static flag on the shortcut screen: true while focused, false
 * once focus leaves.
 */
package app.support;

import android.view.View;

import com.priroto.adaptxt.beta.settings.KPTAddATRShortcut;

public final class ShortcutFocusListener implements View.OnFocusChangeListener {
	final KPTAddATRShortcut shortcut;

	public ShortcutFocusListener(KPTAddATRShortcut shortcut) {
		this.shortcut = shortcut;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		KPTAddATRShortcut.DISABLE_DOUBLE_SPACE_TAB = hasFocus;
	}
}
