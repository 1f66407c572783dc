/*
 * Opens or creates a private SQLite database with one table keyed by add-on name, and reports its
 * row count. open must run before getCount or close, since both use the handle it sets.
 */
package app.support;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The dictionary add-ons installed on this device, one row each.
 */
public class InstalledAddonsDb {

	private static final String DATABASE_NAME = "installed_addons.db";
	private static final String TABLE_NAME = "installed_addons";

	private final Context mContext;
	private SQLiteDatabase mDataBase;

	public InstalledAddonsDb(Context context) {
		mContext = context;
	}

	public void open() {
		mDataBase = mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		mDataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (name TEXT PRIMARY KEY, version TEXT)");
	}

	public int getCount() {
		// The long count from queryNumEntries is narrowed to int.
		return (int) DatabaseUtils.queryNumEntries(mDataBase, TABLE_NAME);
	}

	public void close() {
		mDataBase.close();
	}
}
