/*
 * Per-learn-id operations for the learn service; the setters and updateFetchTime return a boolean,
 * setUserId returns nothing.
 */
package app.support;

/** What the learn service keeps per learn source: first fetch done, last fetch time, user id. */
public interface BaseDatabase {

	boolean getFirstTimeCheck(int learnId);

	boolean setFirstTimeCheck(int learnId, Boolean status);

	boolean updateFetchTime(int learnId);

	String getLastFetchTime(int learnId);

	void setUserId(int learnId, String name);
}
