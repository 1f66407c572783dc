/*
 * Maps each learning source to the fixed number that the learn service and the kpt_user_setting
 * rows use, and names the auto-update cycles with their length in days.
 */
package com.priroto.adaptxt.beta.util;

/**
 * The sources the app learns from. learnId is the row's learn_id in kpt_user_setting and the
 * account number the learn service takes.
 */
public enum AccountType {
	eSENT_SMS(1), ePHONE(2), eFACEBOOK(3), eTWITTER(4), eGMAIL(5);

	public final int learnId;

	AccountType(int learnId) {
		this.learnId = learnId;
	}

	/** Auto update cycles in days, as stored in auto_update_duration. */
	public enum AutoUpdateDuration {
		eWEEKLY(7), eMONTHLY(30);

		public final int time;

		AutoUpdateDuration(int time) {
			this.time = time;
		}
	}
}
