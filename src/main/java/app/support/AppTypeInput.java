/*
 * A typed parameter that also carries the app type code of the learnt buffer's source, fixed at
 * construction.
 */
package app.support;

/**
 * The source a learnt buffer comes from (1 phone, 2 Gmail, 4 Facebook/Twitter, 5 SMS).
 */
public class AppTypeInput extends TypedParam {

	private final int mAppType;

	public AppTypeInput(int type, int appType) {
		super(type);
		mAppType = appType;
	}

	public int getmAppType() {
		return mAppType;
	}
}
