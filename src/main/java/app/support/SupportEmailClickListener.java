/*
 * Opens a chooser to send a plain-text support email when the preference is clicked. The body
 * carries the device maker and model, the Android release, the app's version name and one line per
 * installed add-on, then a marker line for the user's comment.
 */
package app.support;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.Preference;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTPrefsHelp;

public final class SupportEmailClickListener implements Preference.OnPreferenceClickListener
{
	final KPTPrefsHelp help;

	public SupportEmailClickListener(KPTPrefsHelp help)
	{
		this.help = help;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "support@keyboard.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				help.getResources().getString(R.string.UI_STRING_SUPPORTEMAIL_ITEM_2));

		// If the package lookup fails this stays null, and string concatenation then writes the
		// text "null" into the body and add-on lines.
		String versionName = null;
		try {
			versionName= help.getPackageManager()
					.getPackageInfo(
							help.getPackageName(),
							0).versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		String addOnString = "";
		String[] addonNames = KPTAdaptxtIME.getInstalledAddons();
		// A null add-on list leaves that section empty.
		if(addonNames != null)
		{
			for (int i = 0; i < addonNames.length; i++) {
				String addonName = addonNames[i];
				// Each line pairs the add-on's name with the host app's version name, not the
				// add-on's own.
				addOnString = addOnString + addonName + "-" + versionName+ "\n";
			}
		}
		emailIntent.putExtra(Intent.EXTRA_TEXT, help.getResources().getString(R.string.system_info)+"\n\n" +help.getResources().getString(R.string.email_model) + Build.MANUFACTURER+ "\t"
		+ Build.MODEL+"\n"+help.getResources().getString(R.string.email_android) + Build.VERSION.RELEASE+"\n"+help.getResources().getString(R.string.email_adaptxt) + versionName + " - Trial\n"+help.getResources().getString(R.string.email_addon)+"\n" +addOnString+"\n"+"<--------"+help.getResources().getString(R.string.email_add_comment)+"------->\n");


		// The chooser lets the user pick the mail app each time.
		help.startActivity(Intent.createChooser(emailIntent, help.getResources().getString(R.string.send_mail)));

		// Returning true marks the click as handled.
		return true;	
	}

}
