/*
 * Web dialog for a given URL, built with fixed constants passed to WebDialogBase; a completed
 * outcome is ignored.
 */
package app.support;

import android.content.Context;
import android.os.Bundle;

public final class WebDialogLauncher extends WebDialogBase {
	public WebDialogLauncher(Context context, String url) {
		super(context, 0x00010000, 0x00010001, 20121101, url);
	}
	@Override
	protected void onComplete(Bundle outcome) {
		
	}
}
