/*
 * A started service that advances the Adaptxt trial count kept in default shared preferences, once
 * for each delivery of its alarm action. With no stored count it asks AppUtils to schedule the
 * trial alarm. A stored zero sets the expired flag and cancels the alarm, and any other count is
 * lowered by one.
 */
package com.priroto.adaptxt.beta;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import app.support.AppUtils;

public class TrialAlaramService extends Service {

	private static final String TAG = "TrialAlaramService";
	private AlarmManager mAlarmManager;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG," TrialAlaramService onStartCommand *****");
		/*
		 * This Service is used to check the trial days remaining for Adaptxt Ime. 
		 * this also unregister the alarm receiver if trial days is completed.
		 */

		if(intent != null && "com.priroto.adaptxt.trial.alaramservice".equalsIgnoreCase(intent.getAction())) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			// -1 means no count is stored yet. From a stored 2 the runs go 2 to 1, then 1 to 0,
			// and the third run, seeing 0, marks the licence expired.
			int trialdays = pref.getInt("adaptxt_trial_days_remaining", -1);

			if (trialdays != -1) {
				if (trialdays == 0) {
					//trial days completed
					pref.edit().putBoolean("adaptxt_trail_license_expired", true).commit();
					Intent alarm = new Intent(this, TrialAlaramService.class);
					alarm.setAction("com.priroto.adaptxt.trial.alaramservice");
					// cancel removes only an alarm whose PendingIntent matches this one, meaning
					// the same request code 1, action and component.
					PendingIntent pendingIntent = PendingIntent.getService (this, 1, alarm, 0);
					mAlarmManager  = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					mAlarmManager.cancel(pendingIntent);
					stopSelf();
					// Only this branch returns START_STICKY_COMPATIBILITY; the other paths return
					// the superclass default.
					return START_STICKY_COMPATIBILITY;
				} else {
					pref.edit().putInt("adaptxt_trial_days_remaining", trialdays - 1).commit();
					stopSelf();
				}
			} else {
				//if it's first time Set Alaram after trial Days
				AppUtils appUtils = new AppUtils(this);
				appUtils.launchTrailPeriodAlaram(this);
				stopSelf();
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
