/*
 * Entry screen that routes on two default preferences. While base_upgrading is set it hands off to
 * KPTEulaDilaog, once eula.accepted is true it goes straight to KPTSetupWizardNew, and otherwise
 * it shows a 500-character preview of the EULA asset. The layout's buttons call readFullEula,
 * acceptEula and closeEula, and accepting writes eula.accepted so later launches skip the
 * agreement.
 */
package com.priroto.adaptxt.beta;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class KPTEulaNew extends Activity {
	
	private static final String ASSET_EULA = "EULA";
	private ImageView mAdaptxtLogo;
	private Button mMoreEula;
	private ScrollView mEulaLess, mEulaLarge;
	private TextView mEulaText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean accepted = defaultPrefs.getBoolean("eula.accepted", false);
        
        // base_upgrading is checked before acceptance, so an upgrade shows the update dialog even
        // to users who have already accepted.
        if (defaultPrefs.getBoolean("base_upgrading", false)) {
        	// After an update: what is new, whose OK goes on to the settings.
        	startActivity(new Intent(this, KPTEulaDilaog.class));
        	finish();
        } else if (accepted) {
        	final Intent intent = new Intent(this,KPTSetupWizardNew.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
	    } else {
	    	setContentView(R.layout.eula_layout);
	    	mAdaptxtLogo = (ImageView) findViewById(R.id.adaptxt_logo);
	    	mEulaLess = (ScrollView) findViewById(R.id.eula_less_scroll);
	    	mMoreEula = (Button) findViewById(R.id.button_read_more);
	    	mEulaLarge = (ScrollView) findViewById(R.id.eula_large_scroll);
	    	mEulaText = (TextView) findViewById(R.id.eula_text);
	    	
	    	// Expects the asset text to be at least 500 characters, because subSequence throws on
	    	// anything shorter, including the empty result readEula returns on a read error.
	    	String mainEulaText = readEula(this).subSequence(0, 500).toString();
	    	mEulaText.setText(mainEulaText);
	    }
    }
    
    public void readFullEula(View v) {
    	mAdaptxtLogo.setVisibility(View.GONE);
    	mEulaLess.setVisibility(View.GONE);
    	mMoreEula.setVisibility(View.GONE);
    	
    	mEulaLarge.setVisibility(View.VISIBLE);
    	// Looks eula_text up again within mEulaLarge, so the full text goes to the view inside the
    	// large scroll view.
    	mEulaText = (TextView) mEulaLarge.findViewById(R.id.eula_text);
    	mEulaText.setVisibility(View.VISIBLE);
    	
    	String text = readEula(this).toString();
    	mEulaText.setText(text);
    	
    }

    public void closeEula(View v) {
    	finish();
    }
    
    public void acceptEula(View v) {
    	final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("eula.accepted", true);
		// commit writes synchronously, so the flag is stored before the wizard starts.
		editor.commit();
        
        final Intent intent = new Intent(this,KPTSetupWizardNew.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
        finish();
    } 

    /**
     * Reads the whole EULA asset line by line, adding a newline after each line. An IOException
     * yields an empty string, and the stream is closed in every case.
     */
    private CharSequence readEula(Activity activity) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open(ASSET_EULA)));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) buffer.append(line).append('\n');
            return buffer;
        } catch (IOException e) {
            return "";
        } finally {
        	closeStream(in);
        }
    }

	private void closeStream(Closeable stream) {
		if (null != stream) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    
}
