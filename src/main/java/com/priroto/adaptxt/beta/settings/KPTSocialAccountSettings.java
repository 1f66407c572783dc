package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.util.AccountType;

import app.support.AccountDatabase;
import app.support.AppUtils;
import app.support.CancelClickListener;
import app.support.DatabaseCore;
import app.support.SettingsHandler;
import app.support.UpdateCycleClickListener;

/**
 * Implements UI for the settings of a learning account
 */
public class KPTSocialAccountSettings extends Activity implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

	public  String[] mUpdateCycles;
	public  int accountID;
	private Context mContext;
	private AppUtils mUtility;
	public DatabaseCore mDataBaseCore;
	public AnimationDrawable animation;
	public LinearLayout rootLinear;
	private String TAG = "KPTSocialAccountSettings";
	private boolean mIsLearning;

    /**
     * Account types id constants
     ***/
	public static final int APP_BASED_SUGGGESTIONS = 0;
	public static final int SMS_ID = 1;
	public static final int PHONEBOOK_ID = 2;
	public static final int FACEBOOK_ID = 3;
	public static final int TWITTER_ID = 4;
	public static final int GMAIL_ID = 5;
	public static final int IMPORT_DICTIONARY_ID = 6;


    /**
     * Handles the learning status messages
     * */
	private Handler mHandler = new SettingsHandler(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which matches no case below, so the title stays as it is and
		// mIsLearning stays false.
		accountID = getIntent().getIntExtra("account_id", 0);
		mContext = KPTSocialAccountSettings.this;
		mDataBaseCore = new AccountDatabase(mContext);
		mUtility = new AppUtils(mContext);
		/** Register for the shared preference change listener **/
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		preferences.registerOnSharedPreferenceChangeListener(this);	
		
		/**
		 * Setting the titles of the account setting dependent on the tapping on
		 * the particular account type
		 **/ 
		switch (accountID) {
		case SMS_ID:
			mIsLearning = preferences.getBoolean("learning_sms", false);
			setTitle(getResources().getString(R.string.account_type_sms));
			break;
		case PHONEBOOK_ID:
			mIsLearning = preferences.getBoolean("learning_phone", false);
			setTitle(getResources().getString(R.string.account_type_phone));
			break;
		case FACEBOOK_ID:
			mIsLearning = preferences.getBoolean("learning_facebook", false);
			setTitle(getResources().getString(R.string.account_type_facebook));
			break;
		case TWITTER_ID:
			mIsLearning = preferences.getBoolean("learning_twitter", false);
			setTitle(getResources().getString(R.string.account_type_twitter));
			break;
		case GMAIL_ID:
			// This key has no "learning_" prefix. It must match the fallback key in
			// onSharedPreferenceChanged, which is used for every account that is not SMS, phone,
			// Twitter or Facebook.
			mIsLearning = preferences.getBoolean("Gmail", false);
			setTitle(getResources()
					.getString(R.string.UI_STRING_MENU_ITEM_12_300));
			break;
		}
		
		/**Setting the animation drawable for the progress bar**/
		animation = new AnimationDrawable();
		// Six frames at 100 ms each, so one loop of the progress animation lasts 600 ms.
		animation.addFrame(getResources().getDrawable(R.drawable.progress1),
				100);
		animation.addFrame(getResources().getDrawable(R.drawable.progress2),
				100);
		animation.addFrame(getResources().getDrawable(R.drawable.progress3),
				100);
		animation.addFrame(getResources().getDrawable(R.drawable.progress4),
				100);
		animation.addFrame(getResources().getDrawable(R.drawable.progress5),
				100);
		animation.addFrame(getResources().getDrawable(R.drawable.progress6),
				100);
		// Loop until stopped rather than play once.
		animation.setOneShot(false);

		// Initialize the auto update cycles values
		mUpdateCycles = getResources().getStringArray(
				R.array.auto_update_cycle);
		
		/**If user did not tapped on any account during the first launch then the update all value will be set to true**/
		if (!mDataBaseCore.getAtleastOneAccountsFirstLaunch()) {
			// commit writes synchronously, so the flag is stored before the UI below is built.
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("update_all", true);
			edit.commit();
		}
		
		// A ScrollView takes a single child, so all rows go into rootLinear.
		ScrollView rootScrollView= new ScrollView(mContext);
		rootLinear = new LinearLayout(mContext);
		rootLinear.setOrientation(LinearLayout.VERTICAL);
		// Build the UI, pass the main view and the view to get the account type
		createUI(rootLinear, accountID);
		rootScrollView.addView(rootLinear);
		setContentView(rootScrollView);
	}

	/**
	 * Method to build the UI dynamically
	 * 
	 * @param topLevelView
	 * @param accountTypeId
	 */
	private void createUI(LinearLayout topLevelView, int accountTypeId) {

		// Get string array to display dynamically
		String[] settingsValues = getResources().getStringArray(
				R.array.learn_from_settings);
		// One database read for the whole row loop. Rows 1 and 2 take their state from this
		// record, not from later changes.
		AccountDatabase.AccountRecord accountRecord = mDataBaseCore
				.getValuesOfAccountType(accountTypeId);

		// dynamically by loading same group view for each settings item
		for (int i = 0; i < settingsValues.length; i++) {

			// Row order is fixed by the learn_from_settings array. onClick finds rows by child
			// index: 0 is learn now, 1 is the auto update check box and 2 is the update frequency.
			RelativeLayout accountSettingsView = (RelativeLayout) View.inflate(
					mContext, R.layout.account_settings, null);
			// settings related UI items
			CheckedTextView mainText = (CheckedTextView) accountSettingsView
					.findViewById(R.id.account_settings_mainTxt);
			TextView subText = (TextView) accountSettingsView
					.findViewById(R.id.account_settings_subTxt);
			ImageView accountStatus = (ImageView) accountSettingsView
					.findViewById(R.id.account_setting_account_status_icon);

			/**
			 * Setting the checkbox only for the auto update
			 **/
			if (i != 1)
				mainText.setCheckMarkDrawable(new ColorDrawable(0));
			mainText.setText(settingsValues[i]);

			switch (i) {
			/* Learn now, with the account name as sub text */
			case 0:

				/** get the auto update status of the account from the database **/
				boolean recordstatus = mDataBaseCore
						.getAutoUpdateStatus(accountID);
				/** Set the animation drawable onStart learning **/
				if (mIsLearning) {
					// The animation is posted rather than started directly, so it starts after the
					// view is attached to a window. Any pending post is removed first so only one
					// is queued.
					accountStatus.setBackgroundDrawable(animation);
					if (accountStatus.getBackground() instanceof AnimationDrawable) {
						AnimationDrawable frameAnimation = (AnimationDrawable) accountStatus
								.getBackground();
						if (frameAnimation.isRunning()) {
							accountStatus.removeCallbacks(animation);
						}
					}
					accountStatus.post(animation);
				} else {
					/**
					 * Setting the static background drawable for the progress
					 * view depending on the auto update status
					 **/
					if (recordstatus) {
						accountStatus.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.progress1));
					} else {
						accountStatus.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.ic_popup_sync_1));
					}
				}

				// SMS and phone rows show the account type name. Every other account shows the
				// user ID from the database.
				if (accountTypeId == AccountType.eSENT_SMS.learnId) {
					subText.setText(getResources().getString(
							R.string.account_type_sms));
				} else if (accountTypeId == AccountType.ePHONE.learnId) {
					subText.setText(getResources().getString(
							R.string.account_type_phone));

				} else {
					subText.setText(mDataBaseCore.getUserID(accountTypeId));
				}
				mainText.setPadding(10, 10, 100, 0);
				subText.setPadding(10, 0, 100, 8);
				break;
			// Auto Update check box
			case 1:
				mainText.setChecked(accountRecord.autoUpdateEnable);
				/** display the update frequency **/
				subText.setText(accountRecord.autoUpdateCycleValue == AccountType.AutoUpdateDuration.eWEEKLY.time ? mUpdateCycles[0]
						: mUpdateCycles[1]);
				accountStatus.setVisibility(View.GONE);
				break;

			// Update frequency
			default:
				// if account is not enabled i.e autoupdate= false, hilight
				// disable state
				if (!accountRecord.autoUpdateEnable) {
					// The frequency row is greyed out while auto update is off. onClick case 1
					// switches this colour when the check box is toggled.
					mainText.setTextColor(getResources().getColor(
							R.color.auto_update_frequence_color_disable));
				}
				subText.setText(" ");
				accountStatus
						.setBackgroundResource(R.drawable.ic_menu_more);
				mainText.setPadding(10, 10, 100, 0);
				subText.setPadding(10, 0, 100, 8);
				break;
			}

			// set id and click listener
			accountSettingsView.setId(i);
			accountSettingsView.setOnClickListener(this);
			topLevelView.addView(accountSettingsView);
		}
	}

    /**
     * Launch built in dialog to display update cycle options
     ***/
	private void displayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getResources().getString(R.string.cycle));
		// Weekly preselects item 0 and every other cycle preselects item 1, matching the order of
		// auto_update_cycle.
		int selectedCycle = mDataBaseCore
				.getValuesOfAccountType(accountID).autoUpdateCycleValue == AccountType.AutoUpdateDuration.eWEEKLY.time ? 0
				: 1;
		builder.setInverseBackgroundForced(true);
		builder.setSingleChoiceItems(R.array.auto_update_cycle,
				selectedCycle, new UpdateCycleClickListener(this));
		builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/** Reschedule the alarm with the current update cycle **/
	public final void setAlarmFromSpinner(int accountID) {

		/**
		 * Get the pending intent for an account type and set the new preference
		 * to be applied for this account type
		 **/
		PendingIntent pendingIntent = mUtility
				.createPendingIntentActionLearn(accountID);
		// With no pending intent, nothing is cancelled or scheduled. Cancelling before setting
		// leaves a single alarm per account with the new duration.
		if (pendingIntent != null) {
			mUtility.cancelAlarmManager(pendingIntent);
			mUtility.setAlarmManager(pendingIntent,
					mDataBaseCore.getAutoUpdateDuration(accountID));
		}

	}
	
    /**
     * Create a pending intent and set the alarm manager
     ***/
	private void setAlarm(int accountID, boolean status) {

		/**
		 * When enabling, (re)schedule the alarm only if auto update was off;
		 * when disabling, cancel the alarm
		 **/
		if (status) {
			// This reads the stored status before it is overwritten at the end of the method. If
			// auto update was already on, the existing alarm is kept as it is.
			if (!mDataBaseCore.getAutoUpdateStatus(accountID)) {
				PendingIntent pendingIntent = mUtility
						.createPendingIntentActionLearn(accountID);
				if (pendingIntent != null) {
					mUtility.cancelAlarmManager(pendingIntent);
					mUtility.setAlarmManager(pendingIntent,mDataBaseCore.getAutoUpdateDuration(accountID));
				}
			}

		} else {
			PendingIntent pendingIntent = mUtility
					.createPendingIntentActionLearn(accountID);
			if (pendingIntent != null) {
				mUtility.cancelAlarmManager(pendingIntent);
			}
		}
		/** Store the auto update status in the database **/
		mDataBaseCore.setAutoUpdateStatus(accountID, status);
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

		/**
		 * Get the appropriate value from preference based on the accountID
		 **/
		String prefKey;

		// Any account ID other than the four matched here, including 0, listens on the "Gmail"
		// key.
		if (accountID == AccountType.eSENT_SMS.learnId)
			prefKey = "learning_sms";
		else if (accountID == AccountType.ePHONE.learnId)
			prefKey = "learning_phone";
		else if (accountID == AccountType.eTWITTER.learnId)
            prefKey = "learning_twitter";
        else if (accountID == AccountType.eFACEBOOK.learnId)
            prefKey = "learning_facebook";
        else
			prefKey = "Gmail";

		if (prefKey.equalsIgnoreCase(key)) {
			boolean learnChecked = sharedPreferences.getBoolean(key, false);
			// Only a change to false sends a message. A change to true is ignored, as is a change
			// to any other key.
			if (!learnChecked) {
				// Learning finished
				mHandler.sendEmptyMessage(KPTLearnFromActivity.UPDATE_STOP_ANIMATION);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 0:
			// This checks the field built in onCreate, which the branches below replace with the
			// animation they start. A tap on "learn now" does nothing while that animation runs.
			if (!animation.isRunning()) {
				/** Online accounts need a network connection to learn **/
				if ((accountID == AccountType.eFACEBOOK.learnId)
						|| (accountID == AccountType.eTWITTER.learnId)
						|| accountID == AccountType.eGMAIL.learnId) {

					// Facebook, Twitter and Gmail start learning only when a network is available;
					// otherwise a toast is shown. Other accounts start learning without a network
					// check.
					if (mUtility.checkNetworkConnection()) {
						Intent intent = new Intent(mContext,KPTATXLearnManagerService.class);
						// The same enum name serves as the action and as the extra key. The extra
						// carries the account ID to learn.
						intent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
						intent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(), accountID);

						startService(intent);
						ImageView accountView = (ImageView) ((RelativeLayout) rootLinear
								.getChildAt(0))
								.findViewById(R.id.account_setting_account_status_icon);
						animation = new AnimationDrawable();
						animation
								.addFrame(
										getResources().getDrawable(
												R.drawable.progress1), 100);
						animation
								.addFrame(
										getResources().getDrawable(
												R.drawable.progress2), 100);
						animation
								.addFrame(
										getResources().getDrawable(
												R.drawable.progress3), 100);
						animation
								.addFrame(
										getResources().getDrawable(
												R.drawable.progress4), 100);
						animation
								.addFrame(
										getResources().getDrawable(
												R.drawable.progress5), 100);
						animation
								.addFrame(
										getResources().getDrawable(
												R.drawable.progress6), 100);
						animation.setOneShot(false);
						// Both background and image are cleared first. A static image set by the
						// auto update toggle would otherwise cover the animated background.
						accountView.setBackgroundDrawable(null);
						accountView.setImageDrawable(null);
						accountView.setBackgroundDrawable(animation);
						accountView.post(animation);
					} else {
						postToast();
					}
				} else {
					/** Set animation for the views **/
					Intent intent = new Intent(mContext,KPTATXLearnManagerService.class);
					intent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
					intent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(), accountID);
					startService(intent);
					ImageView accountView = (ImageView) ((RelativeLayout) rootLinear
							.getChildAt(0))
							.findViewById(R.id.account_setting_account_status_icon);
					animation = new AnimationDrawable();
					animation.addFrame(
							getResources().getDrawable(R.drawable.progress1),
							100);
					animation.addFrame(
							getResources().getDrawable(R.drawable.progress2),
							100);
					animation.addFrame(
							getResources().getDrawable(R.drawable.progress3),
							100);
					animation.addFrame(
							getResources().getDrawable(R.drawable.progress4),
							100);
					animation.addFrame(
							getResources().getDrawable(R.drawable.progress5),
							100);
					animation.addFrame(
							getResources().getDrawable(R.drawable.progress6),
							100);
					animation.setOneShot(false);
					accountView.setBackgroundDrawable(null);
					accountView.setImageDrawable(null);
					accountView.setBackgroundDrawable(animation);
					accountView.post(animation);
				}
			}
			break;
		case 1:
			CheckedTextView settingsIndexOneView = (CheckedTextView) view
					.findViewById(R.id.account_settings_mainTxt);
			// Toggled before reading, so isChecked below gives the new state.
			settingsIndexOneView.toggle();
			// Child 2 is the update frequency row. Its text colour follows the check box state.
			CheckedTextView subText = (CheckedTextView) ((RelativeLayout) rootLinear
					.getChildAt(2)).findViewById(R.id.account_settings_mainTxt);
			
			/** set(true) or unset(false) the alarm manager and store the status in the database **/
			if (settingsIndexOneView.isChecked()) {
				subText.setTextColor(getResources().getColor(
						R.color.auto_update_frequence_color_enable));
				/**
				 * Check whether learning is going on for this account. If so,
				 * the running animation must not be replaced by a static
				 * background
				 **/
				ImageView accountView = (ImageView) ((RelativeLayout) rootLinear
						.getChildAt(0))
						.findViewById(R.id.account_setting_account_status_icon);
				// The icon is replaced only when no animation is running, so a toggle during
				// learning keeps the progress visible.
				if (!(accountView.getBackground() instanceof AnimationDrawable)
						|| !((AnimationDrawable) accountView.getBackground())
								.isRunning()) {
					// The static icon goes in as the image, with the background cleared.
					accountView.setBackgroundDrawable(null);
					accountView.setImageResource(R.drawable.progress1);
				}
				setAlarm(accountID, true);
			} else {
				subText.setTextColor(getResources().getColor(
						R.color.auto_update_frequence_color_disable));
				ImageView accountView = (ImageView) ((RelativeLayout) rootLinear
						.getChildAt(0))
						.findViewById(R.id.account_setting_account_status_icon);
				if (!(accountView.getBackground() instanceof AnimationDrawable)
						|| !((AnimationDrawable) accountView.getBackground())
								.isRunning()) {
					accountView.setBackgroundDrawable(null);
					accountView.setImageResource(R.drawable.ic_popup_sync_1);
				}
				setAlarm(accountID, false);
			}
			break;
		default:
			/** check whether the auto update is enabled or not **/
			CheckedTextView settingsIndexOne = (CheckedTextView) ((RelativeLayout) rootLinear
					.getChildAt(1)).findViewById(R.id.account_settings_mainTxt);
			// The dialog opens only while the check box on row 1 is checked. This reads the
			// on-screen state, not the database.
			if (settingsIndexOne.isChecked())
				displayDialog();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(mContext)
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	private void postToast(){
		Toast.makeText(mContext,  getResources().getString(R.string.no_network_connectivity),
		          Toast.LENGTH_SHORT).show();
	}

}
