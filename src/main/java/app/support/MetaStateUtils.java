/*
 * Static wrappers that hand meta-state checks to KeyEvent's metaStateHasModifiers and
 * metaStateHasNoModifiers.
 */
package app.support;

import android.view.KeyEvent;

class MetaStateUtils {
	  public static boolean hasModifiers(int metaState, int metaModifiers) {
		    return KeyEvent.metaStateHasModifiers(metaState, metaModifiers);
	  }

	  public static boolean hasNoModifiers(int metaState) {
		    return KeyEvent.metaStateHasNoModifiers(metaState);
	  }
}
