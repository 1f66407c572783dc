/*
 * Abstract settings store that adds bulk work to the DatabaseCore and BaseDatabase operations:
 * writing every column of one learn id's row, deleting a row, reading all rows as AccountRecords
 * and replacing them through updateAll.
 */
package app.support;

import java.util.ArrayList;

/** The store of the learn sources' settings (table kpt_user_setting, one row per learn id). */
public abstract class AccountStore implements DatabaseCore, BaseDatabase {

	public abstract void setAllValues(int learnId, String name, Boolean autoUpdate, int duration,
			int isFirstTime, String lastUpdateTime);

	public abstract void deleteLearnType(int learnId);

	public abstract ArrayList<AccountDatabase.AccountRecord> getCompleteDetails();

	public abstract boolean getAtleastOneSocialAccountsFirstLaunch();

	public abstract boolean updateAll(ArrayList<AccountDatabase.AccountRecord> accountRecords);
}
