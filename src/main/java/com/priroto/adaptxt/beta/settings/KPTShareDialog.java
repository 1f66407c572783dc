/*
 * Forwards the EXTRACTED_TEXT extra to a send chooser and finishes at once, so this activity never
 * shows a screen of its own.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares the text the keyboard hands over (extra EXTRACTED_TEXT) through the apps that take plain
 * text, then closes.
 */
public class KPTShareDialog extends Activity {

	public static final String EXTRACTED_TEXT = "EXTRACTED_TEXT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// A missing extra puts null in as the shared text.
		send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(EXTRACTED_TEXT));
		startActivity(Intent.createChooser(send, getTitle()));
		finish();
	}
}
