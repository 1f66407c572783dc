/*
 * Lets the user add an auto-text shortcut and its expansion: a form with two fields and a Done
 * button that starts disabled, and listeners on the shortcut field that each get this activity.
 * The engine comes from CoreServiceHandler at once or later through serviceConnected, and both
 * paths call initializeCore. onClick trims both texts, stores the pair through the engine and
 * either clears the form or shows the error in shortcut_alert. onDestroy drops the callback and
 * releases the core.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.beta.R;

import app.support.CoreEngine;
import app.support.CoreServiceCallback;
import app.support.CoreServiceHandler;
import app.support.OpenAtrListListener;
import app.support.ShortcutFocusListener;
import app.support.ShortcutTextWatcher;

/**
 * Adds an auto-text shortcut: typing the shortcut, e.g. "brb", offers its expansion, e.g.
 * "be right back". Shortcuts are kept by the engine.
 */
public class KPTAddATRShortcut extends Activity implements View.OnClickListener, CoreServiceCallback {

    /**
     * True while the shortcut field has focus, so the keyboard does not turn a double space into
     * a full stop there.
     */
    public static boolean DISABLE_DOUBLE_SPACE_TAB = false;

    /**
     * Public fields, reachable by the listeners that are given this activity in onCreate.
     */
    public EditText shortcutEditText;
    public EditText substitutionEditText;
    public Button doneButton;
    public TextView shortcut_alert;

    private CoreServiceHandler mCoreServiceHandler;
    private CoreEngine mCoreEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atr_add_shortcut);
        shortcutEditText = (EditText) findViewById(R.id.atr_shortcut);
        substitutionEditText = (EditText) findViewById(R.id.atr_substitution);
        doneButton = (Button) findViewById(R.id.atr_done);
        shortcut_alert = (TextView) findViewById(R.id.atr_alert);

        // Nothing in this class turns the button back on; that is left to the listeners on the
        // shortcut field.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(this);
        shortcutEditText.addTextChangedListener(new ShortcutTextWatcher(this));
        shortcutEditText.setOnFocusChangeListener(new ShortcutFocusListener(this));
        findViewById(R.id.atr_view_list).setOnClickListener(new OpenAtrListListener(this));

        mCoreServiceHandler = CoreServiceHandler.getCoreServiceInstance(getApplicationContext());
        mCoreEngine = mCoreServiceHandler.getCoreInterface();
        if (mCoreEngine != null) {
            mCoreEngine.initializeCore(this);
        } else {
            // Until the service connects, mCoreEngine stays null and Done lands in the failure
            // branch.
            mCoreServiceHandler.registerCallback(this);
        }
    }

    @Override
    public void serviceConnected(CoreEngine coreEngine) {
        mCoreEngine = coreEngine;
        mCoreEngine.initializeCore(this);
    }

    /**
     * Done: stores the pair in the engine and clears the form for the next one.
     */
    @Override
    public void onClick(View v) {
        // Both texts are trimmed, so "  brb " is stored as "brb" and an expansion of only spaces
        // counts as missing.
        String shortcut = shortcutEditText.getText().toString().trim();
        String expansion = substitutionEditText.getText().toString().trim();
        // Only the expansion is checked here; an empty shortcut is passed to the engine, which
        // decides.
        if (expansion.length() == 0) {
            shortcut_alert.setText(R.string.atr_expansion_missing);
            shortcut_alert.setTextColor(Color.RED);
        } else if (mCoreEngine != null && mCoreEngine.addATRShortcutAndExpansion(shortcut, expansion)) {
            shortcutEditText.setText("");
            substitutionEditText.setText("");
            Toast.makeText(this, R.string.atr_added, Toast.LENGTH_SHORT).show();
        } else {
            shortcut_alert.setText(R.string.atr_add_failed);
            shortcut_alert.setTextColor(Color.RED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called even when no callback was registered in onCreate.
        mCoreServiceHandler.unregisterCallback(this);
        // Null when the service never connected, so there is no core to release.
        if (mCoreEngine != null) {
            mCoreEngine.destroyCore();
        }
    }
}
