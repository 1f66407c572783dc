/*
 * Settings view that looks up account records and user ids by learn id, beside the auto-update
 * settings it extends.
 */
package app.support;

/** The settings screen's view of one learn source. */
public interface DatabaseCore extends AutoUpdateSettings {

	AccountDatabase.AccountRecord getValuesOfAccountType(int learnId);

	String getUserID(int learnId);

	boolean getAtleastOneAccountsFirstLaunch();
}
