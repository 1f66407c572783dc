/*
 * Reads and writes, per learn id, whether a source updates automatically and at what interval,
 * plus the first-time check.
 */
package app.support;

/** The auto update settings of the learn sources, by learn id. */
public interface AutoUpdateSettings {

	boolean getAutoUpdateStatus(int learnId);

	void setAutoUpdateStatus(int learnId, Boolean status);

	int getAutoUpdateDuration(int learnId);

	void setAutoUpdateDuration(int learnId, int duration);

	boolean getFirstTimeCheck(int learnId);
}
