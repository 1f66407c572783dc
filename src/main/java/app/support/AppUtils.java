/*
 * Schedules repeating learn, backup and trial-check alarms, and keeps auto-update, trial and
 * premium state in the default shared preferences. Learn alarms follow one path:
 * createPendingIntentActionLearn maps an account index from 1 to 5 to a service PendingIntent, and
 * setAlarmManager turns a duration of 7 or 30 into a first trigger one week or one month ahead
 * with a matching repeat interval. Callers that reschedule call cancelAlarmManager with an equal
 * PendingIntent first. The constructor resolves the AlarmManager once from the given context, and
 * the typeface cache is static and shared by all instances.
 */
package app.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.priroto.adaptxt.beta.KPTBackupRestoreService;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.TrialAlaramService;
import com.priroto.adaptxt.beta.settings.KPTATXLearnManagerService;
import com.priroto.adaptxt.beta.settings.KPTATXLearnManagerService.KPTManagerServiceAction;
import com.priroto.adaptxt.beta.util.AccountType;
import com.priroto.gcm.ServerUtilities;
import com.twitter.android.KPTTwitter;

import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class AppUtils {

	private Context mContext;

	/**
	 * Static cache of fonts keyed by asset path, shared by every caller of getTypeface. Access is
	 * synchronized on this table itself.
	 */
	public static Hashtable<String, Typeface> sTypfaces = new Hashtable<String, Typeface>();
	private AlarmManager mAlarmManager;
	public AppUtils(Context aContext) {
		mContext = aContext;
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}
	
	private String TAG = "Utility";

	/***
	 * verify whether internet is enabled
	 * 
	 * @return true-if there is internet and false-in case of no internet
	 * */
	public boolean checkNetworkConnection() {

		// Scans every network reported by getAllNetworkInfo and returns true when any network
		// whose type name is WIFI or MOBILE, compared case-insensitively, is connected. All other
		// network types are ignored.
		boolean wifiStatus = false;
		boolean mobileStatus = false;
		ConnectivityManager connectivityPass = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo[] = connectivityPass.getAllNetworkInfo();
		for (NetworkInfo netInfo : networkInfo) {
			if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
				if (netInfo.isConnected())
					wifiStatus = true;
			if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
				if (netInfo.isConnected())
					mobileStatus = true;
		}

		if (wifiStatus || mobileStatus) {
			return true;
		} else {
			return false;
		}

	}

	/***
	 * Set time interval to perform alarm
	 * 
	 * */
	public void setAlarmManager(PendingIntent pendingIntent, int aValue) {
		// The first trigger is one period after now. For 7, the week of year is advanced and the
		// repeat is 604800000 ms, which is 7 × 24 × 3600 × 1000. For 30, the month is advanced, so
		// a call on 15 March first fires on 15 April and then every 30 days, not every calendar
		// month.
		Calendar calendar = Calendar.getInstance();

		long intervalMillis = 0;
		switch (aValue) {
		case 7:
			calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) + 1);
			intervalMillis = 604800000;
			break;

		case 30:
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
			intervalMillis = 30 * AlarmManager.INTERVAL_DAY;
			break;

		}

		// RTC does not wake the device, so an alarm that falls due while the device sleeps is
		// delivered at the next wake-up.
		mAlarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), intervalMillis, pendingIntent);

	}

	/***
	 * Cancel Pending Intent of set alarm
	 * 
	 * */
	public void cancelAlarmManager(PendingIntent pendingIntent) {
		mAlarmManager.cancel(pendingIntent);
	}

	/***
	 * @return true-in case other accounts are enabled and false-if they are disabled
	 * 
	 * */
	public boolean checkForOtherAccountAutoUpdate(int aAccountType) {
		// Reads accounts 1 to 4 except aAccountType and stops at the first one that is disabled.
		// For example, with aAccountType 2 and account 3 disabled, it reads 1 and 3 and returns
		// false. Account 5 is never consulted.
		boolean otherAccountStatus = true;
		AutoUpdateSettings autoUpdateSettings = new AccountDatabase(mContext);
		for (int i = 1; i <= 4; i++) {
			if (i == aAccountType)
				continue;
			otherAccountStatus = autoUpdateSettings.getAutoUpdateStatus(i);
			if (!otherAccountStatus)
				break;
		}
		return otherAccountStatus;
	}

	
	public void setAlarmExplicit() {
		AutoUpdateSettings autoUpdateSettings = new AccountDatabase(mContext);
		// Registers learn alarms for accounts 1 to 4 with their stored durations. Account 5 is not
		// scheduled here.
		for (int i = 1; i <= 4; i++) {
			
			PendingIntent intent=createPendingIntentActionLearn(i);
			if(intent!=null)
				setAlarmManager(intent, autoUpdateSettings.getAutoUpdateDuration(i));
		}
	}
	
	public void setAlarmExplicitTwitter(KPTTwitter aTwitterHandler) {
		AutoUpdateSettings autoUpdateSettings = new AccountDatabase(mContext);
		// Same scheduling as setAlarmExplicit, for accounts 1 to 4 only.
		for (int i = 1; i <= 4; i++) {
			
			PendingIntent intent=createPendingIntentActionLearn(i);
			if(intent!=null)
				setAlarmManager(intent, autoUpdateSettings.getAutoUpdateDuration(i));
		}
	}
	/***
	 * @param aAccountType for setting the account type
	 * @return PendingIntent -the destination action of a schedule operation
	 * */	
	public PendingIntent createPendingIntentActionLearn(int aAccountType) {
		
		// Every case builds the same eACTION_LEARN intent and differs only in the learnId, which
		// is used both as the extra and as the request code. PendingIntents with the same action
		// and component are told apart by request code, not by extras, so a distinct learnId keeps
		// each account's alarm separate when it is cancelled.
		Intent intent=new Intent(mContext, KPTATXLearnManagerService.class);
		
		switch(aAccountType){
	
		case 1:
			intent.setAction(KPTManagerServiceAction.eACTION_LEARN.name());
			intent.putExtra(KPTManagerServiceAction.eACTION_LEARN.name(), AccountType.eSENT_SMS.learnId);
			intent.putExtra(KPTATXLearnManagerService.DONOT_POST_NOTIFICATION, true);
			return  PendingIntent.getService(mContext, AccountType.eSENT_SMS.learnId, intent, 0);
			
		case 2:
			intent.setAction(KPTManagerServiceAction.eACTION_LEARN.name());
			intent.putExtra(KPTManagerServiceAction.eACTION_LEARN.name(), AccountType.ePHONE.learnId);
			intent.putExtra(KPTATXLearnManagerService.DONOT_POST_NOTIFICATION, true);
			return  PendingIntent.getService(mContext, AccountType.ePHONE.learnId, intent, 0);

		case 3:
			intent.setAction(KPTManagerServiceAction.eACTION_LEARN.name());
			intent.putExtra(KPTManagerServiceAction.eACTION_LEARN.name(), AccountType.eFACEBOOK.learnId);
			intent.putExtra(KPTATXLearnManagerService.DONOT_POST_NOTIFICATION, true);
			return  PendingIntent.getService(mContext, AccountType.eFACEBOOK.learnId, intent, 0);
			
		case 4:
			intent.setAction(KPTManagerServiceAction.eACTION_LEARN.name());
			intent.putExtra(KPTManagerServiceAction.eACTION_LEARN.name(), AccountType.eTWITTER.learnId);
			intent.putExtra(KPTATXLearnManagerService.DONOT_POST_NOTIFICATION, true);
			return  PendingIntent.getService(mContext, AccountType.eTWITTER.learnId, intent, 0);
			
		case 5:
			intent.setAction(KPTManagerServiceAction.eACTION_LEARN.name());
			intent.putExtra(KPTManagerServiceAction.eACTION_LEARN.name(), AccountType.eGMAIL.learnId);
			intent.putExtra(KPTATXLearnManagerService.DONOT_POST_NOTIFICATION, true);
			return  PendingIntent.getService(mContext, AccountType.eGMAIL.learnId, intent, 0);
			
			
		}
		
		// Indices outside 1 to 5 yield null, and every caller in this class checks for null before
		// scheduling.
		return null;
	}

	/***
	 * This is used for menu auto-update enable
	 * 
	 * @param aAutoUpdateSettings-class
	 *            reference for fetching auto-update details
	 * */
	public void menuAutoUpdateEnable(AutoUpdateSettings aAutoUpdateSettings) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean status = false;
		// Index i maps to a learning preference key in the same order as the cases of
		// createPendingIntentActionLearn.
		for (int i = 1; i <= 5; i++) {
			if (i == 1)
				status = prefs.getBoolean("learning_sms", false);
			else if (i == 2)
				status = prefs.getBoolean("learning_phone", false);
			else if (i == 3)
				status = prefs.getBoolean("learning_facebook", false);
			else if (i == 4)
				status = prefs.getBoolean("learning_twitter", false);
			else if (i==5)
				status = prefs.getBoolean("Gmail", false);
			
			// An account is skipped only when getFirstTimeCheck is true and its learning
			// preference is off. Otherwise it is marked enabled, and its alarm is cancelled and
			// set again with the stored duration, so repeated calls leave one schedule per
			// account.
			if (aAutoUpdateSettings.getFirstTimeCheck(i)) {
				if (!status)
					continue;
			}

			aAutoUpdateSettings.setAutoUpdateStatus(i, true);
			
			PendingIntent intent=createPendingIntentActionLearn(i);
			if(intent!=null){
			cancelAlarmManager(intent);
			setAlarmManager(intent, aAutoUpdateSettings.getAutoUpdateDuration(i));
			}
		}
	}

	/***
	 * This is used for menu auto-update disable
	 * 
	 * @param aAutoUpdateSettings-class
	 *            reference for fetching auto-update details
	 * */
	public void menuAutoUpdateDisable(AutoUpdateSettings aAutoUpdateSettings) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean status = false;
		for (int i = 1; i <= 5; i++) {
			if (i == 1)
				status = prefs.getBoolean("learning_sms", false);
			else if (i == 2)
				status = prefs.getBoolean("learning_phone", false);
			else if (i == 3)
				status = prefs.getBoolean("learning_facebook", false);
			else if (i == 4)
				status = prefs.getBoolean("learning_twitter", false);
			else if (i==5)
				status = prefs.getBoolean("Gmail", false);
		
			// Uses the same skip rule as menuAutoUpdateEnable. Accounts that are not skipped are
			// marked disabled and have their alarm removed.
			if (aAutoUpdateSettings.getFirstTimeCheck(i)) {
				if (!status)
					continue;
	
			}
			aAutoUpdateSettings.setAutoUpdateStatus(i, false);
			
			PendingIntent intent=createPendingIntentActionLearn(i);
			if(intent!=null)
			cancelAlarmManager(intent);
		}
	}

	/***
	 * This is used for resetting the alarm of an account
	 * 
	 * @param aAutoUpdateSettings-
	 *            class reference for fetching auto-update details
	 * @param aValue-
	 *            account type
	 * */

	public void setAlarmService(int aValue, AutoUpdateSettings aAutoUpdateSettings) {
	
		// Replaces one account's alarm using its current stored duration. An aValue outside 1 to 5
		// does nothing.
		PendingIntent intent=createPendingIntentActionLearn(aValue);
		
		if(intent!=null){
			cancelAlarmManager(intent);
			setAlarmManager(intent, aAutoUpdateSettings.getAutoUpdateDuration(aValue));
		}
	}

	public void setAlarmforBackup() {

		Log.e("KPT", "setAlarmforBackup");
		// Targets 23:59:00 today and repeats daily with RTC_WAKEUP. If that time has already
		// passed, the first delivery comes at once. The same component, action and request code
		// give back an equal PendingIntent, so calling this again replaces the schedule instead of
		// adding a second one.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 00);
		Intent intentService = new Intent(mContext, KPTBackupRestoreService.class);
		intentService.setAction("backup_data");
		intentService.putExtra("backup_data_type", "timed_backup_data");
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intentService, 0);
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * fetch the remaining days of the trial period and set the daily alaram of the trial alaram service
	 * 
	 * @param context
	 */
	public void launchTrailPeriodAlaram(Context context) {

		// fetch shared preference
		String accountName = ServerUtilities.getAccountName(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// A count other than -1 or -1000 is taken as the server's remaining days. Either of those
		// two values sends control to the local fallback below.
		int days = ServerUtilities.fetchLicenseDays(context, accountName);
		int localTrialDays = prefs.getInt("adaptxt_trial_days_remaining", -1);
		// With a server count, dirty_trial_period is cleared. A count of 0 marks the trial
		// expired, commits, resets preferences and returns without scheduling. Otherwise the
		// stored count is rewritten only when it differs: for example, a server count of 12
		// against a stored 15 writes 12.
		if (days != -1 && days != -1000) {

			editor.putBoolean("dirty_trial_period", false);
			if (days == 0) {
				editor.putInt("adaptxt_trial_days_remaining", 0);
				editor.putBoolean("adaptxt_trail_license_expired", true);
				// The commit must come before trialExpiredUpdateOtherPreferences, which rereads
				// the expired flag from the preferences and acts only if it is already stored as
				// true.
				editor.commit();
				trialExpiredUpdateOtherPreferences(context,prefs);
				return;
			}
			
			if (localTrialDays != days ) {
				editor.putBoolean("adaptxt_trail_license_expired", false);
				editor.putInt("adaptxt_trial_days_remaining", days);
			}

		} else {
			// Without a server count, the period is flagged dirty and the stored count is kept. A
			// missing value, which reads as the default -1, starts the count at 30 days, and a
			// stored 0 expires the trial as above.
			editor.putBoolean("dirty_trial_period", true);

			if (localTrialDays == -1) {
				editor.putInt("adaptxt_trial_days_remaining", 30);
				editor.putBoolean("adaptxt_trail_license_expired", false);

			} else if (localTrialDays == 0) {
				editor.putInt("adaptxt_trial_days_remaining", localTrialDays);
				editor.putBoolean("adaptxt_trail_license_expired", true);
				editor.commit();
				trialExpiredUpdateOtherPreferences(context,prefs);
				return;
			} else {
				editor.putInt("adaptxt_trial_days_remaining", localTrialDays);
				editor.putBoolean("adaptxt_trail_license_expired", false);
			}
		}
		editor.commit();

		// Only non-expired paths reach this point. The trial service first runs one day from now
		// and then daily. Request code 1 with the fixed action gives an equal PendingIntent each
		// time, so a repeat call replaces the schedule.
		Intent intentService = new Intent(context, TrialAlaramService.class);
		intentService.setAction("com.priroto.adaptxt.trial.alaramservice");
		PendingIntent pendingIntent = PendingIntent.getService(context, 1, intentService, 0);
		mAlarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * will be called when the trial period expires and if trial  theme is enabled then update the user preferences 
	 * @param context
	 * @param pref
	 */
	private void trialExpiredUpdateOtherPreferences(Context context, SharedPreferences pref) {

		// Acts only when the expired flag is stored as true. It resets the glide, theme, accent,
		// key height, suggestion height, font size, trace colour and layout preferences to fixed
		// values, taking the heights from dimension resources truncated to int.
		boolean isExpired = pref.getBoolean("adaptxt_trail_license_expired", false);
		if (isExpired) {

			Resources resources = context.getResources();
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("glide", false);
			edit.putString("theme_mode", "1");
			edit.putBoolean("Display_Accents", false);
			edit.putInt("cust_height_base_val", (int) resources.getDimension(R.dimen.key_height_dk_fk));
			edit.putInt("cust_height_base_val_landscape", (int) resources.getDimension(R.dimen.key_height_land));
			edit.putInt("kb_cust_suggestion_height", (int) resources.getDimension(R.dimen.candidate_strip_height));
			edit.putInt("kb_cust_font_size", 1);
			edit.putInt("kb_cust_glide_trace_color", -1);
			edit.putString("layout_landscape", "0");
			edit.putString("layout_portrait", "0");
			edit.commit();

			// Deletes every .ser file in the app's private files directory. A null listing throws
			// inside the try and is swallowed, so the preference reset above still stands.
			File file = context.getFilesDir();
			File[] files = file.listFiles();
			try {
				for (File fl : files) {
					if (fl.getName().toString().endsWith(".ser")) {
						fl.delete();
					}
				}
			} catch (Exception e) {
			}

		}

	}

	/***
	 * Determine whether the account is eligible for premium themes
	 * 
	 * @return true if premium user otherwise false
	 */
	public boolean checkPremiumThemeUser(Context context) {

		StringBuffer buffer;
		// Makes a blocking HTTP GET, so it has to run off the main thread. On newer Android
		// versions, a call from the main thread throws, ends in the catch and returns false.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		try {

			String accountName = ServerUtilities.getAccountName(context);

			// With no account name the user is stored as not premium, without contacting the
			// server and without touching premium_user_not_check.
			if (accountName == null) {
				editor.putBoolean("premium_user", false).commit();
				return false;
			}

			buffer = new StringBuffer(context.getString(R.string.theme_check_url));
			// The account query is appended directly after the theme_check_url string, with no
			// encoding of the name.
			buffer.append("accountid=" + accountName);
			BasicHttpParams httpParams = new BasicHttpParams();
			// Connect and read timeouts of 5000 ms each bound the wait, and a timeout lands in the
			// catch.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet request = new HttpGet(buffer.toString());
			request.setHeader("Content-Type", "text/plain");
			HttpResponse res = client.execute(request);

			// Only the first byte of the body is read and parsed. A reply of 1 makes the user
			// premium, a reply of 10 also reads as 1, and a non-digit first byte throws
			// NumberFormatException into the catch.
			byte[] buf = new byte[1];
			res.getEntity().getContent().read(buf);
			String res_str = new String(buf);

			int retVal = Integer.parseInt(res_str);

			editor.putBoolean("premium_user_not_check", false).commit();
			if (retVal == 1) {
				editor.putBoolean("premium_user", true).commit();
				return true;
			} else {

				editor.putBoolean("premium_user", false).commit();
				return false;
			}

		} catch (Exception e) {

			e.printStackTrace();
			// On any failure, premium_user keeps its previous value and premium_user_not_check
			// records that the check did not complete.
			editor.putBoolean("premium_user_not_check", true).commit();
			return false;
		}

	}


 public static Typeface getTypeface(String assetPath, Context context) {
        // A failed load returns Typeface.DEFAULT without caching it, so the next call for that
        // path tries again. A successful load is created only once per path.
        synchronized (sTypfaces) {
            if (!sTypfaces.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(context
                            .getResources().getAssets(), assetPath);
                    sTypfaces.put(assetPath, t);
                } catch (Exception e) {
                    return Typeface.DEFAULT;
                }
            }
            return sTypfaces.get(assetPath);
        }
    }

}
