/*
 * Activity that only shows a cancelable dialog built from the update layout, with no content view
 * of its own. Its OK button is handled by an EulaAcceptListener given this activity.
 */
package com.priroto.adaptxt.beta;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.support.EulaAcceptListener;

public class KPTEulaDilaog extends Activity {
	private AlertDialog.Builder update;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		updateDialogInfo();
	}

	private void updateDialogInfo() {
		update = new AlertDialog.Builder(this);
		update.setTitle(R.string.update_dialog_title);
		update.setCancelable(true);
		update.setPositiveButton(R.string.update_dialog_ok, new EulaAcceptListener(this));
		final LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(R.layout.update, null);

		update.setView(view);
		update.create().show();

	}

}
